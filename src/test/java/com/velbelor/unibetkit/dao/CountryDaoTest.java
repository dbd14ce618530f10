/*
 * Tests CountryDao over the product's locale list and GlobalVariables.getRegistrationPage, which
 * builds a registration URL from a country, the build type and CLIENT_ID. Several tests pin the
 * default selection: GB, or the country in COUNTRY_CODE when the list contains it. Registration
 * hosts change with the build type set through VelbelorAppConfigureManager.configure.
 */
package com.velbelor.unibetkit.dao;

import static org.junit.Assert.assertEquals;

import com.velbelor.unibetkit.TestSupport;
import com.velbelor.unibetkit.app.VelbelorAppConfigureManager;
import com.velbelor.unibetkit.app.VelbelorApplication;
import com.velbelor.unibetkit.app.VelbelorProduct;
import com.velbelor.unibetkit.global.GlobalVariables;
import com.velbelor.unibetkit.model.BuildTypes;
import com.velbelor.unibetkit.model.CountryModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The product's countries and, from them, GlobalVariables.getRegistrationPage. */
@RunWith(RobolectricTestRunner.class)
public class CountryDaoTest {
    private final VelbelorApplication app = (VelbelorApplication) RuntimeEnvironment.getApplication();

    /**
     * Runs both before and after each test, so the CLIENT_ID set by a test does not carry over to
     * the next one.
     */
    @Before
    @After
    public void reset() throws Exception {
        TestSupport.backend();
        GlobalVariables.CLIENT_ID = "";
    }

    private CountryDao countries() {
        return new CountryDao(app, app.getVelbelorProduct());
    }

    @Test
    public void listsTheProductsLocalesAndTracksTheSelection() {
        CountryDao dao = countries();
        StringBuilder locales = new StringBuilder();
        // Builds "icu_country currency, " for each entry, so the assertion pins both the values
        // and their order.
        for (CountryModel country : dao.getAllCountries()) {
            locales.append(country.getCodeICU()).append('_').append(country.getCodeCountry()).append(' ')
                    .append(country.getCurrency()).append(", ");
        }
        assertEquals("nl_BE EUR, fr_BE EUR, da_DK DKK, de_DE EUR, nl_NL EUR, nb_NO NOK, ro_RO RON, fi_FI EUR, "
                + "sv_SE SEK, en_GB GBP, en_IE EUR, ", locales.toString());
        // With no other choice, UK is selected.
        assertEquals("United Kingdom", dao.getSelectedCountry().getCountryName());
        // The selection is moved by position, looked up from the country code.
        dao.setSelect(true, dao.getCountryPosition("SE"));
        assertEquals("SE", dao.getSelectedCountry().getCodeCountry());

        GlobalVariables.COUNTRY_CODE = "DK";
        // A new DAO starts on COUNTRY_CODE when the list contains it. US is not in the list, so it
        // falls back to GB.
        assertEquals("DK", countries().getSelectedCountry().getCodeCountry());
        GlobalVariables.COUNTRY_CODE = "US";
        assertEquals("GB", countries().getSelectedCountry().getCodeCountry());
        CountryDao nordics = new CountryDao(app, new VelbelorProduct(app) {
            @Override
            public String[] getLocaleIdentifiers() {
                return new String[]{"sv_SE", "da_DK"};
            }
        });
        // The array puts sv_SE first, yet DK is the expected selection.
        assertEquals("DK", nordics.getSelectedCountry().getCodeCountry()); // the first, with no UK entry
    }

    @Test
    public void registrationPageFollowsTheBuildTypeAndCountry() {
        CountryModel belgium = countries().getCountryForCountryCode("BE");
        CountryModel unknown = CountryModel.init("Atlantis");
        GlobalVariables.CLIENT_ID = "app-1";
        // Belgium's own host, with clientId appended.
        assertEquals("https://nl.brand-be.example/registration?clientId=app-1", GlobalVariables.getRegistrationPage(belgium));
        VelbelorAppConfigureManager.configure(BuildTypes.QA, null, null);
        // QA changes the host's environment part.
        assertEquals("https://nl-qa1.brand-be.example/registration?clientId=app-1", GlobalVariables.getRegistrationPage(belgium));
        VelbelorAppConfigureManager.configure(BuildTypes.SI, null, null);
        // A country the DAO does not know uses the generic host, shown here under SI.
        assertEquals("https://www-si1.brand.example/registration?clientId=app-1", GlobalVariables.getRegistrationPage(unknown));
    }
}
