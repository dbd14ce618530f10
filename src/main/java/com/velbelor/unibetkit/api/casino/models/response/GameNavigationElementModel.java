package com.velbelor.unibetkit.api.casino.models.response;

import com.velbelor.unibetkit.api.casino.models.data.GameFilterModel;

import java.util.List;

/**
 * A navigation element of the game library (the browse page or the lobby) with its filter tree.
 */
public class GameNavigationElementModel {

    private String id;
    private List<GameFilterModel> filters;

    public List<GameFilterModel> getFilters() {
        return filters;
    }
}
