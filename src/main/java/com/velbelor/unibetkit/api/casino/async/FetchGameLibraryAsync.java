/*
 * Loads the casino game catalogue on a background thread and builds the browse, tag and lobby
 * filter data from it, then hands everything to the cache and a callback on completion. The steps
 * share instance fields: the full game library is fetched first, and every later step resolves
 * game ids or partial game models against it. The browse step may replace that library with a
 * union that includes games found by tag, and the lobby step fills one LobbyGameFilterModel filter
 * by filter, often with one extra request per filter. The task fails only when an IOException
 * escapes doFetching; several optional steps swallow their own errors or return null.
 */
package com.velbelor.unibetkit.api.casino.async;

import android.os.AsyncTask;

import com.velbelor.unibetkit.BuildConfig;
import com.velbelor.unibetkit.api.casino.CasinoApi;
import com.velbelor.unibetkit.api.casino.CasinoApiURLConstant;
import com.velbelor.unibetkit.api.casino.interfaces.FetchGameLibraryCallBack;
import com.velbelor.unibetkit.api.casino.models.browse.GameLibraryTagModel;
import com.velbelor.unibetkit.api.casino.models.data.GameFilterModel;
import com.velbelor.unibetkit.api.casino.models.data.GameModel;
import com.velbelor.unibetkit.api.casino.models.data.GameRibbonType;
import com.velbelor.unibetkit.api.casino.models.data.JackpotModel;
import com.velbelor.unibetkit.api.casino.models.data.TopWinsPeriod;
import com.velbelor.unibetkit.api.casino.models.data.WinModel;
import com.velbelor.unibetkit.api.casino.models.lobby.ExclusivesFilterModel;
import com.velbelor.unibetkit.api.casino.models.lobby.FavouritesFilterModel;
import com.velbelor.unibetkit.api.casino.models.lobby.GameLobbyFilterType;
import com.velbelor.unibetkit.api.casino.models.lobby.JackpotFilterModel;
import com.velbelor.unibetkit.api.casino.models.lobby.LastPlayedFilterModel;
import com.velbelor.unibetkit.api.casino.models.lobby.LobbyGameFilterModel;
import com.velbelor.unibetkit.api.casino.models.lobby.NewestFilterModel;
import com.velbelor.unibetkit.api.casino.models.lobby.PersonalisedFilterModel;
import com.velbelor.unibetkit.api.casino.models.lobby.RandomSpinFilterModel;
import com.velbelor.unibetkit.api.casino.models.lobby.TablesCardsFilterModel;
import com.velbelor.unibetkit.api.casino.models.lobby.TopWinsFilterModel;
import com.velbelor.unibetkit.api.casino.models.lobby.TournamentFilterModel;
import com.velbelor.unibetkit.api.casino.models.lobby.VelbelorPicksFilterModel;
import com.velbelor.unibetkit.api.casino.models.response.GameLibraryModel;
import com.velbelor.unibetkit.api.casino.models.response.GameMostPopularModel;
import com.velbelor.unibetkit.api.casino.models.response.GameNavigationElementModel;
import com.velbelor.unibetkit.api.casino.models.response.TournamentsModel;
import com.velbelor.unibetkit.api.casino.models.tournament.Tournament;
import com.velbelor.unibetkit.api.casino.utils.CasinoApiServiceHelper;
import com.velbelor.unibetkit.cachemanager.casino.GameLibraryModelManager;
import com.velbelor.unibetkit.global.GlobalVariables;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The Object params given to execute are never read; the Boolean result only tells onPostExecute
 * whether doFetching finished without an IOException.
 */
public class FetchGameLibraryAsync extends AsyncTask<Object, Void, Boolean> {
    private static final String TAG = "FetchGameLibraryAsync";

