/*
 * Drives the age gate screen and the login flow that starts it, under Robolectric. The gate is
 * built directly or from the intent the login dialog started, its date picker and country spinner
 * are set, and Continue is pressed. pressContinue then reads the result intent the gate finished
 * with. For a host installed from Google Play, runGate hands that intent back to the host, and the
 * login dialog then either stores the user or shows the failure text. Each test first calls
 * TestSupport.backend() so that logins get an answer.
 */
package com.velbelor.unibetkit.view.agegate;

import static com.velbelor.unibetkit.TestSupport.waitFor;
import static com.velbelor.unibetkit.view.authentication.AuthUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.TestSupport;
import com.velbelor.unibetkit.cachemanager.authentication.AuthManager;
import com.velbelor.unibetkit.util.PreferencesUtils;
import com.velbelor.unibetkit.view.activity.HostActivity;
import com.velbelor.unibetkit.view.authentication.AuthLoginDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AgeGateActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
    }

    @Test
    public void showsTheCountriesAndReturnsPassWithTheAgeLimit() {
        // Built with no intent, the gate uses its defaults: 10 countries, United Kingdom selected,
        // and an age limit of 18.
        AgeGateActivity gate = gate(null);
        Spinner countries = gate.findViewById(R.id.agegate_countryspinner);
        assertEquals(10, countries.getCount());
        assertEquals("United Kingdom", countries.getSelectedItem());
        assertEquals(gate.getString(R.string.agegate_reason, 18), reason(gate));
        DatePicker dob = gate.findViewById(R.id.agegate_datepicker);
        // The picker starts exactly 18 years back, so pressing Continue without touching it passes
        // by the smallest margin.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 18, dob.getYear());
        assertResult(pressContinue(gate), true, 18);
    }

    @Test
    public void youngerThanTheCountrysLimitFails() {
        AgeGateActivity gate = gate(null);
        // Born one day after the date 18 years ago, the user turns 18 tomorrow, so the gate fails
        // with limit 18.
        bornDaysAfterAge18(gate, 1);
        assertResult(pressContinue(gate), false, 18);

        gate = gate(null);
        Spinner countries = gate.findViewById(R.id.agegate_countryspinner);
        countries.setSelection(2);
        // Spinner selection is reported through the main looper, so it must run before the reason
        // text reflects the new country.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Belgium", countries.getSelectedItem());
        assertEquals(gate.getString(R.string.agegate_reason, 21), reason(gate));
        // The default birth date is 18 years back, which is under Belgium's 21, so the result
        // fails and carries 21.
        assertResult(pressContinue(gate), false, 21);
    }

    @Test
    public void newGooglePlayUserLogsInOnlyAfterPassingTheGate() {
        HostActivity host = googlePlayHost();
        AuthLoginDialogFragment dialog = openLogin(host);
        login(dialog, "jdoe", "secret1");
        // A failed gate leaves the dialog open with the 18-year warning and stores no username, so
        // readUsername gives the empty string.
        runGate(host, false);
        assertEquals(host.getString(R.string.error_agegate_failed_message, 18),
                text(dialog, R.id.view_login_warning).getText().toString());
        assertEquals("", AuthManager.getInstance().readUsername());

        // The same dialog is reused; a second login starts a fresh gate, and passing it finally
        // stores the user.
        login(dialog, "jdoe", "secret1");
        runGate(host, true);
        waitFor(() -> !dialog.isAdded());
        assertEquals("jdoe", AuthManager.getInstance().readUsername());
    }

    @Test
    public void knownUserSkipsTheGate() {
        HostActivity host = googlePlayHost();
        // The stored name differs from the typed one only in case, and no gate is started, so the
        // known-user check ignores case.
        AuthManager.getInstance().storeUsername("JDoe");
        AuthLoginDialogFragment dialog = openLogin(host);
        login(dialog, "jdoe", "secret1");
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        waitFor(() -> !dialog.isAdded());
    }

    /**
     * The vending installer marks the app as a Google Play install, which turns on the gate. The
     * permitted-country flag must also be set, or the login dialog never opens.
     */
    private static HostActivity googlePlayHost() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        host.getPackageManager().setInstallerPackageName(host.getPackageName(), "com.android.vending");
        PreferencesUtils.getInstance(host).saveBooleanToSharedPreferences("is_permitted_country", true);
        return host;
    }

    /** Runs the gate the login dialog started; a minor is born a day after the 18-year limit. */
    private static void runGate(HostActivity host, boolean adult) {
        // This takes the intent off the shadow's queue, so each call sees the next activity the
        // host started.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(AgeGateActivity.class.getName(), started.intent.getComponent().getClassName());
        // The gate is built from the very intent the dialog started, so it sees the same extras.
        AgeGateActivity gate = gate(started.intent);
        if (!adult) {
            bornDaysAfterAge18(gate, 1);
        }
        // The gate's result is fed back to the host as if the user returned. Idling then lets the
        // dialog's handling of it run.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, pressContinue(gate));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AgeGateActivity gate(Intent intent) {
        return Robolectric.buildActivity(AgeGateActivity.class, intent).setup().get();
    }

    /**
     * For example, with days = 1 on 10 March the picker is set to 11 March, 18 years back.
     */
    private static void bornDaysAfterAge18(AgeGateActivity gate, int days) {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -18);
        birth.add(Calendar.DAY_OF_MONTH, days);
        ((DatePicker) gate.findViewById(R.id.agegate_datepicker)).updateDate(birth.get(Calendar.YEAR),
                birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH));
    }

    private static Intent pressContinue(AgeGateActivity gate) {
        gate.findViewById(R.id.agegate_continue_btn).performClick();
        // The gate always finishes with RESULT_OK; pass or fail travels only in the extras.
        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
        return shadowOf(gate).getResultIntent();
    }

    private static void assertResult(Intent result, boolean pass, int ageLimit) {
        // The default is the opposite of the expected value, so a missing extra fails the
        // assertion instead of passing by accident.
        assertEquals(pass, result.getBooleanExtra(AgeGateActivity.PARAM_AGEGATE_SUCCESS, !pass));
        // This extra holds the age limit that was applied, not a date; 0 means it was absent.
        assertEquals(ageLimit, result.getIntExtra(AgeGateActivity.PARAM_AGEGATE_DOB, 0));
    }

    private static String reason(AgeGateActivity gate) {
        return ((TextView) gate.findViewById(R.id.agegate_reason)).getText().toString();
    }
}
