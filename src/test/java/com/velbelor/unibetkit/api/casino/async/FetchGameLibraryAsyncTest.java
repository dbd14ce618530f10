/*
 * Runs FetchGameLibraryAsync against the backend from TestSupport.backend() and checks what it
 * hands its FetchGameLibraryCallBack: the browse navigation, the game library, its tag model and
 * the lobby filters. Result records that callback and fetch() blocks until it fires; signIn() logs
 * in first so the lobby gains the player's own filters. Other tests give the fetch a CasinoApi
 * whose OkHttp interceptor rewrites answers into failing, empty or altered ones. The fetched
 * models are also kept by GameLibraryModelManager and read back after TestSupport.restart().
 * fetch, signIn, Result and ids are public static because CasinoApiServiceHelperTest reuses them.
 */
package com.velbelor.unibetkit.api.casino.async;

import static org.junit.Assert.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.velbelor.standin.StandInBackend;
import com.velbelor.unibetkit.TestSupport;
import com.velbelor.unibetkit.api.ApiVelbelorFactory;
import com.velbelor.unibetkit.api.authentication.AuthLoginServiceCallBack;
import com.velbelor.unibetkit.api.casino.CasinoAPIFactory;
import com.velbelor.unibetkit.api.casino.CasinoApi;
import com.velbelor.unibetkit.api.casino.interfaces.FetchGameLibraryCallBack;
import com.velbelor.unibetkit.api.casino.models.browse.GameLibraryTagModel;
import com.velbelor.unibetkit.api.casino.models.data.*;
import com.velbelor.unibetkit.api.casino.models.lobby.*;
import com.velbelor.unibetkit.api.casino.models.response.*;
import com.velbelor.unibetkit.api.models.data.AuthLoginError;
import com.velbelor.unibetkit.api.models.request.*;
import com.velbelor.unibetkit.api.models.response.LoginResponse;
import com.velbelor.unibetkit.app.VelbelorApplication;
import com.velbelor.unibetkit.cachemanager.casino.GameLibraryModelManager;
import com.velbelor.unibetkit.global.GlobalVariables;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

