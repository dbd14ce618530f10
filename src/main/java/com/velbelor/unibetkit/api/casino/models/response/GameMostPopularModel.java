package com.velbelor.unibetkit.api.casino.models.response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * How often each game was played lately, as the most popular service counts it.
 */
public class GameMostPopularModel {

    private List<Item> items;

    /**
     * One game and its play count.
     */
    public static class Item {
        private String gameId;
        private long count;
    }

    /**
     * Replaces the library's popularity list with the ids of the counted games the library holds,
     * highest count first; equal counts keep the order of the answer.
     */
    public void sortGamesByPopularity(GameLibraryModel gameLibraryModel) {
        ArrayList<String> popularityArrayList = gameLibraryModel.getPopularityArrayList();
        popularityArrayList.clear();
        if (items == null) {
            return;
        }

        List<Item> sortedItems = new ArrayList<>(items);
        Collections.sort(sortedItems, new Comparator<Item>() {
            @Override
            public int compare(Item lhs, Item rhs) {
                return Long.compare(rhs.count, lhs.count);
            }
        });

        Map<String, ?> games = gameLibraryModel.getGames();
        for (Item item : sortedItems) {
            if (item.gameId != null && games != null && games.containsKey(item.gameId)
                    && !popularityArrayList.contains(item.gameId)) {
                popularityArrayList.add(item.gameId);
            }
        }
    }
}