    /**
     * Retrofit service used for every request in this task; each call is run synchronously with
     * execute(), so all of them happen in order on the background thread.
     */
    private CasinoApi casinoApi;
    /**
     * Stays null if the browse request is unsuccessful or its body or filters are null; it is
     * still passed on in onPostExecute.
     */
    private GameNavigationElementModel browseGameNavigationElementModel; //initialized in doBrowseGameLibraryModelFetching()
    private GameLibraryModel gameLibraryModel; //initialized in doGameLibraryModelFetching()
    /**
     * The initial empty instance is what gets delivered when the lobby response has no body or no
     * filters; the tournaments step also writes into whichever instance this field holds at that
     * point.
     */
    private LobbyGameFilterModel lobbyGameFilterModel = new LobbyGameFilterModel(); //replaced in doLobbyGameLibraryModelFetching()
    private FetchGameLibraryCallBack fetchGameLibraryCallBack;

    /**
     * Kept as this empty model when the browse request fails softly; EXCLUSIVES filters in the
     * lobby step also add tag entries to it.
     */
    private GameLibraryTagModel gameLibraryTagModel = new GameLibraryTagModel(); //replaced in doBrowseGameLibraryModelFetching()

    /**
     * Both arguments are stored without checks; the callback is invoked in onPostExecute, so it
     * must not be null when the task completes.
     */
    public FetchGameLibraryAsync(CasinoApi casinoApi, FetchGameLibraryCallBack callBack) {
        this.casinoApi = casinoApi;
        fetchGameLibraryCallBack = callBack;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // Only IOException is turned into a false result; other exceptions are not caught here.
        try {
            doFetching();
            return true;
        } catch (IOException e) {
        }
        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // Runs on the main thread after doInBackground; the manager is updated before the
        // callback, so code reached from onSuccess already sees the new data through
        // GameLibraryModelManager.
        if (result) {
            GameLibraryModelManager.getInstance().setGameLibraries(browseGameNavigationElementModel, gameLibraryModel, gameLibraryTagModel, lobbyGameFilterModel);
            fetchGameLibraryCallBack.onSuccess(browseGameNavigationElementModel, gameLibraryModel, gameLibraryTagModel, lobbyGameFilterModel);
        } else {
            fetchGameLibraryCallBack.onError();
        }
    }

    /**
     * The order matters: the library must be loaded before anything is mapped against it, browse
     * runs before lobby so EXCLUSIVES and TABLECARDS see the tag model and the unioned library,
     * most popular works on that final library, and tournaments attach to the lobby model built
     * just before.
     */
    private void doFetching() throws IOException {
        doGameLibraryModelFetching();
        doBrowseGameLibraryModelFetching();
        doLobbyGameLibraryModelFetching();
        doMostPopularFetching();
        if (BuildConfig.ENABLE_TOURNAMENT) {
            doTournamentsFetching();
        }
    }

    /**
     * Optional step: an unsuccessful response is skipped and an IOException is swallowed, so
     * tournaments never make the whole task fail.
     */
    private void doTournamentsFetching() {
        try {
            Call<TournamentsModel> callOpenTournaments = casinoApi.getOpenTournaments(CasinoApiURLConstant.getOpenTournamentsURLString);
            Response<TournamentsModel> response = callOpenTournaments.execute();

            if (response.isSuccessful()) {
                TournamentFilterModel tournamentFilterModel = new TournamentFilterModel();
                TournamentsModel tournamentsModel = response.body();

                if (tournamentsModel != null && tournamentsModel.getTournaments() != null) {
                    if (tournamentsModel.getTournaments().size() > 0) {
                        for (Tournament tournament : tournamentsModel.getTournaments()) {
                            // Tournaments without goal criteria or without game ids keep no game
                            // models; the rest get their ids turned into GameModel objects taken
                            // from the loaded library.
                            if (tournament.getGoalCriteria() != null && tournament.getGoalCriteria().getGames() != null) {
                                if (tournament.getGoalCriteria().getGames().size() > 0) {
                                    List<GameModel> tournamentGameModels = CasinoApiServiceHelper.getGamesByGameIds(tournament.getGoalCriteria().getGames(), gameLibraryModel);
                                    tournament.getGoalCriteria().setGameModels(tournamentGameModels);
                                }
                            }
                        }
                    }
                }

                // Reached for every successful response, so a null body still produces a
                // tournament filter whose tournaments model is null.
                tournamentFilterModel.setTournamentsModel(tournamentsModel);
                tournamentFilterModel.setFilterType(GameLobbyFilterType.TOURNAMENTS);
                lobbyGameFilterModel.setTournamentFilterModel(tournamentFilterModel);
            }
        } catch (IOException ex) {
            //Do not need to show error here.
        }
    }