import okhttp3.*;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class FetchGameLibraryAsyncTest {
    private StandInBackend backend;

    /** What the fetch handed to its callback. */
    public static final class Result implements FetchGameLibraryCallBack {
        /**
         * Set only by onSuccess; browse stays null when the navigation request is refused, as
         * emptyOrRefusedAnswersLeaveTheirPartsOut checks.
         */
        public GameNavigationElementModel browse;
        public GameLibraryModel library;
        public GameLibraryTagModel tags;
        public LobbyGameFilterModel lobby;
        /**
         * Set by both callbacks so fetch() stops waiting on either outcome; failed tells the two
         * apart.
         */
        boolean done;
        boolean failed;

        @Override
        public void onSuccess(GameNavigationElementModel browse, GameLibraryModel library,
                              GameLibraryTagModel tags, LobbyGameFilterModel lobby) {
            this.browse = browse;
            this.library = library;
            this.tags = tags;
            this.lobby = lobby;
            done = true;
        }

        @Override
        public void onError() {
            failed = done = true;
        }
    }

    public static Result fetch(CasinoApi casinoApi) {
        Result result = new Result();
        // execute() runs the fetch asynchronously, and waitFor polls done until a callback has
        // fired.
        new FetchGameLibraryAsync(casinoApi, result).execute();
        TestSupport.waitFor(() -> result.done);
        return result;
    }

    /** Signs jdoe in as the login dialog does. */
    public static void signIn() {
        // Only the credentials are set; the captcha response is null and the statistics request
        // empty, and any error or captcha request fails the test.
        LoginRequest request = new LoginRequest();
        request.loginId = "jdoe";
        request.loginSecret = "secret1";
        VelbelorApplication application = (VelbelorApplication) RuntimeEnvironment.getApplication();
        ApiVelbelorFactory.get().login(application.getVelbelorProduct(), "jdoe", "secret1", null,
                new UserStatisticsRequest(), request, new AuthLoginServiceCallBack() {
                    public void onSuccess(LoginResponse loginResponse) { }
                    public void onError(AuthLoginError error) { fail(error.name()); }
                    public void onReCaptcha(String key) { fail(key); }
                });
        // Waits on the session flag rather than the callback, since only an authenticated session
        // matters to the fetches that follow.
        TestSupport.waitFor(GlobalVariables::isAuthenticated);
    }

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
    }

    @Test
    public void signedOutFetchFillsBrowseLibraryAndLobbyAndSurvivesARestart() throws Exception {
        // The API is built with the current session cookie, and no login has happened in this
        // test.
        Result result = fetch(CasinoAPIFactory.get(GlobalVariables.cookie));
        Map<String, GameModel> games = result.library.getGames();
        GameFilterModel gameTypes = result.browse.getFilters().get(0);
        // Two levels down from the game-type filter; isDescendantOf must follow the parent links
        // across both.
        GameFilterModel megaways = gameTypes.getFilters().get(0).getFilters().get(0);
        assertTrue(megaways.isDescendantOf(gameTypes));
        assertEquals(11, games.size());
        assertEquals(set("crown-roulette", "royal-blackjack"), result.tags.getGames().get("live").getGames().keySet());

        LobbyGameFilterModel lobby = result.lobby;
        // The player's own filters stay null when signed out.
        assertNull(lobby.getLastPlayedFilterModel());
        assertNull(lobby.getMyTopWinsFilterModels());
        assertNull(lobby.getMyFavouritesFilterModels());
        assertEquals(Arrays.asList("aurora-reels", "crown-roulette", "golden-spire", "lucky-lantern"),
                ids(lobby.getVelbelorPicksFilterModel().getGameModes()));
        List<GameModel> newest = lobby.getNewestFilterModel().getGameModes();
        assertEquals(Arrays.asList("aurora-reels", "cafe-fortune", "golden-spire"), ids(newest));
        // Lobby entries are the very GameModel objects in the library map, so the NEW ribbon set
        // on them shows in the library too.
        assertSame(games.get("aurora-reels"), newest.get(0));
        assertSame(GameRibbonType.NEW, newest.get(0).ribbon);
        GameModel megaVault = games.get("mega-vault");
        assertTrue(lobby.getJackpotFilterModels().getGameModes().contains(megaVault));
        assertEquals("jp-mega-vault", megaVault.getJackpotId());
        // The jackpot id and amount come from the jackpot answer and are merged into the library's
        // game.
        assertTrue(megaVault.getJackpotAmount() > 1250000);
        assertEquals(set("crown-roulette", "royal-blackjack", "blackjack-classic"),
                set(ids(lobby.getTablesCardsFilterModel().getGameModes()).toArray()));
        assertEquals(set("cafe-fortune", "royal-blackjack", "golden-spire"),
                set(ids(lobby.getExclusivesFilterModel().getGameModes()).toArray()));
        GameModel topWin = lobby.getTopWinsFilterModels().get(TopWinsPeriod.WEEK).getItems().get(0).getGame();
        // Top-win items point at the library's own game objects too.
        assertSame(games.get(topWin.getGameId()), topWin);
        assertFalse(lobby.getFavouritesFilterModels().getGameModes().isEmpty());
        assertEquals("For you", lobby.getPersonalisedFilterModel().getTitle());
        assertEquals(1, lobby.getRandomSpinGameModel().getGameModes().size());
        assertEquals(Arrays.asList("aurora-reels", "lucky-lantern", "storm-chaser"), ids(lobby.getTournamentFilterModel()
                .getTournamentsModel().getTournaments().get(0).getGoalCriteria().getGameModels()));
        // The popularity order must equal the mostPopular answer, read separately by
        // mostPopularIds().
        assertEquals(mostPopularIds(), result.library.getPopularityArrayList());

        GameLibraryModelManager manager = GameLibraryModelManager.getInstance();
        // The fetch stores the same instances it handed the callback in GameLibraryModelManager.
        assertSame(result.browse, manager.getBrowseGameNavigationElementModel());
        assertSame(result.library, manager.getGameLibraryModel());
        assertSame(lobby, manager.getLobbyGameFilterModel());
        TestSupport.restart();
        manager = GameLibraryModelManager.getInstance();
        GameLibraryModel cached = manager.getGameLibraryModel();
        // After the restart the models are new instances, so only keys, ids and values are
        // compared.
        assertEquals(games.keySet(), cached.getGames().keySet());
        assertEquals(result.library.getPopularityArrayList(), cached.getPopularityArrayList());
        assertEquals("jp-mega-vault", cached.getGames().get("mega-vault").getJackpotId());
        assertEquals(result.tags.getGames().keySet(), manager.getGameLibraryTagModel().getGames().keySet());
        assertEquals(ids(newest), ids(manager.getLobbyGameFilterModel().getNewestFilterModel().getGameModes()));
    }

    @Test
    public void signedInFetchAddsThePlayersFiltersAndASignedOutReloadDropsThem() {
        // Signed in before the fetch so CasinoAPIFactory gets the session cookie and the lobby
        // gains the player's filters.
        signIn();
        LobbyGameFilterModel lobby = fetch(CasinoAPIFactory.get(GlobalVariables.cookie)).lobby;
        assertTrue(ids(lobby.getLastPlayedFilterModel().getGameModes()).containsAll(Arrays.asList("lucky-lantern", "crown-roulette")));
        List<String> myWins = new ArrayList<>();
        // Month-period wins of the player, in the order the lobby lists them.
        for (WinModel win : lobby.getMyTopWinsFilterModels().get(TopWinsPeriod.MONTH).getItems()) {
            myWins.add(win.getGame().getGameId());
        }
        assertEquals(Arrays.asList("aurora-reels", "cafe-fortune", "crown-roulette"), myWins);
        assertEquals(Arrays.asList("cafe-fortune", "crown-roulette"), ids(lobby.getMyFavouritesFilterModels().getGameModes()));

        GlobalVariables.logout();
        LobbyGameFilterModel reloaded = fetch(CasinoAPIFactory.get(GlobalVariables.cookie)).lobby;
        // The reload returns the same lobby object with the player's filters set back to null, not
        // a new model.
        assertSame(lobby, reloaded);
        assertNull(reloaded.getLastPlayedFilterModel());
        assertNull(reloaded.getMyFavouritesFilterModels());
    }

    @Test
    public void aPersonalisedFilterIsAddedWhenTheLobbyHasNone() {
        // Every response body has "lobby.personalised" renamed, so the lobby arrives without a
        // personalised filter.
        PersonalisedFilterModel personalised = fetch(casinoApi(chain -> {
            Response response = chain.proceed(chain.request());
            String body = response.body().string().replace("lobby.personalised", "lobby.dropped");
            // string() consumed the original body, so the response needs a new one.
            return response.newBuilder().body(ResponseBody.create(null, body)).build();
        })).lobby.getPersonalisedFilterModel();

        // The fetch adds its own personalised filter, titled "Personalised" rather than the served
        // "For you", and fills it with games.
        assertSame(GameLobbyFilterType.PERSONALISED, personalised.getFilterType());
        assertEquals("Personalised", personalised.getTitle());
        assertFalse(personalised.getGameModes().isEmpty());
    }

    @Test
    public void aFailingLibraryRequestGivesOnError() {
        // The library request goes to a path that doesn't exist, so the fetch reports onError and
        // the manager holds no library.
        Result result = fetch(casinoApi(chain -> chain.proceed(chain.request().newBuilder().url(chain.request().url()
                .toString().replace("/getGamesByMarketAndDevice.json", "/missing.json")).build())));
        assertTrue(result.failed);
        assertNull(GameLibraryModelManager.getInstance().getGameLibraryModel());
    }

    @Test
    public void emptyOrRefusedAnswersLeaveTheirPartsOut() {
        Result result = fetch(casinoApi(chain -> {
            Response response = chain.proceed(chain.request());
            String url = chain.request().url().toString();
            // A 500 on the navigation filtering request leaves browse null without failing the
            // fetch.
            if (url.endsWith("id=game.navigation.casinoapp.casino.filtering")) {
                return response.newBuilder().code(500).build();
            }
            // These answers become JSON null, so the lobby parts built from them are null, while
            // exclusives, built from other answers, are still filled.
            return url.matches(".*/(getNewGamesByMarketAndDevice|currentJackpots|topWins|personalisedGames)\\.json.*")
                    ? response.newBuilder().body(ResponseBody.create(null, "null")).build() : response;
        }));
        assertFalse(result.failed);
        assertNull(result.browse);
        assertNull(result.lobby.getNewestFilterModel());
        assertNull(result.lobby.getJackpotFilterModels());
        assertNull(result.lobby.getTopWinsFilterModels().get(TopWinsPeriod.WEEK));
        assertNull(result.lobby.getPersonalisedFilterModel());
        assertEquals(set("cafe-fortune", "royal-blackjack", "golden-spire"),
                set(ids(result.lobby.getExclusivesFilterModel().getGameModes()).toArray()));

        LobbyGameFilterModel lobby = fetch(casinoApi(chain -> {
            Response response = chain.proceed(chain.request());
            // A null main lobby navigation drops the picks filter, but the tournaments still
            // arrive.
            return chain.request().url().toString().endsWith("id=game.navigation.casinoapp.casino")
                    ? response.newBuilder().body(ResponseBody.create(null, "null")).build() : response;
        })).lobby;
        assertNull(lobby.getVelbelorPicksFilterModel());
        assertFalse(lobby.getTournamentFilterModel().getTournamentsModel().getTournaments().isEmpty());
    }

    /** A casino API on the stand-in whose answers pass through the interceptor. */
    private CasinoApi casinoApi(Interceptor interceptor) {
        // Retrofit needs a base URL ending in "/", hence the appended slash; the interceptor sits
        // on this client alone.
        return new Retrofit.Builder().baseUrl(backend.baseUrl() + "/")
                .client(new OkHttpClient.Builder().addInterceptor(interceptor).build())
                .addConverterFactory(GsonConverterFactory.create()).build().create(CasinoApi.class);
    }

    private List<String> mostPopularIds() throws Exception {
        // Read with a plain client so the expected popularity order doesn't depend on the code
        // under test.
        String body = new OkHttpClient().newCall(new Request.Builder().url(backend.baseUrl()
                + "/game-library-rest-api/public/mostPopular.json?count=100").build()).execute().body().string();
        List<String> ids = new ArrayList<>();
        for (JsonElement item : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("items")) {
            ids.add(item.getAsJsonObject().get("gameId").getAsString());
        }
        return ids;
    }

    private static Set<Object> set(Object... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    /**
     * The game ids in list order, so order checks compare plain strings.
     */
    public static List<String> ids(List<GameModel> games) {
        List<String> ids = new ArrayList<>();
        for (GameModel game : games) {
            ids.add(game.getGameId());
        }
        return ids;
    }
}
