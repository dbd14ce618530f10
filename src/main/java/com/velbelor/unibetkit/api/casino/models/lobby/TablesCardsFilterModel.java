package com.velbelor.unibetkit.api.casino.models.lobby;

/**
 * The table and card games of the lobby filter's tags.
 */
public class TablesCardsFilterModel extends BaseLobbyFilterModel {
}
