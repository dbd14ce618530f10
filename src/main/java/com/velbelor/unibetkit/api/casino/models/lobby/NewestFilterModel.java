package com.velbelor.unibetkit.api.casino.models.lobby;

import com.velbelor.unibetkit.api.casino.models.data.GameModel;

import java.util.List;

/**
 * The newest games, newest first, as the new games service sends them.
 */
public class NewestFilterModel extends BaseLobbyFilterModel {

    private List<GameModel> games;

    public List<GameModel> getGames() {
        return games;
    }

    public void setGames(List<GameModel> games) {
        this.games = games;
    }
}
