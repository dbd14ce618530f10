package com.velbelor.unibetkit.api.casino.models.lobby;

import com.velbelor.unibetkit.api.casino.models.data.WinModel;

import java.util.List;

/**
 * The highest wins of a period, highest first, as the top wins services send them.
 */
public class TopWinsFilterModel extends BaseLobbyFilterModel {

    private List<WinModel> items;

    public List<WinModel> getItems() {
        return items;
    }

    public void setItems(List<WinModel> items) {
        this.items = items;
    }
}
