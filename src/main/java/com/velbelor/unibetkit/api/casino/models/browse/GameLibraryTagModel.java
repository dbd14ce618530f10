package com.velbelor.unibetkit.api.casino.models.browse;

import com.velbelor.unibetkit.api.casino.models.response.GameLibraryModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The games of each browse tag: tag to the library of the games carrying it.
 */
public class GameLibraryTagModel {

    private Map<String, GameLibraryModel> games = new HashMap<>();

    public Map<String, GameLibraryModel> getGames() {
        return games;
    }

    public void setGames(Map<String, GameLibraryModel> games) {
        this.games = games;
    }

    public void setGameByTag(String tag, GameLibraryModel gameLibraryModel) {
        games.put(tag, gameLibraryModel);
    }
}
