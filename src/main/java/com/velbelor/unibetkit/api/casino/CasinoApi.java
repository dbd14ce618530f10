/*
 * Describes the game library, jackpot and tournament calls for Retrofit; CasinoAPIFactory builds
 * the client for it. Every method takes an absolute address from CasinoApiURLConstant as its @Url,
 * and Retrofit then uses that address in place of the builder's base URL. The client's interceptor
 * adds the stored cookie headers to every one of these calls, public and authenticated alike.
 */
package com.velbelor.unibetkit.api.casino;

import com.velbelor.unibetkit.api.casino.models.data.GameModel;
import com.velbelor.unibetkit.api.casino.models.data.JackpotModel;
import com.velbelor.unibetkit.api.casino.models.data.TopWinsPeriod;
import com.velbelor.unibetkit.api.casino.models.lobby.LastPlayedFilterModel;
import com.velbelor.unibetkit.api.casino.models.lobby.NewestFilterModel;
import com.velbelor.unibetkit.api.casino.models.lobby.PersonalisedFilterModel;
import com.velbelor.unibetkit.api.casino.models.lobby.TopWinsFilterModel;
import com.velbelor.unibetkit.api.casino.models.response.GameLibraryModel;
import com.velbelor.unibetkit.api.casino.models.response.GameMostPopularModel;
import com.velbelor.unibetkit.api.casino.models.response.GameNavigationElementModel;
import com.velbelor.unibetkit.api.casino.models.response.TournamentsModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit interface of the game library, jackpot and tournament services. Every call takes its
 * full URL first, as built by {@link CasinoApiURLConstant}.
 */
public interface CasinoApi {

    /**
     * Has no query parameters, so the request is exactly the given URL.
     */
    @GET
    Call<GameLibraryModel> getGamesByMarketAndDevice(@Url String url);

    @GET
    Call<GameNavigationElementModel> getGameNavigationElementWithId(@Url String url, @Query("id") String id);

    /**
     * With fullDetails false the games of the answer carry their game id only.
     */
    @GET
    Call<GameLibraryModel> getGamesByMarketAndDeviceWithTag(@Url String url, @Query("tag") String tag,
                                                           @Query("fullDetails") boolean fullDetails);

    @GET
    Call<NewestFilterModel> getNewGamesByMarketAndDevice(@Url String url);

    /**
     * Both counts are primitive ints and are therefore always sent: 10 and 30 give
     * recentlyPlayed.json?numberOfGames=10&numberOfDays=30.
     */
    @GET
    Call<LastPlayedFilterModel> recentlyPlayed(@Url String url, @Query("numberOfGames") int numberOfGames,
                                               @Query("numberOfDays") int numberOfDays);

    /**
     * The answer is a top-level JSON array, read into a list.
     */
    @GET
    Call<List<JackpotModel>> currentJackpots(@Url String url);

    /**
     * Retrofit writes the enum through its toString(), because the Gson converter provides no
     * string converter for query values.
     */
    @GET
    Call<TopWinsFilterModel> topWins(@Url String url, @Query("period") TopWinsPeriod period);

    @GET
    Call<TopWinsFilterModel> myHighestWins(@Url String url, @Query("period") TopWinsPeriod period);

    @GET
    Call<List<GameModel>> publicTopFavouritesStats(@Url String url);

    @GET
    Call<List<GameModel>> customerTopFavouriteStats(@Url String url);

    @GET
    Call<PersonalisedFilterModel> getPersonalisedGames(@Url String url);

    /**
     * count is a primitive int, so it is always sent, 0 included.
     */
    @GET
    Call<GameMostPopularModel> mostPopularWithCount(@Url String url, @Query("count") int count);

    @GET
    Call<TournamentsModel> getOpenTournaments(@Url String url);
}
