/*
 * Exercises the forgotten-password dialog that the login dialog opens. setUp builds a host and
 * opens the login dialog, and open() taps its forgot-password link and fetches the new dialog by
 * tag. Tests type into the username field, tap send, and wait for the backend's answer to switch
 * the dialog to its success line or its warning. Back-to-login must close this dialog and leave
 * the login dialog showing, which is why open() can be called again within one test.
 */
package com.velbelor.unibetkit.view.authentication;

import static com.velbelor.unibetkit.TestSupport.waitFor;
import static com.velbelor.unibetkit.view.authentication.AuthUi.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.TestSupport;
import com.velbelor.unibetkit.util.Patterns;
import com.velbelor.unibetkit.view.activity.HostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthForgetPWDialogFragmentTest {
    private HostActivity activity;
    /**
     * Opened once in setUp and kept for the whole test; open() depends on it still being added.
     */
    private AuthLoginDialogFragment login;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        login = openLogin(activity);
    }

    @Test
    public void userNameGetsTheResetMailAndGoesBackToLogin() {
        AuthForgetPWDialogFragment dialog = open();
        View send = dialog.getView().findViewById(R.id.view_get_password_send_group);
        // Send stays disabled until the username field holds text; typing updates it at once.
        assertFalse(send.isEnabled());
        type(dialog, R.id.view_get_password_username, "jdoe");
        assertTrue(send.isEnabled());
        sent(dialog);
        shows(dialog, R.id.view_get_password_line, R.string.forgotPW_success_line);
        tap(dialog, R.id.view_get_password_back_to_login);
        // Going back only closes this dialog; the login dialog underneath stays added.
        assertFalse(dialog.isAdded());
        assertTrue(login.isAdded());
    }

    @Test
    public void emailIsSentQualifiedAndAnUnknownNameShowsTheTechnicalError() {
        AuthForgetPWDialogFragment dialog = open();
        // A mixed-case email is accepted and sent like a username.
        type(dialog, R.id.view_get_password_username, "JDoe@Mail.example");
        sent(dialog);

        tap(dialog, R.id.view_get_password_back_to_login);
        dialog = open();
        type(dialog, R.id.view_get_password_username, "nobody");
        tap(dialog, R.id.view_get_password_send_group);
        View warning = text(dialog, R.id.view_get_password_warning);
        // The warning appears only after the answer for the unknown name arrives, hence the wait
        // before reading its text.
        waitFor(() -> warning.getVisibility() == View.VISIBLE);
        shows(dialog, R.id.view_get_password_warning, R.string.login_error_technical);

        tap(dialog, R.id.view_get_password_back_to_login);
        AuthForgetPWDialogFragment closed = open();
        type(closed, R.id.view_get_password_username, "nobody");
        View closedWarning = text(closed, R.id.view_get_password_warning);
        closed.getView().findViewById(R.id.view_get_password_send_group).performClick();
        // Dismissing here means the answer arrives after the dialog has gone.
        closed.dismiss(); // before the answer
        // Runs the dismissal now instead of leaving it queued.
        activity.getSupportFragmentManager().executePendingTransactions();
        // The late answer must still update the detached dialog's view without failing.
        waitFor(() -> closedWarning.getVisibility() == View.VISIBLE);
    }

    @Test
    public void inputMatchingNeitherPatternIsRefused() {
        AuthForgetPWDialogFragment dialog = open();
        // Pressing Go on an empty field asks for a username instead of sending.
        text(dialog, R.id.view_get_password_username).onEditorAction(EditorInfo.IME_ACTION_GO);
        shows(dialog, R.id.view_get_password_warning, R.string.forgotPW_please_enter_username_here);
        // This has an @ but no dot after it, so it fits neither pattern.
        type(dialog, R.id.view_get_password_username, "jdoe@velbelor");
        tap(dialog, R.id.view_get_password_send_group);
        assertEquals(View.VISIBLE, text(dialog, R.id.view_get_password_warning).getVisibility());
        shows(dialog, R.id.view_get_password_warning, R.string.username_is_required);
        // A refused input also leaves send disabled, even though the field holds text.
        assertFalse(dialog.getView().findViewById(R.id.view_get_password_send_group).isEnabled());

        // Usernames allow dots, underscores, digits and hyphens; emails allow a plus sign and a
        // multi-part domain.
        assertTrue(Patterns.USERNAME.matcher("J.Doe_2-x").matches());
        assertTrue(Patterns.EMAIL.matcher("j.doe+x@mail.co.uk").matches());
        // Each of these must fail both patterns: a slash, a space, a non-ASCII letter, an empty
        // local part, a trailing dot and a doubled @.
        for (String bad : new String[]{"j/doe", "j doe", "jdoé", "@mail.example", "jdoe@mail.", "a@@b.example"}) {
            assertFalse(bad, Patterns.USERNAME.matcher(bad).matches() || Patterns.EMAIL.matcher(bad).matches());
        }
    }

    private AuthForgetPWDialogFragment open() {
        tap(login, R.id.view_login_forgot_password);
        return shown(activity, "AuthForgetPWDialogFragment");
    }

    /**
     * Waits for the success state: the back-to-login link shows and the send group is hidden.
     */
    private static void sent(AuthForgetPWDialogFragment dialog) {
        tap(dialog, R.id.view_get_password_send_group);
        View back = text(dialog, R.id.view_get_password_back_to_login);
        waitFor(() -> back.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.view_get_password_send_group).getVisibility());
    }
}
