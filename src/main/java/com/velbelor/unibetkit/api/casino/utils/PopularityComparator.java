/*
 * Orders games by the index of their ID in a popularity list, lowest first; CasinoApiServiceHelper
 * sorts filtered games with it.
 */
package com.velbelor.unibetkit.api.casino.utils;

import com.velbelor.unibetkit.api.casino.models.data.GameModel;

import java.util.ArrayList;
import java.util.Comparator;

class PopularityComparator implements Comparator<GameModel> {
    private final ArrayList<String> popularityArrayList;

    public PopularityComparator(ArrayList<String> popularityArrayList) {
        this.popularityArrayList = popularityArrayList;
    }

    @Override
    public int compare(GameModel lhs, GameModel rhs) {
        // indexOf is a linear scan on each comparison. Games missing from the list sort after
        // every listed game.
        int lix = popularityArrayList.indexOf(lhs.getGameId());
        int rix = popularityArrayList.indexOf(rhs.getGameId());
        // Unlisted games compare equal, so a stable sort keeps their order: for list [g7, g3],
        // games g9, g3, g7 sort to g7, g3, g9. Comparing rather than subtracting avoids overflow
        // with MAX_VALUE.
        lix = lix < 0 ? Integer.MAX_VALUE : lix;
        rix = rix < 0 ? Integer.MAX_VALUE : rix;
        if (lix < rix) {
            return -1;
        } else if (lix > rix) {
            return 1;
        } else {
            return 0;
        }
    }
}
