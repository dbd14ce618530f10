/*
 * Robolectric tests of BaseActivity's XNS socket lifecycle and its SMS verification dialog, with
 * XnsBackend routes installed as the default XNS hosts. setUp starts the backend and the XNS
 * server; tearDown waits for every socket to close, removes the routes and clears CLIENT_ID. Tests
 * log in with login, which fails on any error or reCAPTCHA request, then build activities and
 * watch the socket count, the activity's xnsService and the verification dialog fragment.
 */
package com.velbelor.unibetkit.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.lorveren.kindredkit_xns.interactors.XNSService;
import com.lorveren.kindredkit_xns.xnsviews.XNSVerificationDialogFragment;
import com.velbelor.standin.StandInBackend;
import com.velbelor.standin.XnsBackend;
import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.TestSupport;
import com.velbelor.unibetkit.api.ApiVelbelorFactory;
import com.velbelor.unibetkit.api.authentication.AuthLoginServiceCallBack;
import com.velbelor.unibetkit.api.models.data.AuthLoginError;
import com.velbelor.unibetkit.api.models.request.LoginRequest;
import com.velbelor.unibetkit.api.models.request.UserStatisticsRequest;
import com.velbelor.unibetkit.api.models.response.LoginResponse;
import com.velbelor.unibetkit.app.VelbelorApplication;
import com.velbelor.unibetkit.global.GlobalVariables;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

/** The XNS connection and verification dialog of BaseActivity, with the XNS hosts reachable here. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityXnsTest {
    /**
     * Counts customerProfileChanged calls so tests can wait for the greeting and for each pushed
     * profile change.
     */
    public static class ProfileActivity extends HostActivity {
        final AtomicInteger mProfileChanges = new AtomicInteger();

        @Override
        protected void customerProfileChanged() {
            mProfileChanges.incrementAndGet();
        }
    }

    private StandInBackend mBackend;
    private XnsBackend mXns;
    private AutoCloseable mXnsRoutes;

    @Before
    public void setUp() throws Exception {
        mBackend = TestSupport.backend();
        mXns = XnsBackend.start();
        // The returned handle removes the routes again and is closed in tearDown.
        mXnsRoutes = mXns.installAsDefault();
    }

    @After
    public void tearDown() throws Exception {
        // A test that leaves a socket open stalls here, so every test pauses the activities it
        // resumed.
        TestSupport.waitFor(() -> mXns.openSockets() == 0); // each test stops what it started
        mXnsRoutes.close();
        // showVerification sets CLIENT_ID on the static GlobalVariables, so it is cleared for the
        // following tests.
        GlobalVariables.CLIENT_ID = "";
    }

    private void login() {
        LoginRequest request = new LoginRequest();
        request.loginId = "jdoe";
        request.loginSecret = "secret1";
        // Full login with a LoginRequest carrying the same credentials; an empty string is passed
        // in the fourth argument.
        ApiVelbelorFactory.get().login(((VelbelorApplication) RuntimeEnvironment.getApplication()).getVelbelorProduct(),
                "jdoe", "secret1", "", new UserStatisticsRequest(), request, new AuthLoginServiceCallBack() {
                    public void onSuccess(LoginResponse loginResponse) {
                    }

                    public void onError(AuthLoginError error) {
                        fail(error.toString());
                    }

                    public void onReCaptcha(String key) {
                        fail(key);
                    }
                });
        TestSupport.waitFor(GlobalVariables::isAuthenticated);
    }

    @Test
    public void resumeWithSessionRunsXnsUntilPause() {
        login();
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        // With a session, resuming opens exactly one socket and pausing stops it.
        TestSupport.waitFor(() -> mXns.openSockets() == 1);
        assertTrue(controller.get().xnsService.xnsIsRunning());
        controller.pause();
        assertFalse(controller.get().xnsService.xnsIsRunning());
        TestSupport.waitFor(() -> mXns.openSockets() == 0);
    }

    @Test
    public void profileChangedMessageCallsCustomerProfileChanged() {
        login();
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        AtomicInteger changes = controller.get().mProfileChanges;
        TestSupport.waitFor(() -> changes.get() == 1); // the greeting of a new socket
        // A pushed profile-change message raises the count from one to two.
        mXns.push(XnsBackend.PROFILE_CHANGED);
        TestSupport.waitFor(() -> changes.get() == 2);
        controller.pause();
    }

    @Test
    public void verificationDialogLoadsTheDepositPageOneAtATime() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity activity = controller.get();
        XNSVerificationDialogFragment dialog = showVerification(activity);
        WebView webView = dialog.getView().findViewById(R.id.xns_webview);
        // The loaded URL must be exactly the deposit page, with no query added.
        assertEquals(depositPage(), shadowOf(webView).getLastLoadedUrl()); // without "?clientId=app-1&...ticket=..."

        // A second request returns the same fragment rather than adding another.
        assertSame(dialog, showVerification(activity));
        // Hiding removes the fragment once the looper has run.
        activity.hideSMSVerificationDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(verificationDialog(activity));

        showVerification(activity);
        // Pausing the activity removes the dialog as well.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(verificationDialog(activity));
    }

    @Test
    public void verificationDialogSetsTheSessionCookie() {
        showVerification(Robolectric.buildActivity(HostActivity.class).setup().get());
        // The session cookie's value must be set in CookieManager for the deposit page URL.
        assertEquals(GlobalVariables.cookie.get(0).value.utf8(), CookieManager.getInstance().getCookie(depositPage()));
    }

    /**
     * Signs in on the open screen (so no XNS socket runs), asks for the dialog and waits until its
     * link has been answered (the progress dialog is gone).
     */
    private XNSVerificationDialogFragment showVerification(BaseActivity activity) {
        // Logs in only when there is no session yet, so repeat calls reuse it.
        if (!GlobalVariables.isAuthenticated()) {
            login();
        }
        // Set before asking for the dialog, so the request uses this client id.
        GlobalVariables.CLIENT_ID = "app-1";
        activity.showSMSVerificationDialog();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waits until the progress dialog closes and the fragment exists.
        TestSupport.waitFor(() -> !progress.isShowing() && verificationDialog(activity) != null);
        return verificationDialog(activity);
    }

    private String depositPage() {
        return mBackend.baseUrl() + "/velbelor/cashierdeposit";
    }

    /**
     * Returns null when no verification fragment is present and fails if there are two.
     */
    private static XNSVerificationDialogFragment verificationDialog(BaseActivity activity) {
        XNSVerificationDialogFragment found = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof XNSVerificationDialogFragment) {
                assertNull("a second verification dialog", found);
                found = (XNSVerificationDialogFragment) fragment;
            }
        }
        return found;
    }

    @Test
    public void startsOnlyWithSessionAndNoneRunning() {
        // Without a session, setup creates no XNS service.
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        assertNull(controller.get().xnsService);
        controller.pause();
        login();
        controller.resume();
        TestSupport.waitFor(() -> mXns.openSockets() == 1);
        XNSService first = controller.get().xnsService;
        // reloadData keeps the running service instead of replacing it.
        controller.get().reloadData();
        assertSame(first, controller.get().xnsService);
        controller.pause();
        TestSupport.waitFor(() -> mXns.openSockets() == 0);
        // Resuming after a pause creates a new service instance that runs and opens a new socket.
        controller.resume();
        assertNotSame(first, controller.get().xnsService);
        TestSupport.waitFor(() -> controller.get().xnsService.xnsIsRunning() && mXns.openSockets() == 1);
        controller.pause();
    }
}
