package com.velbelor.unibetkit.util.comparable;

import com.velbelor.unibetkit.api.casino.models.data.GameModel;

import java.text.Normalizer;
import java.util.Comparator;

/**
 * Orders the games found for a search keyword, best match first: a name equal to the keyword, then
 * names starting with it, then names with a word starting with it, then names holding it elsewhere
 * (earlier first), then the rest; within each, by name and then by game id. Names and keyword are
 * compared as the search matches them: accents stripped, case ignored.
 */
public class CasinoGameKeywordComparable implements Comparator<GameModel> {

    private static final int MATCH_EXACT = 0;
    private static final int MATCH_START = 1;
    private static final int MATCH_WORD_START = 2;
    private static final int MATCH_INSIDE = 3;
    private static final int MATCH_NONE = 4;

    private final String mKeyword;

    public CasinoGameKeywordComparable(String keyword) {
        mKeyword = normalize(keyword);
    }

    @Override
    public int compare(GameModel lhs, GameModel rhs) {
        String lhsName = normalize(lhs.getGameName());
        String rhsName = normalize(rhs.getGameName());

        int result = Integer.compare(matchRank(lhsName), matchRank(rhsName));
        if (result == 0) {
            result = Integer.compare(matchPosition(lhsName), matchPosition(rhsName));
        }
        if (result == 0) {
            result = lhsName.compareTo(rhsName);
        }
        if (result == 0) {
            String lhsId = lhs.getGameId() == null ? "" : lhs.getGameId();
            String rhsId = rhs.getGameId() == null ? "" : rhs.getGameId();
            result = lhsId.compareTo(rhsId);
        }
        return result;
    }

    private int matchRank(String name) {
        if (name.equals(mKeyword)) {
            return MATCH_EXACT;
        }
        int position = name.indexOf(mKeyword);
        if (position < 0) {
            return MATCH_NONE;
        }
        if (position == 0) {
            return MATCH_START;
        }
        while (position > 0) {
            if (!Character.isLetterOrDigit(name.charAt(position - 1))) {
                return MATCH_WORD_START;
            }
            position = name.indexOf(mKeyword, position + 1);
        }
        return MATCH_INSIDE;
    }

    private int matchPosition(String name) {
        int position = name.indexOf(mKeyword);
        return position < 0 ? Integer.MAX_VALUE : position;
    }

    /**
     * The same folding as the search: decomposed, non-ASCII removed, lower case.
     */
    private static String normalize(String text) {
        if (text == null) {
            return "";
        }
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();
    }
}