    /**
     * The only request that must return a body: an unsuccessful response or a null body throws,
     * which ends doFetching before any other step runs.
     */
    private void doGameLibraryModelFetching() throws IOException {
        Call<GameLibraryModel> callAllGames = casinoApi.getGamesByMarketAndDevice(CasinoApiURLConstant.getGamesByMarketAndDeviceURLString);
        Response<GameLibraryModel> response = callAllGames.execute();

        if (response.isSuccessful() && response.body() != null) {
            gameLibraryModel = response.body();
        } else {
            throw new IOException();
        }
    }

    /**
     * An unsuccessful lobby response throws and fails the task, unlike the browse step, which just
     * returns.
     */
    private void doLobbyGameLibraryModelFetching() throws IOException {
        //id is passed as part of the request
        Call<GameNavigationElementModel> callLobbyNavigationElement = casinoApi.getGameNavigationElementWithId(CasinoApiURLConstant.getGameNavigationElementURLString, "game.navigation.casinoapp.casino");
        Response<GameNavigationElementModel> response = callLobbyNavigationElement.execute();
        if (!response.isSuccessful()) {
            throw new IOException();
        }

        GameNavigationElementModel gameNavigationElementModel = response.body();

        if (gameNavigationElementModel != null && gameNavigationElementModel.getFilters() != null) {
            //We do not want to overwrite entire filter model class. So we reset it first and update only values if they changed
            lobbyGameFilterModel = GameLibraryModelManager.getInstance().getLobbyGameFilterModel();
            if (lobbyGameFilterModel == null) {
                lobbyGameFilterModel = new LobbyGameFilterModel();
            } else {
                lobbyGameFilterModel.resetModel();
            }

            for (GameFilterModel filterModel : gameNavigationElementModel.getFilters()) {
                // Each filter id from the response picks one branch; a type can appear more than
                // once, and later filters of the same type overwrite the earlier result except for
                // the top-wins maps, which are keyed by period.
                GameLobbyFilterType gameLobbyFilterType = GameLobbyFilterType.fromValue(filterModel.getId());
                switch (gameLobbyFilterType) {
                    case LASTPLAYED:
                        // Skipped entirely for guests, so the setter is not called and the model
                        // keeps whatever resetModel left; for a signed-in user a null fetch result
                        // is still stored.
                        if (GlobalVariables.isAuthenticated()) {
                            LastPlayedFilterModel lastPlayedFilterModel = doGetRecentlyGamesFetching();
                            if (lastPlayedFilterModel != null) {
                                // The recently played items are turned into GameModel objects from
                                // the library before the filter's default values are copied in.
                                lastPlayedFilterModel.getGamesByGames(lastPlayedFilterModel.getItems(), gameLibraryModel);
                                lastPlayedFilterModel.addDefaultValues(filterModel);
                            }
                            lobbyGameFilterModel.setLastPlayedFilterModel(lastPlayedFilterModel);
                        }
                        break;

                    case UNIBETPICKS:
                        // Needs no request: the game ids come with the filter itself and are
                        // resolved against the library.
                        VelbelorPicksFilterModel velbelorPicksFilterModel = new VelbelorPicksFilterModel();
                        velbelorPicksFilterModel.getGamesByGameIds(filterModel.getGames(), gameLibraryModel);
                        velbelorPicksFilterModel.addDefaultValues(filterModel);
                        lobbyGameFilterModel.setVelbelorPicksFilterModel(velbelorPicksFilterModel);
                        break;

                    case NEWEST:
                        // Makes one new-games request each time a NEWEST filter appears; a null
                        // result is stored as is.
                        NewestFilterModel newestFilterModel = doGetNewGamesFetching();
                        if (newestFilterModel != null) {
                            newestFilterModel.addDefaultValues(filterModel);
                        }
                        lobbyGameFilterModel.setNewestFilterModel(newestFilterModel);
                        break;

                    case JACKPOT:
                        JackpotFilterModel jackpotFilterModel = doGetJackpotGamesFetching();
                        if (jackpotFilterModel != null) {
                            jackpotFilterModel.addDefaultValues(filterModel);
                        }
                        lobbyGameFilterModel.setJackpotFilterModels(jackpotFilterModel);
                        break;

                    case TABLECARDS:
                        TablesCardsFilterModel tablesCardsFilterModel = new TablesCardsFilterModel();
                        // Wraps this single filter in a one-element list so handleFiltersChange
                        // works on it alone, using the library and the tag model built by the
                        // browse step.
                        tablesCardsFilterModel.setGameModes(CasinoApiServiceHelper.handleFiltersChange(new ArrayList<>(Collections.singletonList(filterModel)), gameLibraryModel, gameLibraryTagModel));
                        tablesCardsFilterModel.addDefaultValues(filterModel);
                        lobbyGameFilterModel.setTablesCardsFilterModel(tablesCardsFilterModel);
                        break;

                    case EXCLUSIVES:
                        {
                            ExclusivesFilterModel exclusivesFilterModel = new ExclusivesFilterModel();

                            // Each tag of the filter gets its own game library in
                            // gameLibraryTagModel before handleFiltersChange below reads that
                            // model.
                            Set<String> tags = filterModel.getTags();
                            if (tags != null) {
                                for(String tag:tags){
                                    GameLibraryModel exclusiveGameLibraryModel;
                                    if (BuildConfig.APPLY_NEW_ENDPOINT_SOLUTION) {
                                        // With APPLY_NEW_ENDPOINT_SOLUTION the tag's games are
                                        // picked out of the already loaded library, with no
                                        // request.
                                        exclusiveGameLibraryModel = CasinoApiServiceHelper.getGameLibraryModelForTag(tag, gameLibraryModel);
                                        gameLibraryTagModel.setGameByTag(tag, exclusiveGameLibraryModel);
                                    } else {
                                        // Otherwise one request per tag; it returns null on an
                                        // unsuccessful response, and the result is then filtered
                                        // against the main library.
                                        exclusiveGameLibraryModel = doGameLibraryModelByTagFetching(tag);
                                        exclusiveGameLibraryModel = CasinoApiServiceHelper.filterGameLibraryTagModelWithGameLibraryModel(tag, exclusiveGameLibraryModel, gameLibraryModel);
                                        gameLibraryTagModel.setGameByTag(tag, exclusiveGameLibraryModel);
                                    }

                                }
                            }

                            exclusivesFilterModel.setGameModes(CasinoApiServiceHelper.handleFiltersChange(new ArrayList<>(Collections.singletonList(filterModel)), gameLibraryModel, gameLibraryTagModel));
                            exclusivesFilterModel.addDefaultValues(filterModel);
                            lobbyGameFilterModel.setExclusivesFilterModel(exclusivesFilterModel);
                        }
                        break;

                    case OVERALLTOPWINS: {
                        // The period from the filter parameters is the map key, so filters with
                        // different periods build up side by side, while a second filter with the
                        // same period replaces the first entry, null results included.
                        TopWinsPeriod topWinsPeriod = filterModel.getParameters().period;
                        // The map already in the lobby model is reused, so entries for earlier
                        // periods are kept and a new map is made only when none exists.
                        Map<TopWinsPeriod, TopWinsFilterModel> topWinsFilterModels = lobbyGameFilterModel.getTopWinsFilterModels();
                        if (topWinsFilterModels == null) {
                            topWinsFilterModels = new HashMap<>();
                        }
                        TopWinsFilterModel topWinsFilterModel = doGetTopWins(true, topWinsPeriod);
                        if (topWinsFilterModel != null) {
                            topWinsFilterModel.addDefaultValues(filterModel);
                        }
                        topWinsFilterModels.put(topWinsPeriod, topWinsFilterModel);
                        lobbyGameFilterModel.setTopWinsFilterModels(topWinsFilterModels);
                    }
                    break;

                    case MYTOPWINS: {
                        // Personal top wins are requested only for a signed-in user; otherwise the
                        // map is left untouched.
                        if (GlobalVariables.isAuthenticated()) {
                            TopWinsPeriod myTopWinsPeriod = filterModel.getParameters().period;
                            Map<TopWinsPeriod, TopWinsFilterModel> myTopWinsFilterModels = lobbyGameFilterModel.getMyTopWinsFilterModels();
                            if (myTopWinsFilterModels == null) {
                                myTopWinsFilterModels = new HashMap<>();
                            }
                            // false selects the user's own highest wins endpoint instead of the
                            // public top wins one.
                            TopWinsFilterModel myTopWinsFilterModel = doGetTopWins(false, myTopWinsPeriod);
                            if (myTopWinsFilterModel != null) {
                                myTopWinsFilterModel.addDefaultValues(filterModel);
                            }
                            myTopWinsFilterModels.put(myTopWinsPeriod, myTopWinsFilterModel);
                            lobbyGameFilterModel.setMyTopWinsFilterModels(myTopWinsFilterModels);
                        }
                    }

                    break;

                    case OVERALLFAVOURITES: {
                        // true selects the public favourites statistics; a null result is still
                        // stored.
                        FavouritesFilterModel favouritesFilterModel = doGetFavourites(true);
                        if (favouritesFilterModel != null) {
                            favouritesFilterModel.addDefaultValues(filterModel);
                        }
                        lobbyGameFilterModel.setFavouritesFilterModels(favouritesFilterModel);
                    }
                    break;

                    case MYFAVOURITES: {
                        // The customer favourites endpoint is called only for a signed-in user.
                        if (GlobalVariables.isAuthenticated()) {
                            FavouritesFilterModel myFavouritesFilterModel = doGetFavourites(false);
                            if (myFavouritesFilterModel != null) {
                                myFavouritesFilterModel.addDefaultValues(filterModel);
                            }
                            lobbyGameFilterModel.setMyFavouritesFilterModels(myFavouritesFilterModel);
                        }
                    }
                    break;

                    case PERSONALISED: {
                        // A null result is stored here, which lets the check after the loop fetch
                        // personalised games again.
                        PersonalisedFilterModel personalisedFilterModel = doGetPersonalised();
                        if (personalisedFilterModel != null) {
                            personalisedFilterModel.addDefaultValues(filterModel);
                        }
                        lobbyGameFilterModel.setPersonalisedFilterModels(personalisedFilterModel);
                    }
                    break;
                    // Any type without its own case replaces the single random spin model, so with
                    // several such filters only the last one remains.
                    default://RANDOMSPIN and other filters.
                        RandomSpinFilterModel randomSpinFilterModel = new RandomSpinFilterModel();
                        randomSpinFilterModel.getRandomSingleGame(gameLibraryModel);
                        randomSpinFilterModel.addDefaultValues(filterModel);
                        lobbyGameFilterModel.setRandomSpinGameModel(randomSpinFilterModel);
                        break;
                }
            }

            // Covers both the case where no PERSONALISED filter came back and the case where its
            // fetch returned null; the extra result gets the type and a fixed title because no
            // filter supplied default values.
            if (lobbyGameFilterModel.getPersonalisedFilterModel() == null) {
                PersonalisedFilterModel personalisedFilterModel = doGetPersonalised();
                if (personalisedFilterModel != null) {
                    personalisedFilterModel.setFilterType(GameLobbyFilterType.PERSONALISED);
                    personalisedFilterModel.setTitle("Personalised");
                }
                lobbyGameFilterModel.setPersonalisedFilterModels(personalisedFilterModel);
            }

        }
    }

