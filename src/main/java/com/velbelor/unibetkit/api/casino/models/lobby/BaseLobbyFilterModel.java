package com.velbelor.unibetkit.api.casino.models.lobby;

import com.velbelor.unibetkit.api.casino.models.data.GameFilterModel;
import com.velbelor.unibetkit.api.casino.models.data.GameModel;
import com.velbelor.unibetkit.api.casino.models.response.GameLibraryModel;
import com.velbelor.unibetkit.api.casino.utils.CasinoApiServiceHelper;

import java.util.List;
import java.util.Set;

/**
 * Members shared by the lobby filter models: the id, title and kind of the lobby filter they stand
 * for, and the games shown for it, always instances from the game library.
 */
public abstract class BaseLobbyFilterModel {

    private String id;
    private String title;
    private GameLobbyFilterType filterType;
    private List<GameModel> gameModes;

    /**
     * Takes id, title and kind from the lobby navigation element's filter.
     */
    public void addDefaultValues(GameFilterModel gameFilterModel) {
        id = gameFilterModel.getId();
        title = gameFilterModel.getTitle();
        filterType = GameLobbyFilterType.fromValue(gameFilterModel.getId());
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public GameLobbyFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GameLobbyFilterType filterType) {
        this.filterType = filterType;
    }

    /**
     * The games shown for this filter.
     */
    public List<GameModel> getGameModes() {
        return gameModes;
    }

    public void setGameModes(List<GameModel> gameModes) {
        this.gameModes = gameModes;
    }

    /**
     * The library's instance of the given game, or null when the library does not hold it.
     */
    public GameModel getSingleGameByGameModel(GameModel gameModel, GameLibraryModel gameLibraryModel) {
        if (gameModel == null || gameLibraryModel == null || gameLibraryModel.getGames() == null) {
            return null;
        }
        return gameLibraryModel.getGames().get(gameModel.getGameId());
    }

    /**
     * Shows the library's instances of the given games, in their order; games the library does not
     * hold are left out.
     */
    public List<GameModel> getGamesByGames(List<GameModel> gameModels, GameLibraryModel gameLibraryModel) {
        gameModes = CasinoApiServiceHelper.getGamesByGames(gameModels, gameLibraryModel);
        return gameModes;
    }

    /**
     * Shows the library's games with the given ids; unknown ids are left out.
     */
    public List<GameModel> getGamesByGameIds(Set<String> gameIds, GameLibraryModel gameLibraryModel) {
        gameModes = CasinoApiServiceHelper.getGamesByGameIds(gameIds, gameLibraryModel);
        return gameModes;
    }
}
