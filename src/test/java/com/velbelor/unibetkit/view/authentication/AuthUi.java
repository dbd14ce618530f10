/*
 * Helpers that act like a user on the library's dialogs under Robolectric. shown() and tap() idle
 * the main looper, so queued fragment transactions and click handlers have run before the caller
 * looks. login() only types and taps; callers wait for the answer themselves. Host is the activity
 * the login tests use, with a counter for reloadData calls.
 */
package com.velbelor.unibetkit.view.authentication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.view.activity.HostActivity;

/** What a user does on the library's dialogs: open, type, tap, read. */
public final class AuthUi {
    private AuthUi() {
    }

    /** A host screen counting reloads. */
    public static class Host extends HostActivity {
        /**
         * Incremented on each reloadData call; tests compare it before and after a login.
         */
        public int reloads;

        @Override
        public void reloadData() {
            reloads++;
            // The library's own reload still runs; the counter only watches it.
            super.reloadData();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(FragmentActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static AuthLoginDialogFragment openLogin(HostActivity activity) {
        activity.popupLogin();
        return shown(activity, AuthLoginDialogFragment.TAG);
    }

    /**
     * setText runs the field's text watchers at once, so a button's enabled state can be asserted
     * right after.
     */
    public static void type(Fragment fragment, int id, String text) {
        ((EditText) fragment.getView().findViewById(id)).setText(text);
    }

    public static void tap(Fragment fragment, int id) {
        // The looper is idled after the click so posted work and fragment changes it caused have
        // run.
        fragment.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static TextView text(Fragment fragment, int id) {
        return (TextView) fragment.getView().findViewById(id);
    }

    /** Asserts that the view shows the string. */
    public static void shows(Fragment fragment, int id, int stringId) {
        assertEquals(fragment.getString(stringId), text(fragment, id).getText().toString());
    }

    public static void login(Fragment loginDialog, String username, String password) {
        type(loginDialog, R.id.view_login_username, username);
        type(loginDialog, R.id.view_login_password, password);
        // Returns as soon as the tap is handled; the backend's answer arrives later.
        tap(loginDialog, R.id.view_login_login_group);
    }
}
