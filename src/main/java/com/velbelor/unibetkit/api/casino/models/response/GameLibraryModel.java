package com.velbelor.unibetkit.api.casino.models.response;

import com.velbelor.unibetkit.api.casino.models.data.GameModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * The game library: games by game id, and the ids of the games ordered by popularity, most popular
 * first (filled by {@link GameMostPopularModel#sortGamesByPopularity(GameLibraryModel)}).
 */
public class GameLibraryModel {

    private Map<String, GameModel> games;
    private ArrayList<String> popularityArrayList = new ArrayList<>();

    public Map<String, GameModel> getGames() {
        return games;
    }

    public void setGames(Map<String, GameModel> games) {
        this.games = games;
    }

    public ArrayList<String> getPopularityArrayList() {
        return popularityArrayList;
    }
}
