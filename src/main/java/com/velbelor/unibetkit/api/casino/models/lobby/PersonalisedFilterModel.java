package com.velbelor.unibetkit.api.casino.models.lobby;

import com.velbelor.unibetkit.api.casino.models.data.GameModel;

import java.util.List;

/**
 * The games suggested for the player, as the personalisation service sends them.
 */
public class PersonalisedFilterModel extends BaseLobbyFilterModel {

    private List<GameModel> items;

    public List<GameModel> getItems() {
        return items;
    }
}
