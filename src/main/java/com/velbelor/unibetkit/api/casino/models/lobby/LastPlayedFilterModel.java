package com.velbelor.unibetkit.api.casino.models.lobby;

import com.velbelor.unibetkit.api.casino.models.data.GameModel;

import java.util.List;

/**
 * The games the player played last, most recent first, as the recently played service sends them.
 */
public class LastPlayedFilterModel extends BaseLobbyFilterModel {

    private List<GameModel> items;

    public List<GameModel> getItems() {
        return items;
    }
}
