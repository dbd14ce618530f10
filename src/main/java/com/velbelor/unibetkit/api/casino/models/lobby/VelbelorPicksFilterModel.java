package com.velbelor.unibetkit.api.casino.models.lobby;

/**
 * The hand-picked games of the lobby's picks filter.
 */
public class VelbelorPicksFilterModel extends BaseLobbyFilterModel {
}
