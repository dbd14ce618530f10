package com.velbelor.unibetkit.api.casino.interfaces;

import com.velbelor.unibetkit.api.casino.models.browse.GameLibraryTagModel;
import com.velbelor.unibetkit.api.casino.models.lobby.LobbyGameFilterModel;
import com.velbelor.unibetkit.api.casino.models.response.GameLibraryModel;
import com.velbelor.unibetkit.api.casino.models.response.GameNavigationElementModel;

/**
 * Result of {@link com.velbelor.unibetkit.api.casino.async.FetchGameLibraryAsync}: the browse
 * navigation element, the game library, the games by browse tag and the lobby filters, or an error.
 */
public interface FetchGameLibraryCallBack {

    void onSuccess(GameNavigationElementModel browseGameNavigationElementModel, GameLibraryModel gameLibraryModel,
                   GameLibraryTagModel gameLibraryTagModel, LobbyGameFilterModel lobbyGameFilterModel);

    void onError();
}
