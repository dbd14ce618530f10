/*
 * Static helpers that link a tree of game filters to tag-indexed game buckets and derive game
 * lists from them. The filter tree first gets parent links, then its tags seed the
 * GameLibraryTagModel with empty buckets. The buckets are filled from the full GameLibraryModel by
 * tag or by game ID, and the full library can be narrowed to games carrying any bucketed tag.
 * Filtering drops ancestor categories that have a selected descendant, merges sibling categories
 * into one group (OR), intersects the groups (AND) and sorts by popularity. Many methods change
 * the passed-in models and the GameModel instances they share instead of copying them.
 */
package com.velbelor.unibetkit.api.casino.utils;

import android.text.TextUtils;
import android.util.Log;

import com.velbelor.unibetkit.api.casino.models.browse.GameLibraryTagModel;
import com.velbelor.unibetkit.api.casino.models.data.GameFilterModel;
import com.velbelor.unibetkit.api.casino.models.data.GameModel;
import com.velbelor.unibetkit.api.casino.models.data.GameRibbonType;
import com.velbelor.unibetkit.api.casino.models.response.GameLibraryModel;
import com.velbelor.unibetkit.api.casino.models.response.GameNavigationElementModel;
import com.velbelor.unibetkit.api.gamelaunching.models.GameSupplier;
import com.velbelor.unibetkit.util.comparable.CasinoGameKeywordComparable;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CasinoApiServiceHelper {

    private static final String TAG = "CasinoApiServiceHelper";

    /**
     * Hands each top-level filter to the recursive overload and returns the same instance.
     * Top-level filters get no parent here. A null model or null filter list is skipped.
     */
    public static GameNavigationElementModel updatingGameLibraryModel(GameNavigationElementModel gameNavigationElementModel) {
        if (gameNavigationElementModel != null && gameNavigationElementModel.getFilters() != null) {
            for (GameFilterModel gameFilterModel : gameNavigationElementModel.getFilters()) {
                updatingGameLibraryModel(gameFilterModel);
            }
        }
        return gameNavigationElementModel;
    }

    /**
     * Depth-first: each child gets this node as its parent before its own children are visited, so
     * every node below the starting one ends up linked to its parent. Calling it again on the same
     * tree sets the same links again.
     */
    public static void updatingGameLibraryModel(GameFilterModel parentGameFilterModel) {
        if (parentGameFilterModel != null && parentGameFilterModel.getFilters() != null) {
            for (GameFilterModel gameFilterModelChild : parentGameFilterModel.getFilters()) {
                gameFilterModelChild.setParent(parentGameFilterModel);
                updatingGameLibraryModel(gameFilterModelChild);
            }
        }
    }

    /**
     * Depth-first search for a filter whose tag set contains tag; when nothing matches, the
     * passed-in tagFilterModel comes back unchanged. A direct match ends the loop at that level. A
     * match inside a subtree comes back through the recursive call, and the loop then goes on with
     * the next siblings.
     */
    public static GameFilterModel findGameFilterModelByTag(String tag, List<GameFilterModel> gameFilterModels,
                                                           GameFilterModel tagFilterModel) {
        if (gameFilterModels != null) {
            for (GameFilterModel gameFilterModel : gameFilterModels) {
                Set<String> tags = gameFilterModel.getTags();
                if (tags != null && tags.contains(tag)) {
                    tagFilterModel = gameFilterModel;
                    break;
                }
                if (gameFilterModel.getFilters() != null) {
                    tagFilterModel = findGameFilterModelByTag(tag, gameFilterModel.getFilters(), tagFilterModel);
                }
            }
        }
        return tagFilterModel;
    }

    /**
     * Seeds the tag model's bucket map with one empty GameLibraryModel per tag found below each
     * single-selection group. The group's own tags are not added, only those of its children and
     * deeper. Other filters are ignored with their subtrees. gameFilterModels must be non-null,
     * and so must the map from getGames, since it is written to directly.
     */
    public static GameLibraryTagModel initGameLibraryTagModel(List<GameFilterModel> gameFilterModels,
                                                              GameLibraryTagModel gameLibraryTagModel) {
        for (GameFilterModel gameFilterModel : gameFilterModels) {
            if (gameFilterModel.isSingleSelectionGroup() && gameFilterModel.getFilters() != null) {
                // put replaces existing entries, so a tag met twice, or a call made after buckets
                // were filled, leaves that tag with a fresh empty bucket.
                Map<String, GameLibraryModel> games = collectTagsForGameLibraryTagModel(gameFilterModel.getFilters(), gameLibraryTagModel.getGames());
                gameLibraryTagModel.setGames(games);
            }
        }
        return gameLibraryTagModel;

    }

    /**
     * parse all filter tags to filter models
     */
    private static Map<String, GameLibraryModel> collectTagsForGameLibraryTagModel(List<GameFilterModel> gameFilterModels,
                                                                                   Map<String, GameLibraryModel> games) {
        for (GameFilterModel gameFilterModel : gameFilterModels) {
            Set<String> tags = gameFilterModel.getTags();
            List<GameFilterModel> filters = gameFilterModel.getFilters();
            if (tags != null && tags.size() > 0) {
                for (String tag : gameFilterModel.getTags()) {
                    games.put(tag, new GameLibraryModel());
                }
            }
            if (filters != null && filters.size() > 0) {
                collectTagsForGameLibraryTagModel(filters, games);
            }
        }

        return games;
    }

    /**
     * get tags from current node and all subnodes of this node
     */
    private static Set<String> getAllSubTagsFromCurrentNode(List<GameFilterModel> gameFilterModels,
                                                            Set<String> outputTags) {

        // A null list ends the recursion, so leaves with no filters need no check before the
        // recursive call.
        if (gameFilterModels != null) {
            for (GameFilterModel gameFilterModel : gameFilterModels) {
                if (gameFilterModel.getTags() != null)
                    outputTags.addAll(gameFilterModel.getTags());
                getAllSubTagsFromCurrentNode(gameFilterModel.getFilters(), outputTags);
            }
        }
        return outputTags;

    }

    /**
     * Unions the buckets of the given tags into one map keyed by game ID. A game in several
     * buckets appears once, with the instance from the last bucket visited. Tags with no bucket or
     * an empty one add nothing. Returns null, not an empty map, when tags is null or empty;
     * otherwise the map is new, so callers may change it without touching the buckets.
     */
    private static Map<String, GameModel> collectGameModelsByTags(Set<String> tags,
                                                                  Map<String, GameLibraryModel> games) {
        Map<String, GameModel> tagGames = null;
        if (tags != null && tags.size() != 0) {
            tagGames = new HashMap<>();
            for (String tag : tags) {
                if (games != null) {
                    GameLibraryModel gameLibraryModel = games.get(tag);
                    if (gameLibraryModel != null && gameLibraryModel.getGames() != null &&
                            gameLibraryModel.getGames().size() > 0)
                        tagGames.putAll(gameLibraryModel.getGames());
                }
            }
        }
        return tagGames;
    }

    /**
     * Treats the tag bucket's keys as game IDs and rebuilds the bucket with the matching
     * full-library instances, each passed through handleChangedTag. IDs absent from the library
     * are logged and dropped: bucket keys {a, b} with a library holding only a leave the bucket as
     * {a}. The bucket is changed in place; both games maps must be non-null.
     */
    public static GameLibraryModel gamesWithArrayOfGameIDs(String tag,
                                                           GameLibraryModel tagGameLibraryModel,
                                                           GameLibraryModel allGameLibraryModel) {
        Map<String, GameModel> tagGames = new HashMap<>();
        for (String gameId : tagGameLibraryModel.getGames().keySet()) {
            if (allGameLibraryModel.getGames().containsKey(gameId)) {
                GameModel gameModel = allGameLibraryModel.getGames().get(gameId);
                tagGames.put(gameId, handleChangedTag(gameModel, tag));
                Log.d(TAG, "Tag found ids:" + gameId);
            } else {
                Log.d(TAG, "Tag missing ids:" + gameId);
            }
        }
        tagGameLibraryModel.setGames(tagGames);
        return tagGameLibraryModel;
    }

    /**
     * Changes the game in place and returns the same instance: a tag containing the text
     * flashgames anywhere sets the FLASH supplier. Nothing here resets it, so a shared instance
     * once marked stays FLASH in every list that holds it.
     */
    public static GameModel handleChangedTag(GameModel inputGameModel, String tag) {
        if (tag != null && tag.contains("flashgames")) {
            inputGameModel.setGameSupplier(GameSupplier.FLASH);
        }
        return inputGameModel;
    }

    /**
     * Replaces the full library's games with the union of all tag buckets, so games in no bucket
     * disappear from it. An ID in several buckets keeps the instance from the bucket visited last.
     * Each bucket must hold a non-null games map.
     */
    public static GameLibraryModel unionGameLibraryModel(GameLibraryModel allGameLibraryModel,
                                                         GameLibraryTagModel gameLibraryTagModel) {
        Map<String, GameModel> unionGameLibraryModel = new HashMap<>();

        for (Map.Entry<String, GameLibraryModel> gameLibraryModel : gameLibraryTagModel.getGames()
                .entrySet()) {
            unionGameLibraryModel.putAll(gameLibraryModel.getValue().getGames());
        }
        allGameLibraryModel.setGames(unionGameLibraryModel);
        return allGameLibraryModel;
    }

    /**
     * get the games matching the applied filters, or all games when no filter is applied
     */
    public static List<GameModel> handleFiltersChange(List<GameFilterModel> appliedFilters,
                                                      GameLibraryModel gameLibraryModel,
                                                      GameLibraryTagModel gameLibraryTagModel) {
        List<GameModel> games;

        if (appliedFilters != null && appliedFilters.size() > 0) {
            games = gamesFilteredByCategories(appliedFilters, gameLibraryModel, gameLibraryTagModel);
        } else {
            // No filter applied: a new list of every library game, unsorted, unlike the filtered
            // branch.
            games = new ArrayList<GameModel>(gameLibraryModel.getGames().values());
        }

        return games;
    }

    /**
     * filter games by the applied categories.
     * A parent category selected together with one of its subcategories is dropped,
     * so only the games of the subcategory are shown.
     * Games of sibling categories are merged, the resulting groups are intersected
     * and the result is sorted by popularity.
     */
    public static List<GameModel> gamesFilteredByCategories(List<GameFilterModel> appliedFilters,
                                                            GameLibraryModel gameLibraryModel,
                                                            GameLibraryTagModel gameLibraryTagModel) {
        // For example, selecting Slots, Slots > A and Slots > B drops Slots, merges A and B into
        // one group, and returns the games of A or B ordered by the library's popularity list.
        List<GameFilterModel> optimalCategories = removeRedundantParentCategories(appliedFilters);
        Map<GameFilterModel, Map<String, GameModel>> games
                = gamesSetForEachGroup(optimalCategories, gameLibraryTagModel);
        Map<String, GameModel> intersectionGames = intersectionOfSetsInArray(games);

        ArrayList<GameModel> intersectionList = new ArrayList<GameModel>(intersectionGames.values());

        Collections.sort(intersectionList, new PopularityComparator(gameLibraryModel.getPopularityArrayList()));

        return intersectionList;
    }

    /**
     * get arrays of parent and subparent categories and remove non optimal parent and subparent categories
     * example,
     * value Video Slots is parent for 100 games, 50 games relate value Video Slots > Game Show
     * If you select subcategory Video Slots > Game Show and parent value Video Slots,
     * than will be shown only 50 games from subcategory, because 50 games in subcategory this
     * category
     *
     * @param nonOptimalCategories - array of parent and subparent categories
     * @return - optimal array without non optimal parent and subparent categories
     */
    private static List<GameFilterModel> removeRedundantParentCategories(List<GameFilterModel> nonOptimalCategories) {
        // Works on a copy because the loops iterate the caller's list. Each filter with any
        // selected descendant is removed: [Slots, Slots > Game Show, Providers > X] becomes [Slots
        // > Game Show, Providers > X].
        List<GameFilterModel> optimalCategories = new ArrayList<>();
        optimalCategories.addAll(nonOptimalCategories);
        if (optimalCategories.size() > 1) {
            for (GameFilterModel filter : nonOptimalCategories) {
                for (GameFilterModel filterTmp : nonOptimalCategories) {
                    if (filterTmp.isDescendantOf(filter)) {
                        optimalCategories.remove(filter);
                    }
                }
            }
        } else {
            // Zero or one filter holds no parent-child pair, so the caller's own list is returned,
            // not a copy.
            optimalCategories = nonOptimalCategories;
        }

        return optimalCategories;
    }

    /**
     * collect the games of each category; games of sibling categories are merged
     * into one group and the redundant siblings are removed
     */
    private static Map<GameFilterModel, Map<String, GameModel>> gamesSetForEachGroup(List<GameFilterModel> categories,
                                                                                     GameLibraryTagModel gameLibraryTagModel) {
        // Keys rely on GameFilterModel's equals and hashCode, so two equal filters share one
        // entry.
        Map<GameFilterModel, Map<String, GameModel>> games = new HashMap<>();
        for (GameFilterModel gameFilterModel : categories) {
            games.put(gameFilterModel, getGameModelsByCategory(gameFilterModel,
                    gameLibraryTagModel));
        }

        Map<GameFilterModel, Map<String, GameModel>> redundantSiblings = new HashMap<>();
        // For each sibling pair, the first category's map absorbs the second's games and the
        // second is marked redundant. The containsKey check skips an outer category already
        // marked, so a merged-away category collects nothing itself. Groups of different parents
        // stay separate and are intersected later: siblings act as OR, groups as AND.
        if (games.size() > 1) {
            for (GameFilterModel gameFilterModel1 : categories) {
                for (GameFilterModel gameFilterModel2 : categories) {
                    if (gameFilterModel2.isSiblingOf(gameFilterModel1)
                            && !redundantSiblings.containsKey(gameFilterModel1)) {
                        Map<String, GameModel> gameModels1 = games.get(gameFilterModel1);
                        Map<String, GameModel> gameModels2 = games.get(gameFilterModel2);
                        // These maps come fresh from collectGameModelsByTags, so merging into them
                        // leaves the tag buckets unchanged.
                        gameModels1.putAll(gameModels2);
                        redundantSiblings.put(gameFilterModel2, gameModels2);
                    }
                }
            }
        }

        // Removing only after both loops keeps every category's map available to games.get while
        // merging.
        for (Map.Entry<GameFilterModel, Map<String, GameModel>> redundantSibling : redundantSiblings.entrySet()) {
            games.remove(redundantSibling.getKey());
        }

        return games;

    }

    /**
     * get games for the tags of the current node and all of its subnodes
     * example,
     * value Video Slots is parent for 100 games, 50 games relate value Video Slots > Game Show
     * This method return all games for this subcategory and for parent=100 games or 50 games
     */
    private static Map<String, GameModel> getGameModelsByCategory(GameFilterModel category,
                                                                  GameLibraryTagModel gameLibraryTagModel) {
        // Copying into a new set stops getAllSubTagsFromCurrentNode from adding to the category's
        // own tag set; getTags must be non-null here. With Video Slots tagged slots and its child
        // Game Show tagged gameshow, the set becomes {slots, gameshow}, so the parent's games
        // include the child's.
        Set<String> collectedGameTags = new HashSet<>();
        collectedGameTags.addAll(category.getTags());
        collectedGameTags = getAllSubTagsFromCurrentNode(category.getFilters(), collectedGameTags);
        return collectGameModelsByTags(collectedGameTags, gameLibraryTagModel.getGames());
    }

    /**
     * get the games of each category group and return the games contained in all of these groups
     */
    private static Map<String, GameModel> intersectionOfSetsInArray(Map<GameFilterModel, Map<String, GameModel>> games) {
        // The first group in the map's iteration order is the starting set; with no groups, the
        // new empty map is returned.
        Map<String, GameModel> filterGamesResult = new HashMap<>();
        for (Map<String, GameModel> gameModels : games.values()) {
            filterGamesResult = gameModels;
            break;
        }

        // Each group narrows the running set, the starting group included, which changes nothing.
        // Groups {a, b, c} and {b, c, d} give {b, c}. Kept values are the starting group's
        // instances.
        if (games.size() > 1) {
            for (Map<String, GameModel> gameModels : games.values()) {
                Map<String, GameModel> intersectedGames = intersectGames(filterGamesResult, gameModels);
                if (intersectedGames != null) {
                    filterGamesResult = intersectedGames;
                }
            }
        }
        return filterGamesResult;
    }

    /**
     * Keeps the first map's entries whose IDs also appear in the second, in a new map, so neither
     * input changes.
     */
    private static Map<String, GameModel> intersectGames(Map<String, GameModel> gameModel1,
                                                         Map<String, GameModel> gameModel2) {
        Map<String, GameModel> filterGames = new HashMap<>();
        for (String gameModel1GameId : gameModel1.keySet()) {
            if (gameModel2.containsKey(gameModel1GameId)) {
                filterGames.put(gameModel1GameId, gameModel1.get(gameModel1GameId));
            }
        }
        return filterGames;
    }


    /**
     * For every tag of the GameLibraryTagModel, collect the games of the GameLibraryModel
     * that carry this tag and store them in the GameLibraryTagModel under that tag.
     */
    public static GameLibraryTagModel NewendPointSearchGameLibraryModelByTag(GameLibraryModel gameLibraryModel,
                                                                             GameLibraryTagModel gameLibraryTagModel) {
        // if we can't work with games - just return as it is
        if (gameLibraryModel.getGames() == null || gameLibraryTagModel.getGames() == null) {
            return gameLibraryTagModel;
        }
        // Each bucket tag scans every library game, so cost grows with tags times games. Each
        // bucket is replaced by a new model holding the games whose tag set contains the tag
        // exactly. Every game needs a non-null tag set. Instances are shared with the library, so
        // FLASH marking shows there too.
        for (String tag : gameLibraryTagModel.getGames().keySet()) {
            GameLibraryModel tagGameLibraryModel = new GameLibraryModel();
            Map<String, GameModel> tagGames = new HashMap<>();
            for (GameModel gameModel : gameLibraryModel.getGames().values()) {
                if (gameModel.getTags().contains(tag)) {
                    tagGames.put(gameModel.getGameId(), handleChangedTag(gameModel, tag));
                }
            }
            tagGameLibraryModel.setGames(tagGames);
            gameLibraryTagModel.setGameByTag(tag, tagGameLibraryModel);
        }
        return gameLibraryTagModel;

    }



    /*
     * Assigns the exclusives or live ribbon from the game tags (NEW always wins) and
     * keeps only the games having at least one tag of the GameLibraryTagModel.
     */
    public static GameLibraryModel unionGameLibraryModelWithGameLibraryTagModel(GameLibraryModel gameLibraryModel,
                                                                                GameLibraryTagModel gameLibraryTagModel) {
        // A new model; the input library's map is not changed, but its game instances are.
        GameLibraryModel unionGameLibraryModel = new GameLibraryModel();
        Map<String, GameModel> unionGameModels = new HashMap<>();

        if (gameLibraryModel.getGames() != null) {
            for (GameModel gameModel : gameLibraryModel.getGames().values()) {
                Set<String> tags = gameModel.getTags();

                // A NEW ribbon is never overwritten. Otherwise an EXCLUSIVES tag wins over LIVE,
                // and a game with neither keeps its current ribbon.
                if (gameModel.ribbon != GameRibbonType.NEW) {
                    if (tags.contains(GameRibbonType.EXCLUSIVES.getValue())) {
                        gameModel.ribbon = GameRibbonType.EXCLUSIVES;
                    } else if (tags.contains(GameRibbonType.LIVE.getValue())) {
                        gameModel.ribbon = GameRibbonType.LIVE;
                    }

                }

                // A game is kept once any tag is a bucket key; one put is enough, so the loop
                // stops at the first hit. The tag model's games map must be non-null.
                for (String tag : tags) {
                    if (gameLibraryTagModel.getGames().containsKey(tag)) {
                        unionGameModels.put(gameModel.getGameId(), gameModel);
                        break;
                    }
                }
            }
        }
        unionGameLibraryModel.setGames(unionGameModels);
        return unionGameLibraryModel;
    }

    /**
     * Keeps the bucket's games that still exist in the full library, taking the library's instance
     * for each ID and passing it through handleChangedTag, so stale bucket entries give way to
     * current data. gameLibraryModel.getGames() must be non-null.
     */
    public static GameLibraryModel filterGameLibraryTagModelWithGameLibraryModel(String tag,
                                                                                 GameLibraryModel gameLibraryModelFromTag,
                                                                                 GameLibraryModel gameLibraryModel) {
        GameLibraryModel filterGameLibraryModel = new GameLibraryModel();
        Map<String, GameModel> unionGameModels = new HashMap<>();

        if (gameLibraryModelFromTag.getGames() != null) {
            for (GameModel gameModel : gameLibraryModelFromTag.getGames().values()) {

                if (gameLibraryModel.getGames().containsKey(gameModel.getGameId())) {
                    GameModel gameModel1 = gameLibraryModel.getGames().get(gameModel.getGameId());
                    unionGameModels.put(gameModel1.getGameId(), handleChangedTag(gameModel1, tag));
                }
            }
        }
        filterGameLibraryModel.setGames(unionGameModels);
        return filterGameLibraryModel;
    }

    /**
     * need to replace instances of the provided list of games with instances from the gameLibrary
     */
    public static List<GameModel> getGamesByGames(List<GameModel> gameModels, GameLibraryModel gameLibraryModel) {
        // Keeps input order and duplicates. IDs not in the library are dropped, and null arguments
        // give an empty list.
        List<GameModel> updatedGameModels = new ArrayList<>();
        if (gameModels != null && gameLibraryModel != null && gameLibraryModel.getGames() != null) {
            for (GameModel gameModel : gameModels) {
                GameModel gameModel1 = gameLibraryModel.getGames().get(gameModel.getGameId());
                if (gameModel1 != null) {
                    updatedGameModels.add(gameModel1);
                }
            }
        }
        return updatedGameModels;
    }

    public static List<GameModel> getGamesByGameIds(Set<String> gameIds, GameLibraryModel gameLibraryModel) {
        List<GameModel> updatedGameModels = new ArrayList<>();
        if (gameIds != null && gameLibraryModel != null && gameLibraryModel.getGames() != null) {
            for (String gameId : gameIds) {
                GameModel gameModel = gameLibraryModel.getGames().get(gameId);
                if (gameModel != null) {
                    updatedGameModels.add(gameModel);
                }
            }
        }
        return updatedGameModels;
    }

    public static List<GameModel> searchGamesByName(String keyword, GameLibraryModel gameLibraryModel) {
        List<GameModel> updatedGameModels = new ArrayList<>();
        if (gameLibraryModel != null && gameLibraryModel.getGames() != null && !TextUtils.isEmpty(keyword)) {
            Map<String, GameModel> gameDB = gameLibraryModel.getGames();

            for (GameModel game : gameDB.values()) {
                // NFD splits accented letters into a base letter and combining marks, and dropping
                // non-ASCII removes the marks, so Café becomes Cafe; characters with no ASCII base
                // vanish entirely.
                String asciiName = Normalizer.normalize(game.getGameName(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                // Recomputed for every game. A keyword with no ASCII at all becomes empty, and
                // since contains of an empty string is true, every game then matches.
                String asciiKeyword = Normalizer.normalize(keyword, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");

                // Case-insensitive substring match, lower-casing with the default locale.
                if (asciiName.toLowerCase().contains(asciiKeyword.toLowerCase())) {
                    updatedGameModels.add(game);
                }
            }

            // The comparator gets the raw keyword, not the stripped one.
            Collections.sort(updatedGameModels, new CasinoGameKeywordComparable(keyword));
        }
        return updatedGameModels;
    }

    /**
     * Exact tag match with no FLASH handling, unlike getGameLibraryModelForTag. The games map and
     * every game's tags must be non-null; order follows the map's iteration.
     */
    public static List<GameModel> getGamesForTag(String tag, GameLibraryModel gameLibraryModel) {
        Map<String, GameModel> games = gameLibraryModel.getGames();
        List<GameModel> gamesForTag = new ArrayList<>();
        for (GameModel gameModel : games.values()) {
            if (gameModel.getTags().contains(tag)) {
                gamesForTag.add(gameModel);
            }
        }

        return gamesForTag;
    }

    /**
     * Same selection as getGamesForTag, but keyed by game ID in a new model, and each kept game
     * passes through handleChangedTag, changing the shared instance.
     */
    public static GameLibraryModel getGameLibraryModelForTag(String tag, GameLibraryModel gameLibraryModel) {
        Map<String, GameModel> games = gameLibraryModel.getGames();
        Map<String, GameModel> gamesForTag = new HashMap<>();
        for (GameModel gameModel : games.values()) {
            if (gameModel.getTags().contains(tag)) {
                gamesForTag.put(gameModel.getGameId(), handleChangedTag(gameModel, tag));
            }
        }
        GameLibraryModel gameLibraryModelForTag = new GameLibraryModel();
        gameLibraryModelForTag.setGames(gamesForTag);
        return gameLibraryModelForTag;
    }
}