    /**
     * An unsuccessful browse response is not fatal and returns early, but an IOException from
     * execute still propagates and fails the task.
     */
    private void doBrowseGameLibraryModelFetching() throws IOException {
        //id is passed as part of the request
        Call<GameNavigationElementModel> callBrowseNavigationElement = casinoApi.getGameNavigationElementWithId(CasinoApiURLConstant.getGameNavigationElementURLString, "game.navigation.casinoapp.casino.filtering");
        Response<GameNavigationElementModel> response = callBrowseNavigationElement.execute();
        if (!response.isSuccessful()) {
            return;
        }

        GameNavigationElementModel gameNavigationElementModel = response.body();

        if (gameNavigationElementModel != null && gameNavigationElementModel.getFilters() != null) {
            // The navigation element passes through updatingGameLibraryModel first; only the value
            // it returns is kept for the callback and the cache.
            browseGameNavigationElementModel = CasinoApiServiceHelper.updatingGameLibraryModel(gameNavigationElementModel);

            GameLibraryTagModel navigationTagModel = new GameLibraryTagModel();
            // Builds a tag model from the navigation filters; its keys are the tags whose games
            // are then filled in below.
            navigationTagModel = CasinoApiServiceHelper.initGameLibraryTagModel(gameNavigationElementModel.getFilters(), navigationTagModel);
            if (BuildConfig.APPLY_NEW_ENDPOINT_SOLUTION){
                // With APPLY_NEW_ENDPOINT_SOLUTION the tag libraries come from searching the
                // loaded library, and the union is made with navigationTagModel.
                this.gameLibraryTagModel = CasinoApiServiceHelper.NewendPointSearchGameLibraryModelByTag(gameLibraryModel, navigationTagModel);
                gameLibraryModel = CasinoApiServiceHelper.unionGameLibraryModelWithGameLibraryTagModel(gameLibraryModel, navigationTagModel);
            }else{
                // Otherwise one request per tag; the fetched tag libraries are then merged into
                // the main library so games found only by tag become part of it.
                this.gameLibraryTagModel = doGameLibraryModelByTagsFetching(navigationTagModel);
                gameLibraryModel = CasinoApiServiceHelper.unionGameLibraryModel(gameLibraryModel, this.gameLibraryTagModel);
            }
        }
    }

