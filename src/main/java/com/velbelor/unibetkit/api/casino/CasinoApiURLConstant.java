/*
 * Builds the absolute addresses for CasinoApi by joining the API base URL, a service path, a
 * public or authenticated segment and an endpoint file. Only the path parts are compile-time
 * constants; every field that uses API_BASE_URL is computed when the class is initialized. That
 * happens on the first read of any of these public fields, so the library has to be configured
 * before that read. Each resulting URL is passed unchanged as an @Url argument.
 */
package com.velbelor.unibetkit.api.casino;

import com.velbelor.unibetkit.app.VelbelorAppConfigureManager;

/**
 * Full URLs of the {@link CasinoApi} calls. Built once, when the class is first used, from the API
 * base URL, so a base URL changed later is not picked up.
 */
public class CasinoApiURLConstant {

    private static final String PathComponentGameLibraryRestApi = "/game-library-rest-api";
    private static final String PathComponentJackpotRestApi = "/jackpot-rest-api";
    private static final String PathComponentTournamentRestApi = "/tournament-rest-api";
    private static final String PathComponentPublic = "/public";
    private static final String PathComponentAuthenticated = "/authenticated";

    private static final String PathComponentGetGamesByMarketAndDeviceJSON = "/getGamesByMarketAndDevice.json";
    private static final String PathComponentGetGameNavigationElementWithIdJSON = "/getGameNavigationElementWithId.json";
    private static final String PathComponentGetGamesByMarketAndDeviceWithTagJSON = "/getGamesByMarketAndDeviceWithTag.json";
    private static final String PathComponentGetNewGamesByMarketAndDeviceJSON = "/getNewGamesByMarketAndDevice.json";
    private static final String PathComponentRecentlyPlayedJSON = "/recentlyPlayed.json";
    private static final String PathComponentCurrentJackpotsJSON = "/currentJackpots.json";
    private static final String PathComponentTopWinsJSON = "/topWins.json";
    private static final String PathComponentMyHighestWinsJSON = "/myHighestWins.json";
    private static final String PathComponentTopFavouritesStatsJSON = "/topFavouritesStats.json";
    private static final String PathComponentTopCustomerFavouritesStatsJSON = "/topCustomerFavouritesStats.json";
    private static final String PathComponentPersonalisedGamesJSON = "/personalisedGames.json";
    private static final String PathComponentMostPopularJSON = "/mostPopular.json";
    private static final String PathComponentOpenTournamentsJSON = "/openTournaments.json";

    /**
     * Read exactly once, while the class is being initialized. If getAPIBaseURL returns null,
     * string joining turns it into the text "null" at the start of every URL.
     */
    private static final String API_BASE_URL = VelbelorAppConfigureManager.getInstance().getAPIBaseURL();

    /**
     * With base B, the game library URLs start with B + "/game-library-rest-api/public" or B +
     * "/game-library-rest-api/authenticated".
     */
    private static final String GameLibraryPublicURLString = API_BASE_URL + PathComponentGameLibraryRestApi + PathComponentPublic;
    private static final String GameLibraryAuthenticatedURLString = API_BASE_URL + PathComponentGameLibraryRestApi + PathComponentAuthenticated;

    public static final String getGamesByMarketAndDeviceURLString = GameLibraryPublicURLString + PathComponentGetGamesByMarketAndDeviceJSON;
    public static final String getGameNavigationElementURLString = GameLibraryPublicURLString + PathComponentGetGameNavigationElementWithIdJSON;
    public static final String getGamesByMarketAndDeviceWithTagURLString = GameLibraryPublicURLString + PathComponentGetGamesByMarketAndDeviceWithTagJSON;
    public static final String getNewGamesByMarketAndDeviceURLString = GameLibraryPublicURLString + PathComponentGetNewGamesByMarketAndDeviceJSON;
    /**
     * Example: B + "/game-library-rest-api/authenticated/recentlyPlayed.json". Three URLs use the
     * authenticated prefix: this one, getMyTopWinsURLString and
     * secureTopCustomerFavouritesStatsURLString.
     */
    public static final String getRecentlyPlayedURLString = GameLibraryAuthenticatedURLString + PathComponentRecentlyPlayedJSON;
    /**
     * The jackpot and tournament URLs are built from their own service paths rather than the game
     * library prefix, but they still use the public segment.
     */
    public static final String getJackpotsURLString = API_BASE_URL + PathComponentJackpotRestApi + PathComponentPublic + PathComponentCurrentJackpotsJSON;
    public static final String getTopWinsURLString = GameLibraryPublicURLString + PathComponentTopWinsJSON;
    public static final String getMyTopWinsURLString = GameLibraryAuthenticatedURLString + PathComponentMyHighestWinsJSON;
    public static final String publicTopFavouritesStatsURLString = GameLibraryPublicURLString + PathComponentTopFavouritesStatsJSON;
    public static final String secureTopCustomerFavouritesStatsURLString = GameLibraryAuthenticatedURLString + PathComponentTopCustomerFavouritesStatsJSON;
    /**
     * The personalised games URL is built on the public prefix, not the authenticated one.
     */
    public static final String publicPersonalisedURLString = GameLibraryPublicURLString + PathComponentPersonalisedGamesJSON;
    public static final String getMostPopularURLString = GameLibraryPublicURLString + PathComponentMostPopularJSON;
    public static final String getOpenTournamentsURLString = API_BASE_URL + PathComponentTournamentRestApi + PathComponentPublic + PathComponentOpenTournamentsJSON;
}
