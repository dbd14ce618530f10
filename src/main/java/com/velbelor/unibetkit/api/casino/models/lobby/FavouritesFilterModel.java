package com.velbelor.unibetkit.api.casino.models.lobby;

import com.velbelor.unibetkit.api.casino.models.data.GameModel;
import com.velbelor.unibetkit.api.casino.models.response.GameLibraryModel;

import java.util.List;

/**
 * The games marked favourite most often (overall or by the player), most often first.
 */
public class FavouritesFilterModel extends BaseLobbyFilterModel {

    /**
     * Shows the library's instances of the favourite games, in the order of the statistics.
     */
    public List<GameModel> getGamesByFavouriteGames(List<GameModel> favouriteGameModels, GameLibraryModel gameLibraryModel) {
        return getGamesByGames(favouriteGameModels, gameLibraryModel);
    }
}