    /**
     * Requests run one after another, one per key of the given model's games map; the results are
     * written back into the same model, which is then returned.
     */
    private GameLibraryTagModel doGameLibraryModelByTagsFetching(GameLibraryTagModel gameLibraryTagModel) throws IOException {
        for (String tag : gameLibraryTagModel.getGames().keySet()) {
            GameLibraryModel tagGameLibraryModel = doGameLibraryModelByTagFetching(tag);

            // Tag results are matched against the main library field, not against anything in the
            // tag model passed in.
            tagGameLibraryModel = CasinoApiServiceHelper.gamesWithArrayOfGameIDs(tag, tagGameLibraryModel, this.gameLibraryModel);

            gameLibraryTagModel.setGameByTag(tag, tagGameLibraryModel);

        }
        return gameLibraryTagModel;
    }

    /**
     * Returns null instead of throwing on an unsuccessful response, so callers get a null library
     * for that tag; IOException from execute propagates.
     */
    private GameLibraryModel doGameLibraryModelByTagFetching(String tag) throws IOException {
        Call<GameLibraryModel> gameLibraryModelCall = casinoApi.getGamesByMarketAndDeviceWithTag(CasinoApiURLConstant.getGamesByMarketAndDeviceWithTagURLString, tag, false);
        Response<GameLibraryModel> response = gameLibraryModelCall.execute();
        return response.isSuccessful() ? response.body() : null;
    }

