/*
 * Tests a mix of static helpers: cash and number formatting, an input filter, install-source
 * checks, relative times, fonts, handleJockey event dispatch and locale switching. Several depend
 * on GlobalVariables.LOCALE or the JVM default locale, so each test sets the one it needs before
 * asserting.
 */
package com.velbelor.unibetkit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.velbelor.unibetkit.util.KindredAFTrackingManager.handleJockey;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannedString;
import android.webkit.WebView;

import com.velbelor.unibetkit.TestSupport;
import com.velbelor.unibetkit.api.models.response.GetBalanceResponse;
import com.velbelor.unibetkit.global.GlobalVariables;
import com.velbelor.unibetkit.view.activity.HostActivity;
import com.velbelor.unibetkit.widget.textview.VelbelorFont;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** GeneralUtils, DateTimeUtils, FontManager, KindredAFTrackingManager and LocationManager. */
@RunWith(RobolectricTestRunner.class)
public class GeneralUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
    }

    @Test
    public void cashIsFormattedInTheCurrencysOwnStyle() {
        assertEquals("£1,234.50", GeneralUtils.getFormattedCashWithFraction("1234.5", "GBP"));
        // Swedish format uses non-breaking spaces for grouping and before "kr".
        assertEquals("1\u00a0234,50\u00a0kr", GeneralUtils.getFormattedCashWithFraction(1234.5, "SEK"));
        assertEquals("€1,234.50", GeneralUtils.getFormattedCashWithFraction("1234.5", "EUR"));
        // getFormattedCash shows no fraction: "2.5" gives £2.
        assertEquals("£2", GeneralUtils.getFormattedCash("2.5", "GBP"));
        // A comma decimal, as in "12,5", is not parsed and gives an empty string.
        assertEquals("", GeneralUtils.getFormattedCash("12,5", "GBP"));
        // A balance response with nothing filled in gives null.
        assertNull(GeneralUtils.getUserBalanceString(new GetBalanceResponse()));
        GlobalVariables.LOCALE = "de_DE";
        // German grouping uses dots, and 1234567.5 is shown as 1.234.568.
        assertEquals("1.234.568", GeneralUtils.formatNumberToIntegerString(1234567.5));
    }

    @Test
    public void whitespaceFilterAndInstallSource() {
        // Following the InputFilter contract, returning "" rejects input that contains a space,
        // and null accepts "ab" unchanged.
        assertEquals("", GeneralUtils.createWhitespaceFilter().filter("a b", 0, 3, new SpannedString(""), 0, 0));
        assertNull(GeneralUtils.createWhitespaceFilter().filter("ab", 0, 2, new SpannedString(""), 0, 0));

        assertEquals("CDN", GeneralUtils.userType(app));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        assertTrue(GeneralUtils.isDownloadedFromGooglePlay(app));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.other.store");
        // Even with another installer package, the check still reports true, and userType then
        // reads "GooglePlayForced".
        assertTrue(GeneralUtils.isDownloadedFromGooglePlay(app));
        assertEquals("GooglePlayForced", GeneralUtils.userType(app));
    }

    @Test
    public void relativeTimes() {
        // Robolectric's clock is set to wall time so that "today" matches the time Calendar
        // computes.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        GlobalVariables.LOCALE = "en_GB";
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 21);
        time.set(Calendar.MINUTE, 5);
        assertEquals("Today at 21:05", DateTimeUtils.getRelevantTime(app, time.getTimeInMillis()));
        time.add(Calendar.DATE, 1);
        // One day later reads "Tomorrow at". Two days back, yesterday, is shown as a dd/MM/yyyy
        // date.
        assertEquals("Tomorrow at 21:05", DateTimeUtils.getRelevantTime(app, time.getTimeInMillis()));
        time.add(Calendar.DATE, -2);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(time.getTime()) + ", 21:05",
                DateTimeUtils.getRelevantTime(app, time.getTimeInMillis()));
    }

    @Test
    public void fontManagerLoadsEveryFont() {
        FontManager fonts = FontManager.getInstance(app);
        for (VelbelorFont font : VelbelorFont.values()) {
            // Checks every font by enum value and by name. Lookups by name must return the same
            // Typeface object.
            assertNotNull(font.name(), fonts.getTypeface(font));
            assertSame(fonts.getTypeface(font), fonts.getTypeface(font.toString()));
            assertTrue(fonts.containsKey(font.toString()));
        }
    }

    @Test
    public void jockeyEventsBecomeBroadcastsOrRunInTheWebView() {
        final StringBuilder events = new StringBuilder();
        // Records each tracking broadcast as its eventName followed by its customerId.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                events.append(intent.getStringExtra("eventName")).append(intent.getStringExtra("customerId")).append(' ');
            }
        }, new IntentFilter(KindredAFTrackingManager.LOCAL_BROADCAST_ACTION_TRACK_EVENT));
        WebView web = new WebView(app);
        // Sent twice. The expected output shows the first deposit becomes "ftd" and the second
        // "2td".
        String deposit = "{'type':'depositCompleted','payload':{'amount':'20','currency':'GBP','customerId':'7'}}";

        assertTrue(handleJockey(app, web, "{'type':'registration','payload':"
                + "{'registration':true,'locale':'en_GB','jurisdiction':'UK','customerId':'7'}}"));
        assertTrue(handleJockey(app, web, deposit));
        assertTrue(handleJockey(app, web, deposit));
        // A logout event and text that is not JSON are both unhandled, so the call returns false.
        assertFalse(handleJockey(app, web, "{'type':'logout','payload':{}}"));
        assertFalse(handleJockey(app, web, "not json"));
        // The script regex requires ASCII digits, so LOGIN must write them even under this default
        // locale.
        Locale.setDefault(new Locale("fa")); // Persian digits
        assertTrue(handleJockey(app, web, "{'type':'LOGIN','payload':{}}"));
        // Delivers the local broadcasts queued on the main looper before the log is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Registration, then two deposits, each followed by customer 7.
        assertEquals("Registration7 ftd7 2td7 ", events.toString());
        String script = shadowOf(web).getLastLoadedUrl();
        // LOGIN broadcasts nothing and instead loads a javascript: URL into the WebView.
        assertTrue(script, script.matches("javascript:\\(function\\(\\) \\{ Jockey.trigger\\(\"log_als_data\", [0-9]+, .*"));
        assertTrue(script, script.contains("\"deviceOsName\":\"Android\""));
    }

    @Test
    public void loginLanguageAndPreferredLanguageReachTheScreen() {
        Activity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        GlobalVariables.COUNTRY_CODE = "SE";
        GlobalVariables.LOCALE = "sv_SE";
        // loginLanguage takes the locale from LOCALE, here sv_SE.
        LocationManager.INSTANCE.loginLanguage(activity);
        assertEquals(new Locale("sv", "SE"), activity.getResources().getConfiguration().locale);
        GlobalVariables.LOCALE = "da_DK";
        // restorePreferredLanguage then follows LOCALE again, now da_DK.
        LocationManager.INSTANCE.restorePreferredLanguage(activity);
        assertEquals(new Locale("da", "DK"), activity.getResources().getConfiguration().locale);
    }
}
