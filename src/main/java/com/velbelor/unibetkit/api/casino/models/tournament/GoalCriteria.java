package com.velbelor.unibetkit.api.casino.models.tournament;

import com.velbelor.unibetkit.api.casino.models.data.GameModel;

import java.util.List;
import java.util.Set;

/**
 * The goal of a tournament: the ids of the games that count, and those games from the library once
 * they are looked up.
 */
public class GoalCriteria {

    private Set<String> games;
    private List<GameModel> gameModels;

    public Set<String> getGames() {
        return games;
    }

    /**
     * The library's games of the tournament, once looked up.
     */
    public List<GameModel> getGameModels() {
        return gameModels;
    }

    public void setGameModels(List<GameModel> gameModels) {
        this.gameModels = gameModels;
    }
}