    /**
     * Returns null unless the response succeeds with a non-null body and game list; otherwise it
     * is a new model holding only the games found in the library, each marked NEW.
     */
    private NewestFilterModel doGetNewGamesFetching() throws IOException {
        Call<NewestFilterModel> newestFilterModelCall = casinoApi.getNewGamesByMarketAndDevice(CasinoApiURLConstant.getNewGamesByMarketAndDeviceURLString);
        Response<NewestFilterModel> response = newestFilterModelCall.execute();
        NewestFilterModel model = null;
        if (response.isSuccessful() && response.body() != null && response.body().getGames() != null) {
            NewestFilterModel newestGameModels = response.body();
            List<GameModel> newestGames = new ArrayList<>();
            model = new NewestFilterModel();
            for (GameModel gameModel : newestGameModels.getGames()) {
                // Games that cannot be resolved against the library come back as null and are left
                // out, so with 5 new games of which 2 are unknown the model holds 3.
                gameModel = model.getSingleGameByGameModel(gameModel, gameLibraryModel);
                if (gameModel != null) {
                    gameModel.ribbon = GameRibbonType.NEW;
                    newestGames.add(gameModel);
                }
            }
            // The same list is stored as both games and game modes.
            model.setGames(newestGames);
            model.setGameModes(newestGames);
        }

        return model;
    }

