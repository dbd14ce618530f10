/*
 * Tests the fingerprint scan that the login dialog opens for a user who enabled it. setUp makes
 * the device report fingerprint hardware, one enrolled finger and a secure lock screen. It then
 * builds the host through a controller that is kept for later lifecycle steps. answerPrompt logs
 * in and answers the dialog that offers fingerprint login next time. scanDialog waits until the
 * scan dialog is resumed inside the login dialog's child fragments. The shadow manager then
 * succeeds, fails or errors the scan, and idleFor moves the main looper's clock past the delayed
 * status changes.
 */
package com.velbelor.unibetkit.view.authentication.fingerprint;

import static com.velbelor.unibetkit.TestSupport.waitFor;
import static com.velbelor.unibetkit.view.authentication.AuthUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.TestSupport;
import com.velbelor.unibetkit.cachemanager.authentication.AuthManager;
import com.velbelor.unibetkit.view.authentication.AuthLoginDialogFragment;
import com.velbelor.unibetkit.view.authentication.AuthUi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FingerprintAuthenticationDialogFragmentTest {
    private ActivityController<AuthUi.Host> controller;
    private AuthUi.Host activity;
    private ShadowFingerprintManager finger;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        Application app = RuntimeEnvironment.getApplication();
        // All of these conditions are set, so the device counts as able to scan.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        finger = Shadow.extract(app.getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        // Kept so the test can pause the activity and save its state later.
        controller = Robolectric.buildActivity(AuthUi.Host.class).setup();
        activity = controller.get();
    }

    @Test
    public void enabledAtThePromptTheNextLoginTakesTheFinger() {
        answerPrompt("jdoe", "secret1", DialogInterface.BUTTON_POSITIVE);
        assertTrue(AuthManager.getInstance().isFingerprintAuthenticationEnabled());

        AuthLoginDialogFragment dialog = openLogin(activity);
        // With fingerprint on, the password field starts empty; the scan supplies it.
        assertEquals("", text(dialog, R.id.view_login_password).getText().toString());
        FingerprintAuthenticationDialogFragment scan = scanDialog(dialog);
        int reloads = activity.reloads;
        finger.authenticationSucceeds();
        shows(scan, R.id.fingerprint_status, R.string.fingerprint_success);
        // Past this delay after the success text, the stored password is filled in and the login
        // proceeds.
        idleFor(1300);
        // the stored password is filled in and accepted
        waitFor(() -> !dialog.isAdded());
        assertEquals(reloads + 1, activity.reloads);
    }

    @Test
    public void wrongFingerAndErrorShowTheirTexts() throws Exception {
        // Storing the name, password and flag directly sets up a user who enabled fingerprint
        // earlier, without going through the prompt.
        AuthManager.getInstance().storeUsername("jdoe");
        AuthManager.getInstance().storePassword("secret1");
        AuthManager.getInstance().setFingerprintAuthenticationEnabled(true);
        AuthLoginDialogFragment dialog = openLogin(activity);
        FingerprintAuthenticationDialogFragment scan = scanDialog(dialog);

        finger.authenticationFails();
        shows(scan, R.id.fingerprint_status, R.string.fingerprint_not_recognized);
        // After 1600 ms the not-recognized text falls back to the hint.
        idleFor(1600);
        shows(scan, R.id.fingerprint_status, R.string.fingerprint_hint);

        // The callback the shadow holds is read by reflection so that a lockout error can be
        // raised on it directly.
        Field pending = ShadowFingerprintManager.class.getDeclaredField("pendingCallback");
        pending.setAccessible(true);
        ((FingerprintManager.AuthenticationCallback) pending.get(null))
                .onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "Too many attempts");
        // The error text is shown exactly as the system gave it.
        assertEquals("Too many attempts", text(scan, R.id.fingerprint_status).getText());
        // The activity is paused and its state saved before the delay runs out.
        controller.pause().saveInstanceState(new Bundle()); // the user leaves the screen meanwhile
        idleFor(1600);
        // After the delay the scan dialog is gone, but the login dialog stays.
        assertFalse(scan.isAdded());
        assertTrue(dialog.isAdded());
    }

    @Test
    public void declinedPromptStaysAwayUntilAnotherUserLogsIn() {
        answerPrompt("jdoe", "secret1", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(AuthManager.getInstance().isFingerprintAuthenticationEnabled());
        AuthLoginDialogFragment dialog = openLogin(activity);
        // After declining, a login by the same user closes the dialog normally.
        login(dialog, "jdoe", "secret1");
        waitFor(() -> !dialog.isAdded());

        // Logging in as a different user brings the prompt back; the neutral button leaves the
        // prompt flag set.
        answerPrompt("captcha", "secret2", DialogInterface.BUTTON_NEUTRAL);
        assertTrue(AuthManager.getInstance().getShowEnableFingerprintAuthenticationDialog());
    }

    /** Logs in and answers the prompt to use the finger next time. */
    private void answerPrompt(String username, String password, int button) {
        // The wait must find a newer dialog, so that a prompt left over from an earlier login is
        // not matched.
        Dialog before = ShadowDialog.getLatestDialog();
        AuthLoginDialogFragment dialog = openLogin(activity);
        login(dialog, username, password);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != before);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(button).performClick();
        waitFor(() -> !dialog.isAdded());
    }

    private FingerprintAuthenticationDialogFragment scanDialog(AuthLoginDialogFragment dialog) {
        // The scan dialog appears only after a delay, so the clock is moved forward by 1000 ms
        // first.
        idleFor(1000);
        FingerprintAuthenticationDialogFragment scan = (FingerprintAuthenticationDialogFragment)
                dialog.getChildFragmentManager().findFragmentByTag("authentication_dialog_fragment_tag");
        // It must be resumed as well as present, so it is really showing.
        assertTrue(scan != null && scan.isResumed());
        return scan;
    }

    private static void idleFor(long millis) {
        // Moves the main looper's clock forward and runs everything due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
