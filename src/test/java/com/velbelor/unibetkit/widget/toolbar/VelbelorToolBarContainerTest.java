/*
 * Exercises VelbelorToolBarContainer in its three modes: signed in, signed out, and a default
 * title bar. Each test checks which child views are visible and which listener methods fire on
 * clicks. One dynamic proxy serves as both click listeners and appends each called method name
 * plus a space to clicks. Each test then compares one string of calls in click order. The
 * signed-in test first logs in and fetches the balance through ApiVelbelorFactory, and waits for
 * that before updating the bar.
 */
package com.velbelor.unibetkit.widget.toolbar;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.TestSupport;
import com.velbelor.unibetkit.api.ApiVelbelorFactory;
import com.velbelor.unibetkit.api.BalanceApiCallBack;
import com.velbelor.unibetkit.api.authentication.AuthLoginCallBack;
import com.velbelor.unibetkit.api.models.data.AuthLoginError;
import com.velbelor.unibetkit.api.models.data.Balance;
import com.velbelor.unibetkit.api.models.request.UserStatisticsRequest;
import com.velbelor.unibetkit.api.models.response.AuthenticationResponse;
import com.velbelor.unibetkit.view.activity.HostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class VelbelorToolBarContainerTest {
    private HostActivity activity;
    private VelbelorToolBarContainer bar;
    /**
     * JUnit makes a new test instance per test, so this starts empty in each test.
     */
    private final StringBuilder clicks = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        bar = new VelbelorToolBarContainer(activity);
        // The proxy implements both listener interfaces, so the same object is passed in both
        // roles and all clicks land in one record.
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{
                VelbelorToolBarOnClickListener.class, VelbelorDefaultToolBarOnClickListener.class},
                (proxy, method, args) -> clicks.append(method.getName()).append(' '));
        bar.setVelbelorToolBarOnClickListener((VelbelorToolBarOnClickListener) listener,
                (VelbelorDefaultToolBarOnClickListener) listener);
    }

    private int shown(int id) {
        return bar.findViewById(id).getVisibility();
    }

    @Test
    public void signedInShowsTheBalanceOfTheCachedProfile() {
        // A one-element array lets the anonymous callbacks set the flag from inside, since
        // captured locals must be effectively final.
        final boolean[] done = {false};
        ApiVelbelorFactory.get().loginWithoutRecaptchaSupport(activity.getVelbelorApplication().getVelbelorProduct(),
                "jdoe", "secret1", new UserStatisticsRequest(), new AuthLoginCallBack() {
                    public void onSuccess(AuthenticationResponse result) {
                        // The balance is requested only after the login succeeds, so its call runs
                        // in the session that login opened.
                        ApiVelbelorFactory.get().getCustomerBalance(new BalanceApiCallBack() {
                            public void onSuccess(Balance balance) { done[0] = true; }
                            // Any error fails the test by throwing from inside the callback.
                            public void onError(int code) { throw new AssertionError(code); }
                        });
                    }
                    public void onError(AuthLoginError error) { throw new AssertionError(error); }
                });
        TestSupport.waitFor(() -> done[0]);
        // The bar is updated only after the balance callback has set the flag, so it can read the
        // cached profile.
        bar.updateToolBarView(true);

        assertEquals(VISIBLE, shown(R.id.toolbar_auth_view));
        assertEquals(GONE, shown(R.id.toolbar_unauth_view) | shown(R.id.default_toolbar_view));
        // The expected text is a currency symbol plus two decimals. ApiRoutes' data set gives the
        // user signed in above a balance of 125.50 in GBP.
        assertEquals("£125.50", ((TextView) bar.findViewById(R.id.toolbar_auth_balance)).getText().toString());
    }

    @Test
    public void signedOutRegisterAndLoginReachTheListener() {
        // false selects the signed-out view.
        bar.updateToolBarView(false);
        assertEquals(VISIBLE, shown(R.id.toolbar_unauth_view));
        assertEquals(GONE, shown(R.id.toolbar_auth_view));
        bar.findViewById(R.id.toolbar_unauth_register_btn).performClick();
        bar.findViewById(R.id.toolbar_unauth_login_btn).performClick();
        // Names appear in click order, each followed by the space the proxy appends.
        assertEquals("onRegisterClick onLoginClick ", clicks.toString());
    }

    @Test
    public void defaultToolbarShowsATitleWithBackCloseOrNoButtons() {
        // The no-buttons variant shows the title bar with both the back and close buttons hidden.
        bar.updateToolBarViewWithDefaultNoButtons("Casino");
        assertEquals(VISIBLE, shown(R.id.default_toolbar_view));
        assertEquals(GONE, shown(R.id.toolbar_back_btn) | shown(R.id.toolbar_close_btn));

        // The plain default variant shows the title and the back button, but not the close button.
        bar.updateToolBarViewWithDefault("Games");
        assertEquals("Games", ((TextView) bar.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(GONE, shown(R.id.toolbar_close_btn));
        bar.findViewById(R.id.toolbar_back_btn).performClick();
        ((DefaultToolBarView) bar.findViewById(R.id.default_toolbar_view)).setModeAsClose(true);
        // Switching to close mode hides the back button. The close button then reports its own
        // click, after the earlier back click.
        assertEquals(GONE, shown(R.id.toolbar_back_btn));
        bar.findViewById(R.id.toolbar_close_btn).performClick();
        assertEquals("onBackClick onCloseClick ", clicks.toString());
    }
}
