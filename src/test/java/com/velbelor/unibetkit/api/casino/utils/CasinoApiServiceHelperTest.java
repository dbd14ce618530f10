/*
 * Tests CasinoApiServiceHelper's browse filtering, name search, lookups by tag or id, and ribbon
 * merging on a library fetched in setUp through FetchGameLibraryAsyncTest.fetch. setUp replaces
 * the popularity list with a fixed order so the expected result orders are predictable. filtered()
 * resolves browse filter ids in the navigation tree with find() and passes them, with the library
 * and tags, to handleFiltersChange.
 */
package com.velbelor.unibetkit.api.casino.utils;

import static com.velbelor.unibetkit.api.casino.async.FetchGameLibraryAsyncTest.ids;
import static org.junit.Assert.*;

import com.velbelor.unibetkit.TestSupport;
import com.velbelor.unibetkit.api.casino.CasinoAPIFactory;
import com.velbelor.unibetkit.api.casino.async.FetchGameLibraryAsyncTest;
import com.velbelor.unibetkit.api.casino.models.data.*;
import com.velbelor.unibetkit.api.gamelaunching.models.GameSupplier;
import com.velbelor.unibetkit.global.GlobalVariables;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

/** The browse, search and lookup helpers, on the library the stand-in back end serves. */
@RunWith(RobolectricTestRunner.class)
public class CasinoApiServiceHelperTest {
    private FetchGameLibraryAsyncTest.Result library;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        library = FetchGameLibraryAsyncTest.fetch(CasinoAPIFactory.get(GlobalVariables.cookie));
        // The list is changed in place on the fetched library, which the helpers read the ranking
        // from.
        library.library.getPopularityArrayList().clear();
        library.library.getPopularityArrayList().addAll(Arrays.asList("golden-spire", "storm-chaser",
                "lucky-lantern", "cafe-fortune", "aurora-reels", "mega-vault"));
    }

    /** The games of the browse filters picked, most popular first. */
    private List<String> filtered(String... filterIds) {
        List<GameFilterModel> applied = new ArrayList<>();
        for (String id : filterIds) {
            // A missing id adds null to the applied filters.
            applied.add(find(library.browse.getFilters(), id));
        }
        return ids(CasinoApiServiceHelper.handleFiltersChange(applied, library.library, library.tags));
    }

    private static GameFilterModel find(List<GameFilterModel> filters, String id) {
        // A null child list counts as empty, so leaf filters end the depth-first search.
        for (GameFilterModel filter : filters == null ? Arrays.<GameFilterModel>asList() : filters) {
            GameFilterModel found = id.equals(filter.getId()) ? filter : find(filter.getFilters(), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aBrowseCategoryGivesItsGamesMostPopularFirst() {
        // The slots category gives its six games in exactly the fixed popularity order.
        assertEquals(Arrays.asList("golden-spire", "storm-chaser", "lucky-lantern", "cafe-fortune",
                "aurora-reels", "mega-vault"), filtered("browse.gametype.slots"));
        // With golden-spire no longer ranked, it moves behind every ranked game.
        library.library.getPopularityArrayList().remove("golden-spire"); // unranked games come last
        assertEquals(Arrays.asList("storm-chaser", "lucky-lantern", "cafe-fortune", "aurora-reels", "mega-vault",
                "golden-spire"), filtered("browse.gametype.slots"));
    }

    @Test
    public void subCategoriesWinSiblingsMergeAndGroupsIntersect() {
        // A category with its own subcategory gives the subcategory's games only.
        assertEquals(Arrays.asList("storm-chaser", "aurora-reels"),
                filtered("browse.gametype.slots", "browse.gametype.slots.megaways"));
        // Two sibling subcategories merge their games, still most popular first.
        assertEquals(Arrays.asList("storm-chaser", "lucky-lantern", "aurora-reels"),
                filtered("browse.gametype.slots.megaways", "browse.gametype.slots.gameshow"));
        // A game-type category and a feature group intersect: only exclusive slots remain.
        assertEquals(Arrays.asList("golden-spire", "cafe-fortune"),
                filtered("browse.gametype.slots", "browse.features.exclusive"));
        // With no filters applied all 11 library games come back.
        assertEquals(11, filtered().size());
    }

    @Test
    public void searchIgnoresCaseAndAccentsAndRanksHowTheNameMatches() {
        // The upper-case query still matches the lower-case game.
        assertEquals(Arrays.asList("cafe-fortune"), ids(CasinoApiServiceHelper.searchGamesByName("CAFE", library.library)));
        // Three games match "LA", and the expected order is the helper's ranking of how each name
        // matches.
        assertEquals(Arrays.asList("lucky-lantern", "blackjack-classic", "royal-blackjack"),
                ids(CasinoApiServiceHelper.searchGamesByName("LA", library.library)));
    }

    @Test
    public void gamesByTagAndByIdsAreTheLibrarysOwn() {
        Map<String, GameModel> games = library.library.getGames();
        assertEquals(new HashSet<>(Arrays.asList("crown-roulette", "royal-blackjack")),
                new HashSet<>(ids(CasinoApiServiceHelper.getGamesForTag("live", library.library))));
        List<GameModel> byIds = CasinoApiServiceHelper.getGamesByGameIds(
                new LinkedHashSet<>(Arrays.asList("mega-vault", "no-such-game", "aurora-reels")), library.library);
        assertEquals(Arrays.asList("mega-vault", "aurora-reels"), ids(byIds));
        assertSame(games.get("mega-vault"), byIds.get(0));
        // Each game's supplier is mapped to a GameSupplier constant.
        assertSame(GameSupplier.FLASH, games.get("retro-sevens").getGameSupplier());
        assertSame(GameSupplier.MICROGAMING, games.get("mega-vault").getGameSupplier());
    }

    @Test
    public void ribbonsComeFromTagsButNewStays() {
        // Ribbons come from the tag model; a game already marked NEW keeps that ribbon, and a game
        // with no ribbon tag has null.
        Map<String, GameModel> games = CasinoApiServiceHelper
                .unionGameLibraryModelWithGameLibraryTagModel(library.library, library.tags).getGames();
        assertSame(GameRibbonType.EXCLUSIVES, games.get("royal-blackjack").ribbon);
        assertSame(GameRibbonType.LIVE, games.get("crown-roulette").ribbon);
        assertSame(GameRibbonType.NEW, games.get("cafe-fortune").ribbon);
        assertNull(games.get("mega-vault").ribbon);
    }
}
