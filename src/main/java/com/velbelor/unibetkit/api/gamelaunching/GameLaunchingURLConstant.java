/*
 * Holds the string constants for building game launch request URLs and reading their JSON replies.
 * They fall into four groups: per-supplier endpoint paths, query parameter keys, fixed query
 * values and response field names.
 */
package com.velbelor.unibetkit.api.gamelaunching;

public class GameLaunchingURLConstant
{
    /**
     * Endpoint paths relative to the API base URL; getGameLaunchingPathBySupplier picks one per
     * supplier, and a supplier with no mapping yields null instead of a path.
     */
    public static final String PathGameLaunchingEvolution = "/livecasino-rest-api/gameLauncher.json";
    public static final String PathGameLaunchingNYX = "/nyx-rest-api/gameLauncher.json";
    public static final String PathGameLaunchingNetEntertainment = "/casino-rest-api/v3/gameLauncher.json";
    public static final String PathGameLaunchingPlayNGo = "/playngo-rest-api/v2/gameLauncher.json";
    public static final String PathGameLaunchingThunderKick = "/thunderkick-rest-api/v2/gameLauncher.json";
    public static final String PathGameLaunchingIGT = "/igt-rest-api/gameLauncher.json";
    public static final String PathGameLaunchingJadeStone = "/jadestone-rest-api/casinoarena/gameLauncher.json";
    /**
     * Used for the FLASH supplier, whose request carries only the gameUrl query key and none of
     * the other keys below.
     */
    public static final String PathGameLaunchingFlash = "/game-library-rest-api/authenticated/getFlashGordonGameLauncherUrl.json";
    public static final String PathGameLaunchingRelaxGaming = "/relaxgaming-rest-api/v3/gameLauncher.json";
    public static final String PathGameLaunchingMicrogaming = "/microgaming-rest-api/gameMGLauncher.json";
    public static final String PathGameLaunchingOdobo = "/odobo-rest-api/gameLauncher.json";
    public static final String PathGameLaunchingYggDrasil = "/yggdrasil-rest-api/gameLauncher.json";
    public static final String PathGameLaunchingNeoGames = "/neogames-rest-api/v2/gameLauncher.json";
    public static final String PathGameLaunchingStakeLogic = "/stakelogic-rest-api/public/gameLauncher.json";
    public static final String PathGameLaunchingGTS = "/gts-rest-api/gameLauncher.json";
    public static final String PathGameLaunchingRedTiger = "/redtiger-rest-api/gameLauncher.json";
    public static final String PathGameLaunchingGreenTube = "/greentube-rest-api/public/secure/gameLauncher.json";
    public static final String PathGameLaunchingRealisticGames = "/realisticgames-rest-api/gameLauncher.json";

    /**
     * Query keys that appendRequestParams appends, in a fixed order, for every supplier except
     * FLASH.
     */
    public static final String URLQueryItemKeyApplication = "application";
    public static final String URLQueryItemKeyBackToLobbyURL = "backToLobbyUrl";
    public static final String URLQueryItemKeyBrand = "brand";
    public static final String URLQueryItemKeyCurrency = "currency";
    public static final String URLQueryItemKeyDeviceGroup = "deviceGroup";
    public static final String URLQueryItemKeyDeviceOS = "deviceOs";
    public static final String URLQueryItemKeyGameId = "gameId";
    public static final String URLQueryItemKeyJurisdiction = "jurisdiction";
    public static final String URLQueryItemKeyLocale = "locale";
    public static final String URLQueryItemKeyPlaceHolderId = "placeholderId";
    public static final String URLQueryItemKeyUniqueGameId = "uniqueGameId";
    public static final String URLQueryItemKeyUseRealMoney = "useRealMoney";
    /**
     * Sent alone for FLASH, with an empty value when no game URL is given.
     */
    public static final String URLQueryItemKeyGameUrl = "gameUrl";

    /**
     * Fixed values paired with the application, brand and deviceOs keys; they do not vary per
     * request.
     */
    public static final String URLQueryItemValueApplication = "casinoapp";
    public static final String URLQueryItemValueBrand = "velbelor";
    public static final String URLQueryItemValueDeviceOS = "android";

    /**
     * Field names read from launch and error responses by the parsers in
     * GameLaunchingURLServiceHelper.
     */
    public static final String GameLaunchingResponseKeyURL = "url";
    public static final String GameLaunchingResponseKeyGame = "game";
    public static final String GameLaunchingResponseKeyCode = "code";
    public static final String GameLaunchingResponseKeyError = "error";
    /**
     * Names an array in the game object whose first entry is taken as the script URL and whose
     * last entry is taken as a launch path, but only when it has more than one entry.
     */
    public static final String GameLaunchingResponseKeyURLs = "urls";
    /**
     * Compared, ignoring case, against an error string or error code value rather than looked up
     * as a key.
     */
    public static final String GameLaunchingResponseKeyAgeBlock = "ageBlock";
}
