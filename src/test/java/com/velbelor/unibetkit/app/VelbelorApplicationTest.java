/*
 * Uses the application Robolectric creates from the manifest. It checks that this is a
 * VelbelorApplication that exposes itself through a static getter, and that it builds a product
 * with the expected brand, age gate and deep-link identifier. It then shows that the static
 * managers store data through that same context.
 */
package com.velbelor.unibetkit.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.preference.PreferenceManager;

import com.velbelor.unibetkit.TestSupport;
import com.velbelor.unibetkit.cachemanager.CacheManager;
import com.velbelor.unibetkit.cachemanager.authentication.AuthManager;
import com.velbelor.unibetkit.unibetenum.KindredBrand;
import com.velbelor.unibetkit.unibetenum.VelbelorDeepLink;
import com.velbelor.unibetkit.view.authentication.fingerprint.FingerprintHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VelbelorApplicationTest {
    @Test
    public void manifestApplicationBuildsProductAndLendsItsContext() throws Exception {
        // Called, as in the other tests, before the application is used; its return value is not
        // needed here.
        TestSupport.backend();
        VelbelorApplication app = (VelbelorApplication) RuntimeEnvironment.getApplication();
        assertSame(app, VelbelorApplication.getVelbelorAppContext());
        assertNotNull(app.getAccountManager());

        VelbelorProduct product = app.getVelbelorProduct();
        assertEquals(KindredBrand.VELBELOR, product.getBrand());
        // The age gate for GB is 18.
        assertEquals(Integer.valueOf(18), product.getAgeGateDOBForCountries().get("GB"));
        assertEquals("mypaymenthistory", product.getDeepLinkIndentifier(VelbelorDeepLink.MYPAYMENTHISTORY));

        // the static managers work through the application's context
        CacheManager.get().store("v", "k");
        assertEquals("v", PreferenceManager.getDefaultSharedPreferences(app).getString("k", null));
        AuthManager.getInstance().storePassword("secret1");
        // The password round-trips through AuthManager.
        assertEquals("secret1", AuthManager.getInstance().readPassword());
        // Fingerprint authentication reports unavailable in this test environment.
        assertFalse(FingerprintHelper.isFingerprintAuthenticationAvailable());
    }
}
