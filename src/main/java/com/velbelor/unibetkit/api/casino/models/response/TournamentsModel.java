/*
 * Wraps the tournament list; getTournaments returns the stored list itself, null when the field
 * was never filled.
 */
package com.velbelor.unibetkit.api.casino.models.response;

import com.velbelor.unibetkit.api.casino.models.tournament.Tournament;

import java.util.List;

/**
 * The open tournaments.
 */
public class TournamentsModel {

    private List<Tournament> tournaments;

    public List<Tournament> getTournaments() {
        return tournaments;
    }
}
