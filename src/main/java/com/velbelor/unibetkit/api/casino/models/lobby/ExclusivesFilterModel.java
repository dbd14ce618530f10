package com.velbelor.unibetkit.api.casino.models.lobby;

/**
 * The exclusive games of the lobby filter's tags.
 */
public class ExclusivesFilterModel extends BaseLobbyFilterModel {
}
