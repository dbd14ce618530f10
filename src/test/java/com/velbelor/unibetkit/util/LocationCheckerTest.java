/*
 * Robolectric tests for the location gate that HostActivity puts in front of its login popup.
 * DeviceGeocoder replaces the platform Geocoder and answers every lookup with one country, or
 * throws when none is set, while GateActivity records each country the check reports back. setUp
 * resets the shared state before each test: installer package, enabled network provider, an active
 * Wi-Fi network and a failing geocoder. Each test calls popupLogin, answers the permission request
 * through answerPermission and then waits for a report or inspects dialogs with shown and click.
 * Outcomes are also read from the "is_permitted_country" preference and from log lines under the
 * tag "Velbelor".
 */
package com.velbelor.unibetkit.util;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.TestSupport;
import com.velbelor.unibetkit.util.permissions.PermissionsConstants;
import com.velbelor.unibetkit.view.activity.HostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The Config applies DeviceGeocoder to every test in the class, so country lookups never reach a
 * real geocoding service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationCheckerTest.DeviceGeocoder.class)
public class LocationCheckerTest {
    /** The device's geocoding service: every place lies in {@code country}; null = service failing. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so it carries over between tests; setUp sets it back to null, which makes every
         * lookup fail until deviceIn supplies a country.
         */
        static String country;

        /**
         * Replaces Geocoder.getFromLocation and ignores the coordinates and max, so any fix,
         * wherever it is, resolves to the same country.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) throws IOException {
            // A null country is the failure case; the IOException lets a test make a previously
            // working lookup fail, as the cached-answer test does.
            if (country == null) {
                throw new IOException("no geocoder");
            }
            // Only the country code is filled in, which is the only part of the address these
            // tests depend on.
            Address address = new Address(Locale.ROOT);
            address.setCountryCode(country);
            return Collections.singletonList(address);
        }
    }

    /** A host screen that keeps the countries the check reports. */
    public static class GateActivity extends HostActivity {
        /**
         * Each report is appended, so tests can tell a first report from a second one by waiting
         * on the list size.
         */
        final List<String> countries = new ArrayList<>();

        @Override
        public void onLocationCheckFinished(String countryOfLocation) {
            countries.add(countryOfLocation);
        }
    }

