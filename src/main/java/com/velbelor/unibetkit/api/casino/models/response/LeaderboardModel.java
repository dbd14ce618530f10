package com.velbelor.unibetkit.api.casino.models.response;

/**
 * The leaderboard of a tournament, as kept by
 * {@link com.velbelor.unibetkit.cachemanager.casino.TournamentModelManager}.
 */
public class LeaderboardModel {
}
