/*
 * Checks which page the registration popup loads. The helper opens the popup on HostActivity and
 * takes the intent that was started for a result. It then builds VelbelorRegistrationActivity from
 * that intent and returns the last URL its web view loaded. Each test therefore only sets up a
 * country or an installer, then compares that URL.
 */
package com.velbelor.unibetkit.view.registration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.TestSupport;
import com.velbelor.unibetkit.cachemanager.registration.RegisterManager;
import com.velbelor.unibetkit.dao.CountryDao;
import com.velbelor.unibetkit.util.PreferencesUtils;
import com.velbelor.unibetkit.view.activity.HostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VelbelorRegistrationActivityTest {
    private HostActivity mHost;

    @Before
    public void setUp() throws Exception {
        // Runs before the host is built, so HostActivity starts with whatever TestSupport
        // prepares.
        TestSupport.backend();
        mHost = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    private String registrationPage() {
        mHost.popupRegistration();
        // Robolectric hands out each started-for-result intent once, so this takes the one the
        // popup just started.
        ShadowActivity.IntentForResult started = shadowOf(mHost).getNextStartedActivityForResult();
        // The popup must start the registration screen for a result, with this request code.
        assertEquals(10002, started.requestCode);
        VelbelorRegistrationActivity registration =
                Robolectric.buildActivity(VelbelorRegistrationActivity.class, started.intent).setup().get();
        return shadowOf((WebView) registration.findViewById(R.id.velbelor_webview)).getLastLoadedUrl();
    }

    @Test
    public void popupShowsRegistrationPageOfSelectedCountry() {
        assertEquals("https://www.brand-uk.example/registration?clientId=", registrationPage());
    }

    @Test
    public void storedCountryIsKeptAfterRestart() throws Exception {
        // The country model is looked up for the host's product, the same way the app would look
        // it up.
        CountryDao countries = new CountryDao(mHost, mHost.getVelbelorApplication().getVelbelorProduct());
        RegisterManager.getInstance().storeSelectedCountryModel(countries.getCountryForCountryCode("SE"));
        // The country is stored before the restart. The Swedish page can only appear afterwards if
        // the stored choice outlives the restart.
        TestSupport.restart();
        assertEquals("https://se.brand.example/registration?clientId=", registrationPage());
    }

    @Test
    public void googlePlayInstallRegistersOnlyFromPermittedCountry() {
        // With this installer name, the first popup must not open registration at once.
        mHost.getPackageManager().setInstallerPackageName(mHost.getPackageName(), "com.android.vending");
        mHost.popupRegistration(); // asks for the location first
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(mHost).getNextStartedActivity().getAction());
        // Once this flag is saved, the next popup goes straight to registration, with the same
        // page as in the default case.
        PreferencesUtils.getInstance(mHost).saveBooleanToSharedPreferences("is_permitted_country", true);
        assertEquals("https://www.brand-uk.example/registration?clientId=", registrationPage());
    }
}