    /**
     * The controller is kept so tests can drive pause, stop, start and resume after setup.
     */
    private ActivityController<GateActivity> controller;
    private GateActivity activity;
    /**
     * Shadow of the application's LocationManager, used to enable providers, seed last known fixes
     * and push live updates.
     */
    private ShadowLocationManager location;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        Context app = RuntimeEnvironment.getApplication();
        // Gives the app this installer package so the gate applies; otherInstallsSkipTheGate
        // replaces it to reach the path without the gate.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Network location is on by default; tests that need location off, or GPS alone, switch it
        // off themselves.
        location.setProviderEnabled(NETWORK_PROVIDER, true);
        network(true);
        DeviceGeocoder.country = null;
        // setup() takes the activity through create, start and resume before any test step runs.
        controller = Robolectric.buildActivity(GateActivity.class).setup();
        activity = controller.get();
    }

    /** The device is in the country; it has a last known location when withFix. */
    private void deviceIn(String country, boolean withFix) {
        // With withFix false no last known location exists, so the check has to wait for a live
        // update or give up.
        DeviceGeocoder.country = country;
        if (withFix) {
            // The seeded fix uses the network provider, matching the one setUp enables.
            location.setLastKnownLocation(NETWORK_PROVIDER, fix(NETWORK_PROVIDER));
        }
    }

    private void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * The time is set to now so the fix counts as current; the coordinates do not matter because
     * DeviceGeocoder ignores them.
     */
    private static Location fix(String provider) {
        Location fix = new Location(provider);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.1);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** The user answers the location permission request the gate made. */
    private void answerPermission(boolean allow) {
        // Also checks that the gate really asked, with LOCATION_REQUEST_CODE and fine location as
        // the first permission.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionsConstants.LOCATION_REQUEST_CODE, request.requestCode);
        assertEquals(ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        if (allow) {
            // The grant happens before the result is delivered, so any permission check the
            // activity makes afterwards sees it granted; on denial nothing is granted.
            shadowOf(activity.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    private AlertDialog shown(int messageRes) {
        // Dialogs may be posted to the main looper, so it is drained before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Fails when the latest dialog carries another message, so each call pins down exactly
        // which outcome appeared.
        assertEquals(activity.getString(messageRes), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches log lines in which the event is followed by ", userType: " and
     * USER_TYPE_GOOGLE_PLAY; the same event logged with any other user type does not count.
     */
    private static boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Velbelor")) {
            if (item.msg.contains(event + ", userType: " + HockeyTrackingConstants.USER_TYPE_GOOGLE_PLAY)) {
                return true;
            }
        }
        return false;
    }

    private boolean loginShown() {
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the looper first, then looks for the login dialog fragment by its tag.
        return activity.getSupportFragmentManager().findFragmentByTag("AuthLoginDialogFragment") != null;
    }

    private boolean permittedFlag() {
        return PreferencesUtils.getInstance(activity).getBooleanSharedPreference("is_permitted_country");
    }

    /**
     * The first popupLogin only asks for permission and shows no login; after GB is reported and
     * stored as permitted, the second popupLogin opens login directly.
     */
    @Test
    public void permittedCountryOpensLoginAfterPermissionGranted() {
        deviceIn("GB", true);
        activity.popupLogin();
        assertFalse(loginShown());
        answerPermission(true);
        // The report arrives asynchronously, so waitFor polls until GateActivity has received it.
        TestSupport.waitFor(() -> !activity.countries.isEmpty());
        assertEquals(Collections.singletonList("GB"), activity.countries);
        assertTrue(permittedFlag());
        assertTrue(logged(HockeyTrackingConstants.EVENT_PERMITTED));

        activity.popupLogin();
        assertTrue(loginShown());
    }

    @Test
    public void countryNotPermittedForGooglePlayShowsBadLocation() {
        // The permission is granted, yet the country is refused, the flag stays false and a denial
        // event is logged.
        deviceIn("FI", true); // permitted for other installs only
        activity.popupLogin();
        answerPermission(true);
        TestSupport.waitFor(() -> !activity.countries.isEmpty());
        assertFalse(permittedFlag());
        assertTrue(logged(HockeyTrackingConstants.EVENT_DENIED));
        // The first bad-location dialog is kept so it can be clicked later, after a second one has
        // appeared.
        AlertDialog closing = shown(R.string.location_bad_location_message);

        activity.popupLogin();
        // A repeat popupLogin brings the same message back again; its positive button neither
        // opens login nor finishes the screen.
        click(shown(R.string.location_bad_location_message), AlertDialog.BUTTON_POSITIVE);
        assertFalse(loginShown());
        assertFalse(activity.isFinishing());
        // Only the dialog shown after the check finishes the activity.
        click(closing, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNetworkOrNoLocationGiveTheirOwnOutcomes() {
        // Starts with no network, so once permission is granted the no-internet alert is the
        // outcome.
        network(false);
        activity.popupLogin();
        answerPermission(true);
        AlertDialog noInternet = shown(R.string.alert_error_no_internet_msg);
        assertTrue(logged(HockeyTrackingConstants.EVENT_NO_INTERNET));
        network(true);
        location.setProviderEnabled(NETWORK_PROVIDER, false);
        location.setProviderEnabled(GPS_PROVIDER, false);
        // Network is restored but both providers are now off, so the retry from the alert leads to
        // the enable-location prompt.
        click(noInternet, AlertDialog.BUTTON_POSITIVE); // retry: location is off now
        // Declining to enable location yields the unable-to-check message; no country is reported
        // and the flag stays false.
        click(shown(R.string.location_enable_message), AlertDialog.BUTTON_NEGATIVE);
        shown(R.string.location_unable_to_check_message);
        assertTrue(logged(HockeyTrackingConstants.EVENT_UNABLE_TO_CHECK));
        assertTrue(activity.countries.isEmpty());
        assertFalse(permittedFlag());
    }

    @Test
    public void declinedPermissionShowsRationaleThenAppSettings() {
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        activity.popupLogin();
        // Rationale is switched on after the request but before the denial, so the denial leads to
        // the rationale dialog.
        packages.setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        answerPermission(false);
        click(shown(R.string.permissions_location_rationale), AlertDialog.BUTTON_POSITIVE);
        // The rationale's positive button makes a new permission request rather than leaving the
        // last one in place.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission()); // asked again

        // With rationale off, a second denial leads to the permanently denied message, whose
        // button opens this app's details settings page through a package: URI.
        packages.setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, false);
        answerPermission(false);
        click(shown(R.string.permissions_location_denied), AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertFalse(permittedFlag());
    }

    @Test
    public void stopAndStartAreForwardedWhileWaitingForAFix() {
        // Only GPS remains and deviceIn gives no fix, so the check must register for live updates.
        location.setProviderEnabled(NETWORK_PROVIDER, false); // GPS only, no fix yet
        deviceIn("GB", false);
        activity.popupLogin();
        answerPermission(true);
        assertEquals(1, location.getLocationUpdateListeners(GPS_PROVIDER).size());
        // Stopping the activity must drop every listener, and restarting it must register again,
        // since the simulated fix below reaches the check.
        controller.pause().stop();
        assertTrue(location.getLocationUpdateListeners().isEmpty());
        controller.start().resume();
        location.simulateLocation(fix(GPS_PROVIDER));
        TestSupport.waitFor(() -> !activity.countries.isEmpty());
        assertEquals("GB", activity.countries.get(0));
        // Once a country is reported, no listener is left on any provider.
        assertTrue(location.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void returnFromLocationSettingsChecksAgain() {
        location.setProviderEnabled(NETWORK_PROVIDER, false);
        location.setProviderEnabled(GPS_PROVIDER, false);
        activity.popupLogin();
        answerPermission(true);
        // Choosing to enable location opens the location source settings for a result.
        click(shown(R.string.location_enable_message), AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        location.setProviderEnabled(NETWORK_PROVIDER, true);
        deviceIn("GB", true);
        // Even a cancelled result makes the gate check again, and the provider and fix enabled in
        // the meantime give a permitted GB.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        TestSupport.waitFor(() -> !activity.countries.isEmpty());
        assertTrue(permittedFlag());
    }

    @Test
    public void withoutAFixOrGeocoderAnEarlierPermittedAnswerStands() {
        deviceIn("GB", false);
        // With the permission granted beforehand, popupLogin checks at once and never requests it.
        shadowOf(activity.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        activity.popupLogin(); // already granted: checks at once
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // Idling past the wait with no fix ends in unable-to-check and no report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // no fix comes
        shown(R.string.location_unable_to_check_message);
        assertTrue(activity.countries.isEmpty());

        location.setLastKnownLocation(NETWORK_PROVIDER, fix(NETWORK_PROVIDER));
        // The first recheck finds a fix and records GB as permitted.
        activity.checkLocation();
        TestSupport.waitFor(() -> activity.countries.size() == 1);
        DeviceGeocoder.country = null; // the geocoder fails now
        // On the second recheck the geocoder throws, and the earlier permitted answer is reported
        // again, logged as EVENT_PERMITTED_CACHE.
        activity.checkLocation();
        TestSupport.waitFor(() -> activity.countries.size() == 2);
        assertEquals("GB", activity.countries.get(1));
        assertTrue(logged(HockeyTrackingConstants.EVENT_PERMITTED_CACHE));
    }

    @Test
    public void otherInstallsSkipTheGate() {
        // With any other installer, login opens straight away and location permission is never
        // requested.
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.example.store");
        activity.popupLogin();
        assertTrue(loginShown());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
