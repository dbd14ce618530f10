/*
 * Robolectric tests of BaseActivity behaviour, driven through a HostActivity built fresh in setUp:
 * app locale, alert dialogs, the network check, opening deep links in the internal browser or a
 * custom tab, the terms dialog and reality-check reminders. Dialog helpers drain the main looper
 * and read the latest dialog, and started waits for an asynchronously launched activity. signIn
 * logs in through ApiVelbelorFactory and blocks until GlobalVariables reports a session, which the
 * signed-in variants of the tests depend on. The reality-check tests reach AccountManager's
 * private triggerRealityCheck method and mScheduledRealityCheck field by reflection, so those
 * names must match.
 */
package com.velbelor.unibetkit.view.activity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.os.PowerManager;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsService;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.TestSupport;
import com.velbelor.unibetkit.api.ApiVelbelorFactory;
import com.velbelor.unibetkit.api.GeneralApiCallBack;
import com.velbelor.unibetkit.api.authentication.AuthLoginCallBack;
import com.velbelor.unibetkit.api.models.data.AuthLoginError;
import com.velbelor.unibetkit.api.models.request.UserStatisticsRequest;
import com.velbelor.unibetkit.api.models.response.AuthenticationResponse;
import com.velbelor.unibetkit.global.GlobalVariables;
import com.velbelor.unibetkit.realitycheck.AccountManager;
import com.velbelor.unibetkit.unibetenum.VelbelorDeepLink;
import com.velbelor.unibetkit.view.internalbrowser.VelbelorInternalBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private static final String EXTRA_PAGE_URL = VelbelorInternalBrowserActivity.EXTRA_PAGE_URL;
    private HostActivity mHost;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        // Runs after the backend is prepared, so the activity created here talks to it.
        mHost = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /**
     * Returns the latest dialog even when it is already dismissed; callers check isShowing or
     * identity themselves.
     */
    private static Dialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Activities are started after an asynchronous link request, so this polls until one is
     * recorded and then consumes it.
     */
    private static Intent started(Activity activity) {
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void signIn() {
        // Both callbacks are empty; success is detected only through
        // GlobalVariables.isAuthenticated below.
        ApiVelbelorFactory.get().loginWithoutRecaptchaSupport(mHost.getVelbelorApplication().getVelbelorProduct(),
                "jdoe", "secret1", new UserStatisticsRequest(), new AuthLoginCallBack() {
                    public void onSuccess(AuthenticationResponse result) {
                    }

                    public void onError(AuthLoginError error) {
                    }
                });
        TestSupport.waitFor(GlobalVariables::isAuthenticated);
    }

    @Test
    public void opensWithTheAppLocale() {
        // Set before the activity is built; "sv_SE" must come out as the configuration locale
        // sv-SE.
        GlobalVariables.LOCALE = "sv_SE";
        HostActivity swedish = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertEquals(new Locale("sv", "SE"), swedish.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void noInternetAndTechnicalAlertsCallTheirAction() {
        // A one-element array lets both lambdas change the count; adding 1 and 10 makes the
        // expected 11 show that each action ran once.
        int[] clicks = {0};
        mHost.showNoInternetAlert((d, w) -> clicks[0]++);
        Dialog alert = shown();
        assertEquals(mHost.getString(R.string.alert_error_no_internet_msg), text(alert, android.R.id.message));
        click(alert, BUTTON_POSITIVE);
        mHost.showGeneralTechnicalAlert((d, w) -> clicks[0] += 10);
        alert = shown();
        assertEquals(mHost.getString(R.string.alert_error_general_msg), text(alert, android.R.id.message));
        click(alert, BUTTON_POSITIVE);
        assertEquals(11, clicks[0]);
    }

    /**
     * A null state removes the active network; otherwise NetworkInfo.State.valueOf(state.name())
     * needs a DetailedState name that also exists in State, such as CONNECTED or CONNECTING, or it
     * throws IllegalArgumentException.
     */
    private boolean connected(DetailedState state) {
        ConnectivityManager cm = mHost.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(state == null ? null : ShadowNetworkInfo.newInstance(state,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.valueOf(state.name())));
        return mHost.isNetworkConnected();
    }

    /**
     * CONNECTING counts as connected only while power-save mode is on, and no active network never
     * counts.
     */
    @Test
    public void networkConnectedOnlyWhenConnectedOrAvailableInPowerSaving() {
        assertTrue(connected(DetailedState.CONNECTED));
        assertFalse(connected(DetailedState.CONNECTING));
        shadowOf(mHost.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        assertTrue(connected(DetailedState.CONNECTING));
        assertFalse(connected(null));
    }

    @Test
    public void deepLinkOpensInternalBrowserSignedOutUnlessAuthenticated() {
        signIn();
        // A progress dialog shows while the link is fetched and is dismissed once the browser
        // activity starts.
        mHost.openWebView(VelbelorDeepLink.MYPAYMENTHISTORY, false);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Intent intent = started(mHost);
        assertEquals(VelbelorInternalBrowserActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra(EXTRA_PAGE_URL);
        // Without the third argument the URL carries no ticket even though the user is signed in.
        assertTrue(url, url.contains("/velbelor/mypaymenthistory?") && !url.contains("ticket"));
        assertEquals(mHost.getString(R.string.menu_account_history),
                intent.getStringExtra(VelbelorInternalBrowserActivity.EXTRA_PAGE_TITLE));
        assertFalse(progress.isShowing());

        // Passing true as the third argument adds a ticket to the same page's URL.
        mHost.openWebView(VelbelorDeepLink.MYPAYMENTHISTORY, false, true);
        assertTrue(started(mHost).getStringExtra(EXTRA_PAGE_URL).contains("ticket=ST-"));
    }

    @Test
    public void deepLinkOpensCustomTabOfABrowserThatHasThem() {
        mHost.openWebView(VelbelorDeepLink.HELP, true);
        // With no browser offering custom tabs, a plain ACTION_VIEW without a session extra is
        // launched.
        Intent plain = started(mHost); // no browser with custom tabs: a plain view
        assertTrue(Intent.ACTION_VIEW.equals(plain.getAction()) && !plain.hasExtra(CustomTabsIntent.EXTRA_SESSION));

        // A browser activity handling http views and a custom-tabs service from the same package
        // are registered, so that package is chosen for the tab.
        ComponentName browser = new ComponentName("org.browser.example", "Main");
        ComponentName tabs = new ComponentName("org.browser.example", "Tabs");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addDataScheme("http");
        ShadowPackageManager packages = shadowOf(mHost.getPackageManager());
        packages.addActivityIfNotPresent(browser);
        packages.addIntentFilterForActivity(browser, view);
        packages.addServiceIfNotPresent(tabs);
        packages.addIntentFilterForService(tabs, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
        mHost.openWebView(VelbelorDeepLink.HELP, true);
        Intent tab = started(mHost);
        assertEquals("org.browser.example", tab.getPackage());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertTrue(tab.getDataString().contains("/velbelor/help"));
    }

    @Test
    public void deepLinkErrorOnlyDismissesProgress() {
        // An empty identifier makes the link request fail.
        VelbelorDeepLink.HELP.setDPIdentifier(""); // a page the client link service does not know
        mHost.openWebView(VelbelorDeepLink.HELP, false);
        Dialog progress = shown();
        // On failure the progress dialog is dismissed and nothing is started.
        TestSupport.waitFor(() -> !progress.isShowing());
        assertNull(shadowOf(mHost).getNextStartedActivity());
    }

    @Test
    public void termsShowBrandAcceptPostsRejectLogsOutLinkOpensTerms() {
        // Signed out, the acceptance is refused by the server, which exercises the error path
        // first.
        mHost.showTermsAndConditionsDialog(); // signed out: the server refuses the acceptance
        Dialog terms = shown();
        // The body text must contain the brand word surrounded by spaces.
        assertTrue(text(terms, R.id.body).contains(" velbelor "));
        terms.findViewById(R.id.link_text).performClick();
        assertTrue(started(mHost).getStringExtra(EXTRA_PAGE_URL).contains("/termsandconditions"));
        click(terms, BUTTON_POSITIVE);
        // Waits until the latest dialog is an alert other than the terms dialog, that is, the
        // error.
        TestSupport.waitFor(() -> shown() instanceof AlertDialog && shown() != terms);
        Dialog error = shown();
        assertEquals(mHost.getString(R.string.termsandconditions_error), text(error, android.R.id.message));
        click(error, BUTTON_POSITIVE);
        // Dismissing the error shows the terms again as a new dialog with the same body.
        Dialog again = shown();
        assertTrue(again != error && again.isShowing() && again.findViewById(R.id.body) != null);

        signIn();
        // Once signed in, accepting posts successfully: the progress dialog closes and no newer
        // dialog follows it.
        click(again, BUTTON_POSITIVE);
        Dialog progress = shown();
        TestSupport.waitFor(() -> !progress.isShowing());
        assertEquals(progress, shown()); // no error dialog
        mHost.showTermsAndConditionsDialog();
        // Rejecting the terms signs the user out.
        click(shown(), BUTTON_NEGATIVE);
        TestSupport.waitFor(() -> !GlobalVariables.isAuthenticated());
    }

    @Test
    public void realityCheckShowsReminderWithCloseLogoutAndHistory() throws Exception {
        signIn();
        AccountManager manager = mHost.getVelbelorApplication().getAccountManager();
        // The interval comes from the backend and is handed to the manager, the same way a real
        // session would get it.
        ApiVelbelorFactory.get().getRealityCheckInfo(new GeneralApiCallBack<Long>() {
            public void onSuccess(Long minutes) {
                manager.setRealityCheckInterval(minutes);
            }

            public void onError() {
            }
        });
        TestSupport.waitFor(manager::hasRealityCheck);
        // triggerRealityCheck is private, so it is called by reflection to act as the timer
        // firing.
        Method timer = AccountManager.class.getDeclaredMethod("triggerRealityCheck");
        timer.setAccessible(true);

        // Each pass fires the timer and answers a new reminder with the next button; together they
        // must open the payment history and end the session.
        int[] buttons = {BUTTON_POSITIVE, BUTTON_NEUTRAL, BUTTON_NEGATIVE};
        Dialog previous = null;
        for (int button : buttons) {
            timer.invoke(manager); // the timer fires
            // Copied into a local so the lambda captures the reminder from the previous pass.
            Dialog before = previous;
            TestSupport.waitFor(() -> shown() instanceof AlertDialog && shown() != before);
            Dialog reminder = previous = shown();
            // The reminder message must contain the wagered amount the backend reports.
            assertTrue(text(reminder, android.R.id.message).contains("Wagered: 40.00 GBP"));
            click(reminder, button);
            assertFalse(reminder.isShowing());
        }
        assertTrue(started(mHost).getStringExtra(EXTRA_PAGE_URL)
                .contains("/mypaymenthistory"));
        TestSupport.waitFor(() -> !GlobalVariables.isAuthenticated());
    }

    @Test
    public void realityCheckGoesOnAfterAFailedCheckButNotAfterLogout() throws Exception {
        AccountManager manager = mHost.getVelbelorApplication().getAccountManager();
        // An interval of 60 minutes; after a failed check the next one must still be at least 59
        // minutes away.
        manager.setRealityCheckInterval(60);
        Method timer = AccountManager.class.getDeclaredMethod("triggerRealityCheck");
        timer.setAccessible(true);
        // The scheduled future before firing, so the test can wait for it to be replaced.
        Object first = pending(manager);
        timer.invoke(manager); // signed out: the amounts request fails
        TestSupport.waitFor(() -> pending(manager) != first);
        assertTrue(pending(manager).getDelay(TimeUnit.MINUTES) >= 59);

        signIn();
        Dialog before = shown();
        timer.invoke(manager);
        // Logout happens while the amounts request is still pending; once the next alert appears
        // nothing is scheduled any more.
        manager.logout(); // while the amounts request is on its way
        TestSupport.waitFor(() -> shown() instanceof AlertDialog && shown() != before);
        assertNull(pending(manager));
    }

    /**
     * Reads the private field by reflection; any reflection failure becomes an AssertionError so a
     * renamed field fails the test.
     */
    private static ScheduledFuture<?> pending(AccountManager manager) {
        try {
            Field field = AccountManager.class.getDeclaredField("mScheduledRealityCheck");
            field.setAccessible(true);
            return (ScheduledFuture<?>) field.get(manager);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
