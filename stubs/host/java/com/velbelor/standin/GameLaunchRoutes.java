package com.velbelor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.velbelor.unibetkit.api.gamelaunching.GameLaunchingURLConstant;
import com.velbelor.unibetkit.api.gamelaunching.models.GameSupplier;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the casino back end's game launchers (the library's api.gamelaunching), which cannot
 * be had here. Paths, under the configured API base URL, all {@code GET}:
 * <ul>
 * <li>each supplier path of GameLaunchingURLConstant, with the query GameLaunchingURLServiceHelper
 * builds (gameId, uniqueGameId = gameId@supplier value, useRealMoney, locale, ...). The answer's form
 * follows the supplier: EVOLUTION {@code {"game":{"url"}}}, NETENTERTAINMENT
 * {@code {"game":{"urls":[<script URL>, <launch path>]}}}, every other {@code {"url"}}.</li>
 * <li>the FLASH path with {@code gameUrl} only (its last path segment is the game id); session
 * only; answers {@code {"url"}}.</li>
 * <li>{@code /games/play?gameId=&mode=} - the page a launch URL opens, and
 * {@code /games/inclusion.js?gameId=} - the script URL's script.</li>
 * </ul>
 * Errors, driven by the requested game, are non-2xx with an {@code "error"} that is an object with a
 * {@code "code"} on the supplier paths and a plain string on the FLASH path: missing game id or game
 * URL 400 {@code missingGameId}/{@code missingGameUrl}; unknown game 404 {@code gameNotFound}; game
 * of another supplier 400 {@code wrongSupplier}; uniqueGameId not gameId@supplier 400
 * {@code invalidUniqueGameId}; game under maintenance (storm-chaser) 503 {@code gameUnderMaintenance};
 * age-restricted game (golden-spire, vintage-bandit) 403 {@code ageBlock}; real money or FLASH
 * without a session 401 {@code notAuthenticated}. A successful launch counts as a play of the game
 * (see {@link CasinoRoutes}).
 */
public final class GameLaunchRoutes implements StandInBackend.Routes {

    private static final String PATH_PLAY = "/games/play";
    private static final String PATH_SCRIPT = "/games/inclusion.js";

    private static final Map<String, GameSupplier> SUPPLIER_PATHS = new LinkedHashMap<>();

    static {
        SUPPLIER_PATHS.put(GameLaunchingURLConstant.PathGameLaunchingEvolution, GameSupplier.EVOLUTION);
        SUPPLIER_PATHS.put(GameLaunchingURLConstant.PathGameLaunchingNYX, GameSupplier.NYX);
        SUPPLIER_PATHS.put(GameLaunchingURLConstant.PathGameLaunchingNetEntertainment, GameSupplier.NETENTERTAINMENT);
        SUPPLIER_PATHS.put(GameLaunchingURLConstant.PathGameLaunchingPlayNGo, GameSupplier.PLAYNGO);
        SUPPLIER_PATHS.put(GameLaunchingURLConstant.PathGameLaunchingThunderKick, GameSupplier.THUNDERKICK);
        SUPPLIER_PATHS.put(GameLaunchingURLConstant.PathGameLaunchingIGT, GameSupplier.IGT);
        SUPPLIER_PATHS.put(GameLaunchingURLConstant.PathGameLaunchingJadeStone, GameSupplier.JADESTONE);
        SUPPLIER_PATHS.put(GameLaunchingURLConstant.PathGameLaunchingFlash, GameSupplier.FLASH);
        SUPPLIER_PATHS.put(GameLaunchingURLConstant.PathGameLaunchingRelaxGaming, GameSupplier.RELAXGAMING);
        SUPPLIER_PATHS.put(GameLaunchingURLConstant.PathGameLaunchingMicrogaming, GameSupplier.MICROGAMING);
        SUPPLIER_PATHS.put(GameLaunchingURLConstant.PathGameLaunchingOdobo, GameSupplier.ODOBO);
        SUPPLIER_PATHS.put(GameLaunchingURLConstant.PathGameLaunchingYggDrasil, GameSupplier.YGGDRASIL);
        SUPPLIER_PATHS.put(GameLaunchingURLConstant.PathGameLaunchingNeoGames, GameSupplier.NEOGAMES);
        SUPPLIER_PATHS.put(GameLaunchingURLConstant.PathGameLaunchingStakeLogic, GameSupplier.STAKELOGIC);
        SUPPLIER_PATHS.put(GameLaunchingURLConstant.PathGameLaunchingGTS, GameSupplier.GTS);
        SUPPLIER_PATHS.put(GameLaunchingURLConstant.PathGameLaunchingRedTiger, GameSupplier.RED_TIGER);
        SUPPLIER_PATHS.put(GameLaunchingURLConstant.PathGameLaunchingGreenTube, GameSupplier.GREENTUBE);
        SUPPLIER_PATHS.put(GameLaunchingURLConstant.PathGameLaunchingRealisticGames, GameSupplier.REALISTIC_GAMES);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request, StandInBackend backend) throws Exception {
        HttpUrl url = request.getRequestUrl();
        if (url == null) {
            return null;
        }
        String path = url.encodedPath();
        GameSupplier supplier = SUPPLIER_PATHS.get(path);
        if (supplier == null && !PATH_PLAY.equals(path) && !PATH_SCRIPT.equals(path)) {
            return null;
        }
        if (!"GET".equals(request.getMethod())) {
            return StandInBackend.json(405, "{\"message\":\"method not allowed\"}");
        }
        if (PATH_PLAY.equals(path)) {
            return playPage(url);
        }
        if (PATH_SCRIPT.equals(path)) {
            return script(url);
        }
        String user = backend.userOf(request);
        if (supplier == GameSupplier.FLASH) {
            return launchFlash(url, user, backend);
        }
        return launch(supplier, url, user, backend);
    }

