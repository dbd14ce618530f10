package com.velbelor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velbelor.unibetkit.api.casino.models.data.TopWinsPeriod;
import com.velbelor.unibetkit.api.casino.models.lobby.GameLobbyFilterType;
import com.velbelor.unibetkit.api.casino.models.tournament.TNOptInStatuses;
import com.velbelor.unibetkit.api.casino.models.tournament.TNStatuses;
import com.velbelor.unibetkit.api.gamelaunching.models.GameSupplier;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the casino back end's game library, jackpot and tournament services (the library's
 * api.casino.CasinoApi), which cannot be had here. Paths, under the configured API base URL, all
 * {@code GET}, answers in the JSON of the library's casino models:
 * <ul>
 * <li>{@code /game-library-rest-api/public/getGamesByMarketAndDevice.json} - every game:
 * {@code {"games":{<gameId>:<game>}}}, a game being
 * {@code {"gameId","gameName","tags":[..],"gameSupplier"}}.</li>
 * <li>{@code /game-library-rest-api/public/getGameNavigationElementWithId.json?id=} - the browse
 * ({@value #BROWSE_ELEMENT_ID}) or lobby ({@value #LOBBY_ELEMENT_ID}) navigation element:
 * {@code {"id","filters":[{"id","title","singleSelectionGroup","tags","games","filters",
 * "parameters":{"period"}}]}}; 404 for another id.</li>
 * <li>{@code /game-library-rest-api/public/getGamesByMarketAndDeviceWithTag.json?tag=&fullDetails=}
 * - the games with the tag; with fullDetails=false each game carries its id only.</li>
 * <li>{@code /game-library-rest-api/public/getNewGamesByMarketAndDevice.json} - games added in the
 * last 30 days, newest first: {@code {"games":[..]}}.</li>
 * <li>{@code /game-library-rest-api/authenticated/recentlyPlayed.json?numberOfGames=&numberOfDays=}
 * - the session user's games played within that many days, most recent first, at most that many:
 * {@code {"items":[..]}}.</li>
 * <li>{@code /jackpot-rest-api/public/currentJackpots.json} -
 * {@code [{"jackpotId","jackpotAmount","currencyCode","games":[..]}]}; an amount is its seed plus a
 * share of every play of its games.</li>
 * <li>{@code /game-library-rest-api/public/topWins.json?period=} and
 * {@code /game-library-rest-api/authenticated/myHighestWins.json?period=} (DAY, WEEK, MONTH) - the
 * highest wins of the period, overall or the session user's:
 * {@code {"items":[{"game","amount","currencyCode","nickname"}]}}.</li>
 * <li>{@code /game-library-rest-api/public/topFavouritesStats.json} and
 * {@code /game-library-rest-api/authenticated/topCustomerFavouritesStats.json} - games marked
 * favourite by most players, or the session user's favourites: {@code [..]}.</li>
 * <li>{@code /game-library-rest-api/public/personalisedGames.json} - for a session user, unplayed
 * games sharing tags with what the user played lately; otherwise the most played games:
 * {@code {"items":[..]}}.</li>
 * <li>{@code /game-library-rest-api/public/mostPopular.json?count=} - play counts, highest first:
 * {@code {"items":[{"gameId","count"}]}}.</li>
 * <li>{@code /tournament-rest-api/public/openTournaments.json} - the tournaments not yet finished:
 * {@code {"tournaments":[{"id","name","status","optInStatus","startDate","endDate",
 * "goalCriteria":{"games":[..]}}]}}.</li>
 * </ul>
 * The authenticated paths answer 401 without a session, a missing or bad query value gives 400. The
 * data set is kept below and shared with {@link GameLaunchRoutes}, whose launches count as plays.
 * A user seen for the first time gets a short history of plays, wins and favourites.
 */
public final class CasinoRoutes implements StandInBackend.Routes {

    static final String BROWSE_ELEMENT_ID = "game.navigation.casinoapp.casino.filtering";
    static final String LOBBY_ELEMENT_ID = "game.navigation.casinoapp.casino";

    private static final String GAME_LIBRARY_PUBLIC = "/game-library-rest-api/public";
    private static final String GAME_LIBRARY_AUTHENTICATED = "/game-library-rest-api/authenticated";
    private static final String PATH_ALL_GAMES = GAME_LIBRARY_PUBLIC + "/getGamesByMarketAndDevice.json";
    private static final String PATH_NAVIGATION_ELEMENT = GAME_LIBRARY_PUBLIC + "/getGameNavigationElementWithId.json";
    private static final String PATH_GAMES_WITH_TAG = GAME_LIBRARY_PUBLIC + "/getGamesByMarketAndDeviceWithTag.json";
    private static final String PATH_NEW_GAMES = GAME_LIBRARY_PUBLIC + "/getNewGamesByMarketAndDevice.json";
    private static final String PATH_RECENTLY_PLAYED = GAME_LIBRARY_AUTHENTICATED + "/recentlyPlayed.json";
    private static final String PATH_JACKPOTS = "/jackpot-rest-api/public/currentJackpots.json";
    private static final String PATH_TOP_WINS = GAME_LIBRARY_PUBLIC + "/topWins.json";
    private static final String PATH_MY_TOP_WINS = GAME_LIBRARY_AUTHENTICATED + "/myHighestWins.json";
    private static final String PATH_TOP_FAVOURITES = GAME_LIBRARY_PUBLIC + "/topFavouritesStats.json";
    private static final String PATH_MY_FAVOURITES = GAME_LIBRARY_AUTHENTICATED + "/topCustomerFavouritesStats.json";
    private static final String PATH_PERSONALISED = GAME_LIBRARY_PUBLIC + "/personalisedGames.json";
    private static final String PATH_MOST_POPULAR = GAME_LIBRARY_PUBLIC + "/mostPopular.json";
    private static final String PATH_OPEN_TOURNAMENTS = "/tournament-rest-api/public/openTournaments.json";

    private static final String CURRENCY = "EUR";
    private static final int NEW_GAME_DAYS = 30;
    private static final int PERSONALISED_SIZE = 5;
    private static final int TOP_WINS_SIZE = 10;
    /** Share of each play's stake added to the jackpots of the game. */
    private static final double JACKPOT_CONTRIBUTION_PER_PLAY = 0.25;

    private static final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
    private static final long START_MILLIS = System.currentTimeMillis();

    // ---------------------------------------------------------------------------------------------
    // Data set
    // ---------------------------------------------------------------------------------------------

    /** One game of the library. */
    static final class Game {
        final String id;
        final String name;
        /** The supplier the library sends; a "flashgames" tag makes the app launch it as FLASH. */
        final GameSupplier supplier;
        final List<String> tags;
        final int addedDaysAgo;
        /** Launching it answers the age-block error. */
        final boolean ageRestricted;
        /** Launching it answers 503. */
        final boolean underMaintenance;
        /** Plays counted so far; grows with each launch. */
        int plays;

        Game(String id, String name, GameSupplier supplier, List<String> tags, int addedDaysAgo,
             int plays, boolean ageRestricted, boolean underMaintenance) {
            this.id = id;
            this.name = name;
            this.supplier = supplier;
            this.tags = tags;
            this.addedDaysAgo = addedDaysAgo;
            this.plays = plays;
            this.ageRestricted = ageRestricted;
            this.underMaintenance = underMaintenance;
        }

        /** The supplier whose launcher path launches it. */
        GameSupplier launchSupplier() {
            for (String tag : tags) {
                if (tag.contains("flashgames")) {
                    return GameSupplier.FLASH;
                }
            }
            return supplier;
        }
    }

    /** One filter of a navigation element. */
    private static final class Filter {
        final String id;
        final String title;
        final boolean singleSelectionGroup;
        final List<String> tags;
        final List<String> games;
        final TopWinsPeriod period;
        final List<Filter> filters;

        Filter(String id, String title, boolean singleSelectionGroup, List<String> tags, List<String> games,
               TopWinsPeriod period, Filter... filters) {
            this.id = id;
            this.title = title;
            this.singleSelectionGroup = singleSelectionGroup;
            this.tags = tags;
            this.games = games;
            this.period = period;
            this.filters = Arrays.asList(filters);
        }
    }

    /** A group of which one category is picked at a time. */
    private static Filter group(String id, String title, Filter... filters) {
        return new Filter(id, title, true, Collections.<String>emptyList(), null, null, filters);
    }

    /** A category of the games with the given tag. */
    private static Filter category(String id, String title, String tag, Filter... filters) {
        return new Filter(id, title, false, Collections.singletonList(tag), null, null, filters);
    }

    /** A lobby filter of the given kind. */
    private static Filter lobby(GameLobbyFilterType type, String title, List<String> tags, List<String> games,
                                TopWinsPeriod period) {
        return new Filter(type.getValue(), title, false, tags, games, period);
    }

    /** A win of a player. */
    private static final class Win {
        final String nickname;
        final String gameId;
        final double amount;
        final long time;

        Win(String nickname, String gameId, double amount, int daysAgo) {
            this.nickname = nickname;
            this.gameId = gameId;
            this.amount = amount;
            this.time = START_MILLIS - daysAgo * DAY_MILLIS - TimeUnit.HOURS.toMillis(1);
        }
    }

    /** A game a user played, and when. */
    private static final class Play {
        final String gameId;
        final long time;

        Play(String gameId, long time) {
            this.gameId = gameId;
            this.time = time;
        }
    }

    /** A running jackpot. */
    private static final class Jackpot {
        final String id;
        final double seedAmount;
        final List<String> games;

        Jackpot(String id, double seedAmount, List<String> games) {
            this.id = id;
            this.seedAmount = seedAmount;
            this.games = games;
        }
    }

    private static final Map<String, Game> GAMES = new LinkedHashMap<>();

    static {
        addGame(new Game("aurora-reels", "Aurora Reels", GameSupplier.NETENTERTAINMENT,
                Arrays.asList("videoslots", "megaways"), 3, 420, false, false));
        addGame(new Game("cafe-fortune", "Café Fortune", GameSupplier.PLAYNGO,
                Arrays.asList("videoslots", "exclusive"), 12, 310, false, false));
        addGame(new Game("lucky-lantern", "Lucky Lantern", GameSupplier.THUNDERKICK,
                Arrays.asList("videoslots", "gameshow"), 200, 515, false, false));
        addGame(new Game("crown-roulette", "Crown Roulette", GameSupplier.EVOLUTION,
                Arrays.asList("tablegames", "roulette", "live"), 400, 620, false, false));
        addGame(new Game("royal-blackjack", "Royal Blackjack", GameSupplier.EVOLUTION,
                Arrays.asList("tablegames", "blackjack", "live", "exclusive"), 150, 380, false, false));
        addGame(new Game("mega-vault", "Mega Vault", GameSupplier.MICROGAMING,
                Arrays.asList("videoslots", "jackpot"), 500, 290, false, false));
        addGame(new Game("golden-spire", "Golden Spire", GameSupplier.YGGDRASIL,
                Arrays.asList("videoslots", "jackpot", "exclusive"), 20, 150, true, false));
        addGame(new Game("blackjack-classic", "Blackjack Classic", GameSupplier.RELAXGAMING,
                Arrays.asList("tablegames", "blackjack"), 700, 200, false, false));
        addGame(new Game("storm-chaser", "Storm Chaser", GameSupplier.RED_TIGER,
                Arrays.asList("videoslots", "megaways"), 45, 240, false, true));
        addGame(new Game("retro-sevens", "Retro Sevens", GameSupplier.NETENTERTAINMENT,
                Arrays.asList("classics", "flashgames"), 900, 90, false, false));
        addGame(new Game("vintage-bandit", "Vintage Bandit", GameSupplier.NETENTERTAINMENT,
                Arrays.asList("classics", "flashgames"), 950, 60, true, false));
    }

    private static void addGame(Game game) {
        GAMES.put(game.id, game);
    }

    /** The browse page: two single-selection groups of categories by tag. */
    private static final List<Filter> BROWSE_FILTERS = Arrays.asList(
            group("browse.gametype", "Game type",
                    category("browse.gametype.slots", "Video slots", "videoslots",
                            category("browse.gametype.slots.megaways", "Megaways", "megaways"),
                            category("browse.gametype.slots.gameshow", "Game show", "gameshow")),
                    category("browse.gametype.table", "Table games", "tablegames",
                            category("browse.gametype.table.roulette", "Roulette", "roulette"),
                            category("browse.gametype.table.blackjack", "Blackjack", "blackjack")),
                    category("browse.gametype.live", "Live casino", "live"),
                    category("browse.gametype.classics", "Classics", "flashgames")),
            group("browse.features", "Features",
                    category("browse.features.jackpot", "Jackpots", "jackpot"),
                    category("browse.features.exclusive", "Exclusives", "exclusive")));

    /**
     * The lobby: one filter of each kind. The tournaments come from their own service; a lobby filter
     * of that kind would be taken for the random spin filter by the app.
     */
    private static final List<Filter> LOBBY_FILTERS = Arrays.asList(
            lobby(GameLobbyFilterType.LASTPLAYED, "Last played", null, null, null),
            lobby(GameLobbyFilterType.UNIBETPICKS, "Our picks", null,
                    Arrays.asList("aurora-reels", "crown-roulette", "golden-spire", "lucky-lantern"), null),
            lobby(GameLobbyFilterType.NEWEST, "New games", null, null, null),
            lobby(GameLobbyFilterType.JACKPOT, "Jackpots", null, null, null),
            lobby(GameLobbyFilterType.TABLECARDS, "Table & card games", Collections.singletonList("tablegames"), null, null),
            lobby(GameLobbyFilterType.EXCLUSIVES, "Exclusives", Collections.singletonList("exclusive"), null, null),
            lobby(GameLobbyFilterType.OVERALLTOPWINS, "Top wins this week", null, null, TopWinsPeriod.WEEK),
            lobby(GameLobbyFilterType.MYTOPWINS, "My top wins this month", null, null, TopWinsPeriod.MONTH),
            lobby(GameLobbyFilterType.OVERALLFAVOURITES, "Favourites", null, null, null),
            lobby(GameLobbyFilterType.MYFAVOURITES, "My favourites", null, null, null),
            lobby(GameLobbyFilterType.PERSONALISED, "For you", null, null, null),
            lobby(GameLobbyFilterType.RANDOMSPIN, "Random spin", null, null, null));

    private static final List<Jackpot> JACKPOTS = Arrays.asList(
            new Jackpot("jp-mega-vault", 1250000.00, Collections.singletonList("mega-vault")),
            new Jackpot("jp-golden-spire", 48000.00, Arrays.asList("golden-spire", "cafe-fortune")));

    /** Tournament goal games; the tournament started two days before the server, runs a week. */
    private static final List<String> TOURNAMENT_GAMES = Arrays.asList("aurora-reels", "lucky-lantern", "storm-chaser");
    private static final long TOURNAMENT_START = START_MILLIS - 2 * DAY_MILLIS;
    private static final long TOURNAMENT_END = TOURNAMENT_START + 7 * DAY_MILLIS;

    private static final List<Win> WINS = new ArrayList<>(Arrays.asList(
            new Win("anna", "mega-vault", 15200.00, 2),
            new Win("bjorn", "crown-roulette", 3400.00, 0),
            new Win("carla", "lucky-lantern", 980.50, 5),
            new Win("dmitri", "golden-spire", 48200.00, 12),
            new Win("anna", "aurora-reels", 610.00, 1),
            new Win("eva", "royal-blackjack", 1500.00, 20),
            new Win("bjorn", "storm-chaser", 2250.00, 40)));

    private static final Map<String, List<String>> FAVOURITES = new LinkedHashMap<>();

    static {
        FAVOURITES.put("anna", new ArrayList<>(Arrays.asList("mega-vault", "lucky-lantern")));
        FAVOURITES.put("bjorn", new ArrayList<>(Arrays.asList("crown-roulette", "mega-vault")));
        FAVOURITES.put("carla", new ArrayList<>(Arrays.asList("cafe-fortune", "mega-vault", "royal-blackjack")));
        FAVOURITES.put("dmitri", new ArrayList<>(Collections.singletonList("golden-spire")));
        FAVOURITES.put("eva", new ArrayList<>(Collections.singletonList("crown-roulette")));
    }

    /** Plays of each user seen, most recent first. */
    private static final Map<String, List<Play>> PLAYS = new HashMap<>();

    /** Gives a user seen for the first time a short history. Callers hold the class lock. */
    private static void seedUser(String user) {
        if (PLAYS.containsKey(user)) {
            return;
        }
        List<Play> plays = new ArrayList<>();
        plays.add(new Play("lucky-lantern", START_MILLIS - DAY_MILLIS));
        plays.add(new Play("crown-roulette", START_MILLIS - 3 * DAY_MILLIS));
        plays.add(new Play("mega-vault", START_MILLIS - 25 * DAY_MILLIS));
        plays.add(new Play("cafe-fortune", START_MILLIS - 40 * DAY_MILLIS));
        PLAYS.put(user, plays);
        WINS.add(new Win(user, "cafe-fortune", 120.00, 1));
        WINS.add(new Win(user, "crown-roulette", 75.50, 9));
        WINS.add(new Win(user, "aurora-reels", 340.00, 25));
        if (!FAVOURITES.containsKey(user)) {
            FAVOURITES.put(user, new ArrayList<>(Arrays.asList("cafe-fortune", "crown-roulette")));
        }
    }

    /** The game with the id, or null. */
    static synchronized Game game(String gameId) {
        return gameId == null ? null : GAMES.get(gameId);
    }

    /** Counts a launch of the game, and for a session user adds it to the user's plays. */
    static synchronized void recordPlay(Game game, String user) {
        game.plays++;
        if (user != null) {
            seedUser(user);
            PLAYS.get(user).add(0, new Play(game.id, System.currentTimeMillis()));
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Dispatch
    // ---------------------------------------------------------------------------------------------

    @Override
    public MockResponse dispatch(RecordedRequest request, StandInBackend backend) throws Exception {
        HttpUrl url = request.getRequestUrl();
        if (url == null) {
            return null;
        }
        String path = url.encodedPath();
        boolean authenticated = path.startsWith(GAME_LIBRARY_AUTHENTICATED);
        if (!isOwnPath(path)) {
            return null;
        }
        if (!"GET".equals(request.getMethod())) {
            return message(405, "method not allowed");
        }
        String user = backend.userOf(request);
        if (authenticated && user == null) {
            return message(401, "not authenticated");
        }

        synchronized (CasinoRoutes.class) {
            if (user != null) {
                seedUser(user);
            }
            switch (path) {
                case PATH_ALL_GAMES:
                    return allGames();
                case PATH_NAVIGATION_ELEMENT:
                    return navigationElement(url.queryParameter("id"));
                case PATH_GAMES_WITH_TAG:
                    return gamesWithTag(url.queryParameter("tag"), url.queryParameter("fullDetails"));
                case PATH_NEW_GAMES:
                    return newGames();
                case PATH_RECENTLY_PLAYED:
                    return recentlyPlayed(user, url.queryParameter("numberOfGames"), url.queryParameter("numberOfDays"));
                case PATH_JACKPOTS:
                    return jackpots();
                case PATH_TOP_WINS:
                    return topWins(null, url.queryParameter("period"));
                case PATH_MY_TOP_WINS:
                    return topWins(user, url.queryParameter("period"));
                case PATH_TOP_FAVOURITES:
                    return topFavourites();
                case PATH_MY_FAVOURITES:
                    return myFavourites(user);
                case PATH_PERSONALISED:
                    return personalised(user);
                case PATH_MOST_POPULAR:
                    return mostPopular(url.queryParameter("count"));
                case PATH_OPEN_TOURNAMENTS:
                    return openTournaments(user);
                default:
                    return null;
            }
        }
    }

    private static boolean isOwnPath(String path) {
        switch (path) {
            case PATH_ALL_GAMES:
            case PATH_NAVIGATION_ELEMENT:
            case PATH_GAMES_WITH_TAG:
            case PATH_NEW_GAMES:
            case PATH_RECENTLY_PLAYED:
            case PATH_JACKPOTS:
            case PATH_TOP_WINS:
            case PATH_MY_TOP_WINS:
            case PATH_TOP_FAVOURITES:
            case PATH_MY_FAVOURITES:
            case PATH_PERSONALISED:
            case PATH_MOST_POPULAR:
            case PATH_OPEN_TOURNAMENTS:
                return true;
            default:
                return false;
        }
    }

    private static MockResponse allGames() {
        JsonObject games = new JsonObject();
        for (Game game : GAMES.values()) {
            games.add(game.id, gameJson(game));
        }
        JsonObject body = new JsonObject();
        body.add("games", games);
        return StandInBackend.json(200, body.toString());
    }

    private static MockResponse navigationElement(String id) {
        List<Filter> filters;
        if (BROWSE_ELEMENT_ID.equals(id)) {
            filters = BROWSE_FILTERS;
        } else if (LOBBY_ELEMENT_ID.equals(id)) {
            filters = LOBBY_FILTERS;
        } else if (id == null) {
            return message(400, "id is missing");
        } else {
            return message(404, "no navigation element " + id);
        }
        JsonObject body = new JsonObject();
        body.addProperty("id", id);
        body.add("filters", filtersJson(filters));
        return StandInBackend.json(200, body.toString());
    }

    private static MockResponse gamesWithTag(String tag, String fullDetails) {
        if (tag == null || tag.isEmpty()) {
            return message(400, "tag is missing");
        }
        boolean full = Boolean.parseBoolean(fullDetails);
        JsonObject games = new JsonObject();
        for (Game game : GAMES.values()) {
            if (game.tags.contains(tag)) {
                if (full) {
                    games.add(game.id, gameJson(game));
                } else {
                    JsonObject idOnly = new JsonObject();
                    idOnly.addProperty("gameId", game.id);
                    games.add(game.id, idOnly);
                }
            }
        }
        JsonObject body = new JsonObject();
        body.add("games", games);
        return StandInBackend.json(200, body.toString());
    }

    private static MockResponse newGames() {
        List<Game> newGames = new ArrayList<>();
        for (Game game : GAMES.values()) {
            if (game.addedDaysAgo <= NEW_GAME_DAYS) {
                newGames.add(game);
            }
        }
        Collections.sort(newGames, new Comparator<Game>() {
            @Override
            public int compare(Game lhs, Game rhs) {
                return Integer.compare(lhs.addedDaysAgo, rhs.addedDaysAgo);
            }
        });
        JsonObject body = new JsonObject();
        body.add("games", gamesJson(newGames));
        return StandInBackend.json(200, body.toString());
    }

    private static MockResponse recentlyPlayed(String user, String numberOfGamesValue, String numberOfDaysValue) {
        Integer numberOfGames = positiveInt(numberOfGamesValue);
        Integer numberOfDays = positiveInt(numberOfDaysValue);
        if (numberOfGames == null || numberOfDays == null) {
            return message(400, "numberOfGames and numberOfDays must be positive numbers");
        }
        List<Game> games = new ArrayList<>();
        for (String gameId : recentGameIds(user, numberOfDays)) {
            if (games.size() == numberOfGames) {
                break;
            }
            games.add(GAMES.get(gameId));
        }
        JsonObject body = new JsonObject();
        body.add("items", gamesJson(games));
        return StandInBackend.json(200, body.toString());
    }

    /** Ids of the games the user played within the days, most recent first, each once. */
    private static Set<String> recentGameIds(String user, int days) {
        long since = System.currentTimeMillis() - days * DAY_MILLIS;
        Set<String> gameIds = new LinkedHashSet<>();
        for (Play play : PLAYS.get(user)) {
            if (play.time >= since) {
                gameIds.add(play.gameId);
            }
        }
        return gameIds;
    }

    private static MockResponse jackpots() {
        JsonArray body = new JsonArray();
        for (Jackpot jackpot : JACKPOTS) {
            double amount = jackpot.seedAmount;
            List<Game> games = new ArrayList<>();
            for (String gameId : jackpot.games) {
                Game game = GAMES.get(gameId);
                amount += game.plays * JACKPOT_CONTRIBUTION_PER_PLAY;
                games.add(game);
            }
            JsonObject item = new JsonObject();
            item.addProperty("jackpotId", jackpot.id);
            item.addProperty("jackpotAmount", Math.round(amount * 100) / 100.0);
            item.addProperty("currencyCode", CURRENCY);
            item.add("games", gamesJson(games));
            body.add(item);
        }
        return StandInBackend.json(200, body.toString());
    }

    /** The highest wins of the period, of everybody (user null) or of the user. */
    private static MockResponse topWins(String user, String periodValue) {
        TopWinsPeriod period = period(periodValue);
        if (period == null) {
            return message(400, "period must be one of " + Arrays.toString(TopWinsPeriod.values()));
        }
        long since = System.currentTimeMillis() - periodDays(period) * DAY_MILLIS;
        List<Win> wins = new ArrayList<>();
        for (Win win : WINS) {
            if (win.time >= since && (user == null || user.equals(win.nickname))) {
                wins.add(win);
            }
        }
        Collections.sort(wins, new Comparator<Win>() {
            @Override
            public int compare(Win lhs, Win rhs) {
                return Double.compare(rhs.amount, lhs.amount);
            }
        });
        JsonArray items = new JsonArray();
        for (Win win : wins.subList(0, Math.min(TOP_WINS_SIZE, wins.size()))) {
            JsonObject item = new JsonObject();
            item.add("game", gameJson(GAMES.get(win.gameId)));
            item.addProperty("amount", win.amount);
            item.addProperty("currencyCode", CURRENCY);
            item.addProperty("nickname", win.nickname);
            items.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("items", items);
        return StandInBackend.json(200, body.toString());
    }

    private static TopWinsPeriod period(String value) {
        for (TopWinsPeriod period : TopWinsPeriod.values()) {
            if (period.name().equals(value)) {
                return period;
            }
        }
        return null;
    }

    private static int periodDays(TopWinsPeriod period) {
        switch (period) {
            case DAY:
                return 1;
            case WEEK:
                return 7;
            default:
                return 30;
        }
    }

    private static MockResponse topFavourites() {
        final Map<String, Integer> counts = new HashMap<>();
        for (List<String> favourites : FAVOURITES.values()) {
            for (String gameId : favourites) {
                Integer count = counts.get(gameId);
                counts.put(gameId, count == null ? 1 : count + 1);
            }
        }
        List<Game> games = new ArrayList<>();
        for (String gameId : counts.keySet()) {
            games.add(GAMES.get(gameId));
        }
        Collections.sort(games, new Comparator<Game>() {
            @Override
            public int compare(Game lhs, Game rhs) {
                int result = Integer.compare(counts.get(rhs.id), counts.get(lhs.id));
                return result != 0 ? result : lhs.id.compareTo(rhs.id);
            }
        });
        return StandInBackend.json(200, gamesJson(games).toString());
    }

    private static MockResponse myFavourites(String user) {
        List<Game> games = new ArrayList<>();
        for (String gameId : FAVOURITES.get(user)) {
            games.add(GAMES.get(gameId));
        }
        return StandInBackend.json(200, gamesJson(games).toString());
    }

    /**
     * For a session user: the games not played in the last 30 days that share most tags with the
     * games played then. Otherwise, or when that finds nothing: the most played games.
     */
    private static MockResponse personalised(String user) {
        List<Game> games = new ArrayList<>();
        if (user != null) {
            Set<String> playedIds = recentGameIds(user, NEW_GAME_DAYS);
            final Map<String, Integer> tagCounts = new HashMap<>();
            for (String gameId : playedIds) {
                for (String tag : GAMES.get(gameId).tags) {
                    Integer count = tagCounts.get(tag);
                    tagCounts.put(tag, count == null ? 1 : count + 1);
                }
            }
            final Map<String, Integer> scores = new HashMap<>();
            for (Game game : GAMES.values()) {
                int score = 0;
                for (String tag : game.tags) {
                    Integer count = tagCounts.get(tag);
                    score += count == null ? 0 : count;
                }
                if (score > 0 && !playedIds.contains(game.id)) {
                    scores.put(game.id, score);
                    games.add(game);
                }
            }
            Collections.sort(games, new Comparator<Game>() {
                @Override
                public int compare(Game lhs, Game rhs) {
                    int result = Integer.compare(scores.get(rhs.id), scores.get(lhs.id));
                    return result != 0 ? result : Integer.compare(rhs.plays, lhs.plays);
                }
            });
        }
        if (games.isEmpty()) {
            games = gamesByPlays();
        }
        JsonObject body = new JsonObject();
        body.add("items", gamesJson(games.subList(0, Math.min(PERSONALISED_SIZE, games.size()))));
        return StandInBackend.json(200, body.toString());
    }

    private static MockResponse mostPopular(String countValue) {
        Integer count = positiveInt(countValue);
        if (count == null) {
            return message(400, "count must be a positive number");
        }
        List<Game> games = gamesByPlays();
        JsonArray items = new JsonArray();
        for (Game game : games.subList(0, Math.min(count, games.size()))) {
            JsonObject item = new JsonObject();
            item.addProperty("gameId", game.id);
            item.addProperty("count", game.plays);
            items.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("items", items);
        return StandInBackend.json(200, body.toString());
    }

    /** All games, most played first, then by id. */
    private static List<Game> gamesByPlays() {
        List<Game> games = new ArrayList<>(GAMES.values());
        Collections.sort(games, new Comparator<Game>() {
            @Override
            public int compare(Game lhs, Game rhs) {
                int result = Integer.compare(rhs.plays, lhs.plays);
                return result != 0 ? result : lhs.id.compareTo(rhs.id);
            }
        });
        return games;
    }

    private static MockResponse openTournaments(String user) {
        long now = System.currentTimeMillis();
        JsonArray tournaments = new JsonArray();
        if (now < TOURNAMENT_END) {
            JsonObject goalCriteria = new JsonObject();
            goalCriteria.add("games", stringsJson(TOURNAMENT_GAMES));

            JsonObject tournament = new JsonObject();
            tournament.addProperty("id", "tn-spring-spins");
            tournament.addProperty("name", "Spring Spins");
            tournament.addProperty("status", (now < TOURNAMENT_START ? TNStatuses.UPCOMING : TNStatuses.ONGOING).name());
            tournament.addProperty("optInStatus", (user == null ? TNOptInStatuses.LOGIN_TO_OPTIN : TNOptInStatuses.OPTIN).name());
            tournament.addProperty("startDate", isoDate(TOURNAMENT_START));
            tournament.addProperty("endDate", isoDate(TOURNAMENT_END));
            tournament.add("goalCriteria", goalCriteria);
            tournaments.add(tournament);
        }
        JsonObject body = new JsonObject();
        body.add("tournaments", tournaments);
        return StandInBackend.json(200, body.toString());
    }

    // ---------------------------------------------------------------------------------------------
    // JSON
    // ---------------------------------------------------------------------------------------------

    static JsonObject gameJson(Game game) {
        JsonObject json = new JsonObject();
        json.addProperty("gameId", game.id);
        json.addProperty("gameName", game.name);
        json.add("tags", stringsJson(game.tags));
        json.addProperty("gameSupplier", game.supplier.getValue());
        return json;
    }

    private static JsonArray gamesJson(List<Game> games) {
        JsonArray json = new JsonArray();
        for (Game game : games) {
            json.add(gameJson(game));
        }
        return json;
    }

    private static JsonArray filtersJson(List<Filter> filters) {
        JsonArray json = new JsonArray();
        for (Filter filter : filters) {
            JsonObject item = new JsonObject();
            item.addProperty("id", filter.id);
            item.addProperty("title", filter.title);
            if (filter.singleSelectionGroup) {
                item.addProperty("singleSelectionGroup", true);
            }
            if (filter.tags != null) {
                item.add("tags", stringsJson(filter.tags));
            }
            if (filter.games != null) {
                item.add("games", stringsJson(filter.games));
            }
            if (filter.period != null) {
                JsonObject parameters = new JsonObject();
                parameters.addProperty("period", filter.period.name());
                item.add("parameters", parameters);
            }
            if (!filter.filters.isEmpty()) {
                item.add("filters", filtersJson(filter.filters));
            }
            json.add(item);
        }
        return json;
    }

    private static JsonArray stringsJson(List<String> values) {
        JsonArray json = new JsonArray();
        for (String value : values) {
            json.add(value);
        }
        return json;
    }

    private static String isoDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static Integer positiveInt(String value) {
        try {
            int number = Integer.parseInt(value);
            return number > 0 ? number : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static MockResponse message(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return StandInBackend.json(code, body.toString());
    }
}
