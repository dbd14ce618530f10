/*
 * Checks GlobalVariablesManager, TournamentModelManager and RegisterManager. Each test writes
 * values, calls TestSupport.restart, then reads them back to see which values persist. The
 * settings test also pins what the reads return before anything is stored. Stored jurisdiction and
 * locale, the selected country and the tournament list all come back after the restart, but the
 * selected tournament does not. The country and tournament objects are compared with
 * checkIsSameCountryModel and by their Gson JSON, not with equals.
 */
package com.velbelor.unibetkit.cachemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.velbelor.unibetkit.TestSupport;
import com.velbelor.unibetkit.api.casino.models.response.TournamentsModel;
import com.velbelor.unibetkit.api.casino.models.tournament.MyScore;
import com.velbelor.unibetkit.app.VelbelorApplication;
import com.velbelor.unibetkit.cachemanager.authentication.GlobalVariablesManager;
import com.velbelor.unibetkit.cachemanager.casino.TournamentModelManager;
import com.velbelor.unibetkit.cachemanager.registration.RegisterManager;
import com.velbelor.unibetkit.dao.CountryDao;
import com.velbelor.unibetkit.global.GlobalVariables;
import com.velbelor.unibetkit.model.CountryModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GlobalVariablesManager, TournamentModelManager and RegisterManager, before and after a restart. */
@RunWith(RobolectricTestRunner.class)
public class CacheManagersTest {
    private final VelbelorApplication app = (VelbelorApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
    }

    @Test
    public void settingsDefaultToTheLocaleUntilStored() throws Exception {
        // With nothing stored and LOCALE sv_SE, only the currency follows the locale (SEK).
        // Jurisdiction stays MT and the locale stays en_MT.
        GlobalVariables.LOCALE = "sv_SE";
        assertEquals("MT", GlobalVariablesManager.readJurisdiction());
        assertEquals("SEK", GlobalVariablesManager.readCurrency());
        assertEquals("en_MT", GlobalVariablesManager.readLocale(app));

        GlobalVariablesManager.storeJurisdiction("DK");
        GlobalVariablesManager.storeLocale("da_DK");
        TestSupport.restart();
        assertEquals("DK", GlobalVariablesManager.readJurisdiction());
        // Once a locale is stored, it can be read back without a context.
        assertEquals("da_DK", GlobalVariablesManager.readLocale(null));
    }

    @Test
    public void tournamentListAndSelectedCountryOutliveARestart() throws Exception {
        CountryModel sweden = new CountryDao(app, app.getVelbelorProduct()).getCountryForCountryCode("SE");
        RegisterManager.getInstance().storeSelectedCountryModel(sweden);
        // Gson parses single-quoted JSON because fromJson reads leniently.
        TournamentsModel open = new Gson().fromJson("{'tournaments':[{'id':'t1'}]}", TournamentsModel.class);
        TournamentModelManager.getInstance().setTournamentsModel(open);
        // The selected tournament is set along with a fresh MyScore and a null third argument.
        TournamentModelManager.getInstance().setTournamentModel(open.getTournaments().get(0), new MyScore(), null);

        TestSupport.restart();
        assertTrue(sweden.checkIsSameCountryModel(RegisterManager.getInstance().getSelectedCountryModel()));
        assertEquals(new Gson().toJson(open), new Gson().toJson(TournamentModelManager.getInstance().getTournamentsModel()));
        // The selected tournament is not kept across the restart, unlike the list.
        assertNull(TournamentModelManager.getInstance().getTournament());
    }
}
