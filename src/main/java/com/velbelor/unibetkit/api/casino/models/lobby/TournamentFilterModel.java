/*
 * Carries the tournaments next to the inherited lobby filter members; getTournamentsModel returns
 * null until setTournamentsModel is called.
 */
package com.velbelor.unibetkit.api.casino.models.lobby;

import com.velbelor.unibetkit.api.casino.models.response.TournamentsModel;

/**
 * The open tournaments shown in the lobby.
 */
public class TournamentFilterModel extends BaseLobbyFilterModel {

    private TournamentsModel tournamentsModel;

    public TournamentsModel getTournamentsModel() {
        return tournamentsModel;
    }

    public void setTournamentsModel(TournamentsModel tournamentsModel) {
        this.tournamentsModel = tournamentsModel;
    }
}
