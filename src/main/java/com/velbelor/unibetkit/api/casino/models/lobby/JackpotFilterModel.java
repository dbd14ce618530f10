package com.velbelor.unibetkit.api.casino.models.lobby;

/**
 * The games of the running jackpots, each carrying its jackpot's amount and id.
 */
public class JackpotFilterModel extends BaseLobbyFilterModel {
}
