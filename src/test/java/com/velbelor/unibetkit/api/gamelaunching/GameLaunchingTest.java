/*
 * Tests game launching against a local backend. GameLaunchingURLServiceHelper builds a
 * per-supplier launch request URL, and GameLaunchingURLFactory fetches it and reports through a
 * GameLaunchingURLCallBack. The launch helper passes a Launch as that callback and blocks until
 * done is set, so each test can read the result fields synchronously. The flash test depends on
 * order: its first launch runs signed out, and the later ones run after
 * FetchGameLibraryAsyncTest.signIn.
 */
package com.velbelor.unibetkit.api.gamelaunching;

import static org.junit.Assert.*;

import android.net.Uri;

import com.velbelor.unibetkit.TestSupport;
import com.velbelor.unibetkit.api.casino.async.FetchGameLibraryAsyncTest;
import com.velbelor.unibetkit.api.gamelaunching.models.GameLaunchingURLError;
import com.velbelor.unibetkit.api.gamelaunching.models.GameSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class GameLaunchingTest {
    /**
     * Read again before each test, because every expected URL below is built from the backend's
     * own base URL.
     */
    private String base;

    /** What the launch handed to its callback. */
    private static final class Launch implements GameLaunchingURLCallBack {
        String launchingURL;
        String scriptURL;
        GameLaunchingURLError error;
        /**
         * The callback may run on another thread. Writing this volatile flag last makes the fields
         * set before it visible to the waiting test thread once it sees true.
         */
        volatile boolean done;

        public void onSuccess(String launchingURL, String scriptURL) {
            this.launchingURL = launchingURL;
            this.scriptURL = scriptURL;
            done = true;
        }

        /**
         * Setting done on the error path as well lets waitFor return when a launch fails, instead
         * of hanging.
         */
        public void onError(GameLaunchingURLError error) {
            this.error = error;
            done = true;
        }
    }

    /**
     * Always asks in fun mode (useRealMoney false) with locale en_GB. gameUrl matters only for
     * FLASH, which the other tests pass with a null gameId.
     */
    private static Launch launch(GameSupplier supplier, String gameId, String gameUrl) {
        Launch launch = new Launch();
        GameLaunchingURLFactory.get().getGameLaunchingURL(
                GameLaunchingURLServiceHelper.getGameLaunchRequestURL(supplier, gameId, "en_GB", gameUrl, false), launch);
        TestSupport.waitFor(() -> launch.done);
        return launch;
    }

    @Before
    public void setUp() throws Exception {
        base = TestSupport.backend().baseUrl();
    }

    @Test
    public void everySupplierHasItsOwnLaunchRequestAndFlashSendsOnlyTheGameUrl() {
        // Collects request paths. A second supplier with the same path makes paths.add return
        // false and fails the assertion.
        Set<String> paths = new HashSet<>();
        for (GameSupplier supplier : GameSupplier.values()) {
            String url = GameLaunchingURLServiceHelper.getGameLaunchRequestURL(
                    supplier, "g1", "en_GB", "https://games.example/flash/g1", true);
            // UNKNOWN is the one supplier with no request URL, so it is checked for null and
            // skipped.
            if (supplier == GameSupplier.UNKNOWN) {
                assertNull(url);
                continue;
            }
            Uri uri = Uri.parse(url);
            assertTrue(url, url.startsWith(base + "/") && uri.getPath().endsWith(".json") && paths.add(uri.getPath()));
            if (supplier == GameSupplier.FLASH) {
                // A flash request carries exactly one query parameter, with no id, locale or money
                // flag.
                assertEquals(Collections.singleton("gameUrl"), uri.getQueryParameterNames());
                assertEquals("https://games.example/flash/g1", uri.getQueryParameter("gameUrl"));
            } else {
                // For example, supplier value V gives uniqueGameId "g1@V". useRealMoney reads
                // "true" because this loop passes true.
                assertEquals("g1@" + supplier.getValue(), uri.getQueryParameter("uniqueGameId"));
                assertEquals("en_GB", uri.getQueryParameter("locale"));
                assertEquals("true", uri.getQueryParameter("useRealMoney"));
            }
        }
    }

    @Test
    public void launchGivesTheLaunchAndScriptUrlsOfEachAnswerForm() {
        // Each supplier's backend answer takes a different form. Only the NETENTERTAINMENT answer
        // yields a script URL, and the other two give null.
        Launch plain = launch(GameSupplier.PLAYNGO, "cafe-fortune", null);
        Launch inGame = launch(GameSupplier.EVOLUTION, "crown-roulette", null);
        Launch withScript = launch(GameSupplier.NETENTERTAINMENT, "aurora-reels", null);

        assertEquals(playUrl("cafe-fortune"), plain.launchingURL);
        assertEquals(playUrl("crown-roulette"), inGame.launchingURL);
        assertEquals(playUrl("aurora-reels"), withScript.launchingURL);
        assertNull(plain.scriptURL);
        assertNull(inGame.scriptURL);
        assertEquals(base + "/games/inclusion.js?gameId=aurora-reels", withScript.scriptURL);
    }

    private String playUrl(String gameId) {
        // playUrl("aurora-reels") gives base +
        // "/games/play?gameId=aurora-reels&mode=fun&locale=en_GB".
        return base + "/games/play?gameId=" + gameId + "&mode=fun&locale=en_GB";
    }

    @Test
    public void anAgeBlockIsToldApartFromOtherRefusals() {
        assertEquals(GameLaunchingURLError.AGEBLOCK, launch(GameSupplier.YGGDRASIL, "golden-spire", null).error);
        // Any refusal other than an age block comes back as UNKNOWNERROR.
        assertEquals(GameLaunchingURLError.UNKNOWNERROR, launch(GameSupplier.RED_TIGER, "storm-chaser", null).error);
    }

    @Test
    public void flashGamesLaunchWithTheSessionAndTheirAgeBlockIsAPlainString() {
        // The same flash game fails before sign-in and launches after it, in real mode and with no
        // locale parameter.
        assertEquals(GameLaunchingURLError.UNKNOWNERROR,
                launch(GameSupplier.FLASH, null, "https://games.example/flash/retro-sevens").error);
        FetchGameLibraryAsyncTest.signIn();

        assertEquals(base + "/games/play?gameId=retro-sevens&mode=real",
                launch(GameSupplier.FLASH, null, "https://games.example/flash/retro-sevens").launchingURL);
        assertEquals(GameLaunchingURLError.AGEBLOCK,
                launch(GameSupplier.FLASH, null, "https://games.example/flash/vintage-bandit").error);
    }
}