    private LastPlayedFilterModel doGetRecentlyGamesFetching() throws IOException {
        // Returns the body as is, or null on an unsuccessful response; its items are resolved
        // against the library by the LASTPLAYED case.
        Call<LastPlayedFilterModel> recentlyPlayedCall = casinoApi.recentlyPlayed(CasinoApiURLConstant.getRecentlyPlayedURLString, 20, 20);
        Response<LastPlayedFilterModel> response = recentlyPlayedCall.execute();

        return response.isSuccessful() ? response.body() : null;
    }

    /**
     * Flattens the games of all jackpots into one list, each resolved game getting the amount and
     * id of the jackpot it was listed under; returns null unless the response succeeds with a
     * body.
     */
    private JackpotFilterModel doGetJackpotGamesFetching() throws IOException {
        Call<List<JackpotModel>> jackpotFilterModelCall = casinoApi.currentJackpots(CasinoApiURLConstant.getJackpotsURLString);
        Response<List<JackpotModel>> response = jackpotFilterModelCall.execute();
        JackpotFilterModel model = null;

        if (response.isSuccessful() && response.body() != null) {
            List<JackpotModel> jackpotModels = response.body();
            List<GameModel> jackpotGames = new ArrayList<>();
            model = new JackpotFilterModel();
            for (JackpotModel jackpotModel : jackpotModels) {
                if (jackpotModel.getGames() != null) {
                    // Jackpots with a null or empty game list add nothing; unresolved games are
                    // dropped.
                    if (jackpotModel.getGames().size() > 0) {
                        for (GameModel gameModel : jackpotModel.getGames()) {
                            gameModel = jackpotModel.getSingleGameByGameModel(gameModel, gameLibraryModel);
                            if (gameModel != null) {
                                gameModel.setJackpotAmount(jackpotModel.getJackpotAmount());
                                gameModel.setJackpotId(jackpotModel.getJackpotId());
                                jackpotGames.add(gameModel);
                            }
                        }
                    }
                }
            }
            model.setGameModes(jackpotGames);
        }

        return model;
    }