    private static MockResponse launch(GameSupplier supplier, HttpUrl url, String user, StandInBackend backend) {
        String gameId = url.queryParameter(GameLaunchingURLConstant.URLQueryItemKeyGameId);
        if (gameId == null || gameId.isEmpty()) {
            return error(400, "missingGameId", false);
        }
        CasinoRoutes.Game game = CasinoRoutes.game(gameId);
        if (game == null) {
            return error(404, "gameNotFound", false);
        }
        if (game.launchSupplier() != supplier) {
            return error(400, "wrongSupplier", false);
        }
        String uniqueGameId = url.queryParameter(GameLaunchingURLConstant.URLQueryItemKeyUniqueGameId);
        if (!(gameId + "@" + supplier.getValue()).equals(uniqueGameId)) {
            return error(400, "invalidUniqueGameId", false);
        }
        if (game.underMaintenance) {
            return error(503, "gameUnderMaintenance", false);
        }
        if (game.ageRestricted) {
            return error(403, GameLaunchingURLConstant.GameLaunchingResponseKeyAgeBlock, false);
        }
        boolean realMoney = Boolean.parseBoolean(url.queryParameter(GameLaunchingURLConstant.URLQueryItemKeyUseRealMoney));
        if (realMoney && user == null) {
            return error(401, "notAuthenticated", false);
        }

        CasinoRoutes.recordPlay(game, realMoney ? user : null);
        String locale = url.queryParameter(GameLaunchingURLConstant.URLQueryItemKeyLocale);
        String playPath = playPath(game, realMoney, locale);

        JsonObject body = new JsonObject();
        if (supplier == GameSupplier.EVOLUTION) {
            JsonObject gameJson = new JsonObject();
            gameJson.addProperty(GameLaunchingURLConstant.GameLaunchingResponseKeyURL, backend.baseUrl() + playPath);
            body.add(GameLaunchingURLConstant.GameLaunchingResponseKeyGame, gameJson);
        } else if (supplier == GameSupplier.NETENTERTAINMENT) {
            JsonArray urls = new JsonArray();
            urls.add(HttpUrl.get(backend.baseUrl() + PATH_SCRIPT).newBuilder()
                    .addQueryParameter("gameId", game.id).build().toString());
            urls.add(playPath);
            JsonObject gameJson = new JsonObject();
            gameJson.add(GameLaunchingURLConstant.GameLaunchingResponseKeyURLs, urls);
            body.add(GameLaunchingURLConstant.GameLaunchingResponseKeyGame, gameJson);
        } else {
            body.addProperty(GameLaunchingURLConstant.GameLaunchingResponseKeyURL, backend.baseUrl() + playPath);
        }
        return StandInBackend.json(200, body.toString());
    }

