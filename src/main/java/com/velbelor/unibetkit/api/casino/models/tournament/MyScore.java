package com.velbelor.unibetkit.api.casino.models.tournament;

/**
 * The player's own score in a tournament, as kept by
 * {@link com.velbelor.unibetkit.cachemanager.casino.TournamentModelManager}.
 */
public class MyScore {
}