    /**
     * isPublic picks the endpoint: true for overall top wins, false for the user's own highest
     * wins, both for the given period.
     */
    private TopWinsFilterModel doGetTopWins(final boolean isPublic, TopWinsPeriod topWinsPeriod) throws IOException {
        Call<TopWinsFilterModel> topWinsFilterModelCall;
        if (isPublic) {
            topWinsFilterModelCall = casinoApi.topWins(CasinoApiURLConstant.getTopWinsURLString, topWinsPeriod);
        } else {
            topWinsFilterModelCall = casinoApi.myHighestWins(CasinoApiURLConstant.getMyTopWinsURLString, topWinsPeriod);
        }
        Response<TopWinsFilterModel> response = topWinsFilterModelCall.execute();
        TopWinsFilterModel model = null;
        if (response.isSuccessful() && response.body() != null) {
            model = response.body();
            // Wins whose game is not found in the library are removed, and the kept wins get the
            // library's game; a null item list is left as is.
            if (model.getItems() != null) {
                List<WinModel> updatedWinModels = new ArrayList<>();
                GameModel game;
                for (WinModel winModel : model.getItems()) {
                    game = model.getSingleGameByGameModel(winModel.getGame(), gameLibraryModel);
                    if (game != null) {
                        winModel.setGame(game);
                        updatedWinModels.add(winModel);
                    }
                }
                model.setItems(updatedWinModels);
            }
        }

        return model;
    }

    /**
     * Returns null on an unsuccessful response or a null body; an empty list still gives a model,
     * with its games resolved against the library.
     */
    private FavouritesFilterModel doGetFavourites(boolean isPublic) throws IOException {
        Call<List<GameModel>> favouritesFilterModelCall;
        if (isPublic) {
            favouritesFilterModelCall = casinoApi.publicTopFavouritesStats(CasinoApiURLConstant.publicTopFavouritesStatsURLString);
        } else {
            favouritesFilterModelCall = casinoApi.customerTopFavouriteStats(CasinoApiURLConstant.secureTopCustomerFavouritesStatsURLString);
        }
        Response<List<GameModel>> response = favouritesFilterModelCall.execute();

        if (response.isSuccessful()) {
            List<GameModel> favouritesModels = response.body();
            if (favouritesModels != null) {
                FavouritesFilterModel model = new FavouritesFilterModel();
                model.getGamesByFavouriteGames(favouritesModels, gameLibraryModel);

                return model;
            }
        }

        return null;
    }

    /**
     * Returns the response body with its items resolved against the library, or null when the
     * response is unsuccessful or empty.
     */
    private PersonalisedFilterModel doGetPersonalised() throws IOException {
        Call<PersonalisedFilterModel> personalisedFilterModelCall = casinoApi.getPersonalisedGames(CasinoApiURLConstant.publicPersonalisedURLString);
        Response<PersonalisedFilterModel> response = personalisedFilterModelCall.execute();
        PersonalisedFilterModel model = null;
        if (response.isSuccessful() && response.body() != null) {
            model = response.body();
            model.getGamesByGames(model.getItems(), gameLibraryModel);
        }

        return model;
    }

    /**
     * Optional step: failure of any kind other than a runtime exception is ignored, and the
     * library keeps its current order.
     */
    private void doMostPopularFetching() {
        // Request slightly more rows (+100) than the number of games in the game library
        int numOfRows = (gameLibraryModel.getGames() != null ? gameLibraryModel.getGames().size() : 0) + 100;

        // With 250 games in the library numOfRows is 350; with a null game list it is 100.
        Call<GameMostPopularModel> mostPopularModelCall = casinoApi.mostPopularWithCount(CasinoApiURLConstant.getMostPopularURLString, numOfRows);

        try {
            Response<GameMostPopularModel> response = mostPopularModelCall.execute();
            if (response.isSuccessful()) {
                GameMostPopularModel mostPopularModel = response.body();
                // Sorting needs both the popularity data and a game list; the popularity model
                // itself is not kept in any field after this call.
                if (mostPopularModel != null && gameLibraryModel.getGames() != null) {
                    mostPopularModel.sortGamesByPopularity(gameLibraryModel);
                }
            }
        } catch (IOException ex) {
        }
    }

}
