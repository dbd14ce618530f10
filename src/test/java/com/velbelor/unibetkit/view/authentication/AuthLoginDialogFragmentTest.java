package com.velbelor.unibetkit.view.authentication;

import static com.velbelor.unibetkit.TestSupport.waitFor;
import static com.velbelor.unibetkit.view.authentication.AuthUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.TestSupport;
import com.velbelor.unibetkit.api.ApiVelbelorClient;
import com.velbelor.unibetkit.app.VelbelorAppConfigureManager;
import com.velbelor.unibetkit.cachemanager.CacheManager;
import com.velbelor.unibetkit.cachemanager.authentication.AuthManager;
import com.velbelor.unibetkit.cachemanager.authentication.GlobalVariablesManager;
import com.velbelor.unibetkit.model.BuildTypes;
import com.velbelor.unibetkit.util.PreferencesUtils;
import com.velbelor.unibetkit.view.registration.VelbelorRegistrationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Tests the login dialog on a host that counts reloads. Every test opens the dialog through AuthUi
 * and types into the username and password fields. It then waits for the backend's answer to close
 * the dialog, which stores the user and reloads the host, or to show a warning while the dialog
 * stays open. The account name picks what the backend answers, from a normal login to captcha,
 * several refusals and an unreachable server. The last test covers Google Play installs, where the
 * permitted-country flag decides whether login and registration open at all.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthLoginDialogFragmentTest {
    private AuthUi.Host activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        activity = Robolectric.buildActivity(AuthUi.Host.class).setup().get();
    }

    @Test
    public void loginButtonWaitsForBothFields() {
        AuthLoginDialogFragment dialog = openLogin(activity);
        View button = dialog.getView().findViewById(R.id.view_login_login_group);
        assertFalse(button.isEnabled());
        type(dialog, R.id.view_login_username, "jdoe");
        assertFalse(button.isEnabled());
        // Pressing Go with the password empty shows a prompt instead of logging in.
        text(dialog, R.id.view_login_password).onEditorAction(EditorInfo.IME_ACTION_GO);
        shows(dialog, R.id.view_login_warning, R.string.please_enter_your_password);
        type(dialog, R.id.view_login_password, "secret1");
        assertTrue(button.isEnabled());
        type(dialog, R.id.view_login_username, "");
        // Clearing either field disables the button again.
        assertFalse(button.isEnabled());
    }

    @Test
    public void validLoginStoresTheUserThenClosesAndReloads() {
        AuthLoginDialogFragment dialog = openLogin(activity);
        int reloads = activity.reloads;
        login(dialog, "jdoe", "secret1");
        waitFor(() -> !dialog.isAdded());
        // The host reloads exactly once per successful login.
        assertEquals(reloads + 1, activity.reloads);
        assertEquals("jdoe", AuthManager.getInstance().readUsername());
        assertEquals("secret1", AuthManager.getInstance().readPassword());
        String stored = CacheManager.get().read("password_save_instance");
        // The cached copy of the password must be non-empty and must not contain the plain text.
        assertFalse(stored == null || stored.isEmpty() || stored.contains("secret1"));
        assertEquals("UK", GlobalVariablesManager.readJurisdiction());
        // A successful login also sets the jurisdiction to UK and the locale to en_GB.
        assertEquals("en_GB", GlobalVariablesManager.readLocale(activity));
    }

    @Test
    public void captchaChallengeIsSolvedAndSentToTheCaptchaLogin() {
        AuthLoginDialogFragment dialog = openLogin(activity);
        login(dialog, "captcha", "secret2");
        waitFor(() -> !dialog.isAdded());
        assertEquals("captcha", AuthManager.getInstance().readUsername());
        // This account ends up with jurisdiction SE, which tells its result apart from the jdoe
        // login.
        assertEquals("SE", GlobalVariablesManager.readJurisdiction());
    }

    @Test
    public void eachRefusalShowsItsOwnMessage() {
        AuthLoginDialogFragment dialog = openLogin(activity);
        refused(dialog, "nobody", "secret0", R.string.login_error_invalid_username_password);
        refused(dialog, "blocked", "secret3", R.string.login_error_many_failed_attempts);
        refused(dialog, "excluded", "secret4", R.string.login_error_self_exclusion);
        // Nothing listens on port 1 locally, so the connection fails and the no-internet title is
        // expected.
        VelbelorAppConfigureManager.configure(BuildTypes.PROD, "http://127.0.0.1:1", "http://127.0.0.1:1");
        // The REST client is set up again after configure so that the unreachable address takes
        // effect.
        ApiVelbelorClient.setupRestClient();
        refused(dialog, "jdoe", "secret1", R.string.alert_error_no_internet_title);
        // None of the refusals stored a username.
        assertEquals("", AuthManager.getInstance().readUsername());
    }

    /**
     * The dialog is reused across calls, so the wait matches the exact new text, not just a
     * visible warning from the previous refusal.
     */
    private void refused(AuthLoginDialogFragment dialog, String username, String password, int message) {
        login(dialog, username, password);
        TextView warning = text(dialog, R.id.view_login_warning);
        waitFor(() -> warning.getVisibility() == View.VISIBLE
                && warning.getText().toString().equals(activity.getString(message)));
        assertTrue(dialog.isAdded());
    }

    @Test
    public void notMeClearsTheStoredUser() {
        AuthManager.getInstance().storeUsername("jdoe");
        AuthLoginDialogFragment dialog = openLogin(activity);
        // A stored username is filled into the field when the dialog opens.
        assertEquals("jdoe", text(dialog, R.id.view_login_username).getText().toString());
        tap(dialog, R.id.view_login_forgot_username);
        // Tapping forgot-username clears both the stored name and the field, and the link shows
        // its default text.
        assertEquals("", AuthManager.getInstance().readUsername());
        assertEquals("", text(dialog, R.id.view_login_username).getText().toString());
        shows(dialog, R.id.view_login_forgot_username, R.string.login_forgot_username);
    }

    @Test
    public void registerOpensRegistration() {
        AuthLoginDialogFragment dialog = openLogin(activity);
        tap(dialog, R.id.view_login_register);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VelbelorRegistrationActivity.class.getName(), started.intent.getComponent().getClassName());
        // Starting registration also dismisses the login dialog.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void googlePlayInstallWaitsForThePermittedCountry() {
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
        // Without the permitted-country flag, neither popup opens anything of its own.
        activity.popupLogin();
        activity.popupRegistration();
        assertNull(shown(activity, AuthLoginDialogFragment.TAG));
        // the location check asks for its permission instead
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // Both calls together start just one permission request.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        PreferencesUtils.getInstance(activity).saveBooleanToSharedPreferences("is_permitted_country", true);
        // Once the flag is set, login opens and registration starts normally.
        assertTrue(openLogin(activity).isAdded());
        activity.popupRegistration();
        assertEquals(VelbelorRegistrationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