    private static MockResponse launchFlash(HttpUrl url, String user, StandInBackend backend) {
        if (user == null) {
            return error(401, "notAuthenticated", true);
        }
        String gameUrl = url.queryParameter(GameLaunchingURLConstant.URLQueryItemKeyGameUrl);
        HttpUrl parsedGameUrl = gameUrl == null ? null : HttpUrl.parse(gameUrl);
        if (parsedGameUrl == null) {
            return error(400, "missingGameUrl", true);
        }
        List<String> segments = parsedGameUrl.pathSegments();
        CasinoRoutes.Game game = CasinoRoutes.game(segments.get(segments.size() - 1));
        if (game == null) {
            return error(404, "gameNotFound", true);
        }
        if (game.launchSupplier() != GameSupplier.FLASH) {
            return error(400, "wrongSupplier", true);
        }
        if (game.underMaintenance) {
            return error(503, "gameUnderMaintenance", true);
        }
        if (game.ageRestricted) {
            return error(403, GameLaunchingURLConstant.GameLaunchingResponseKeyAgeBlock, true);
        }

        CasinoRoutes.recordPlay(game, user);
        JsonObject body = new JsonObject();
        body.addProperty(GameLaunchingURLConstant.GameLaunchingResponseKeyURL, backend.baseUrl() + playPath(game, true, null));
        return StandInBackend.json(200, body.toString());
    }

    /** Path and query of the page that plays the game. */
    private static String playPath(CasinoRoutes.Game game, boolean realMoney, String locale) {
        HttpUrl.Builder builder = new HttpUrl.Builder().scheme("http").host("localhost").encodedPath(PATH_PLAY)
                .addQueryParameter("gameId", game.id)
                .addQueryParameter("mode", realMoney ? "real" : "fun");
        if (locale != null && !locale.isEmpty()) {
            builder.addQueryParameter("locale", locale);
        }
        HttpUrl playUrl = builder.build();
        return playUrl.encodedPath() + "?" + playUrl.encodedQuery();
    }

    private static MockResponse playPage(HttpUrl url) {
        CasinoRoutes.Game game = CasinoRoutes.game(url.queryParameter("gameId"));
        if (game == null) {
            return new MockResponse().setResponseCode(404)
                    .setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><body><p>No such game.</p></body></html>");
        }
        String mode = "real".equals(url.queryParameter("mode")) ? "for real money" : "for fun";
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><head><title>" + html(game.name) + "</title></head><body><h1>" + html(game.name)
                        + "</h1><p>Playing " + mode + ".</p></body></html>");
    }

    private static MockResponse script(HttpUrl url) {
        CasinoRoutes.Game game = CasinoRoutes.game(url.queryParameter("gameId"));
        if (game == null) {
            return new MockResponse().setResponseCode(404);
        }
        JsonObject inclusion = new JsonObject();
        inclusion.addProperty("gameId", game.id);
        inclusion.addProperty("gameName", game.name);
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "application/javascript")
                .setBody("window.gameInclusion = " + inclusion + ";\n");
    }

    /** An error answer: {"error":{"code":..}}, or {"error":..} in the plain form. */
    private static MockResponse error(int status, String code, boolean plain) {
        JsonElement error;
        if (plain) {
            error = new JsonPrimitive(code);
        } else {
            JsonObject errorObject = new JsonObject();
            errorObject.addProperty(GameLaunchingURLConstant.GameLaunchingResponseKeyCode, code);
            error = errorObject;
        }
        JsonObject body = new JsonObject();
        body.add(GameLaunchingURLConstant.GameLaunchingResponseKeyError, error);
        return StandInBackend.json(status, body.toString());
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
