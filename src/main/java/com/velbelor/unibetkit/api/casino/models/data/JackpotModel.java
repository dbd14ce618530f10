package com.velbelor.unibetkit.api.casino.models.data;

import com.velbelor.unibetkit.api.casino.models.response.GameLibraryModel;

import java.util.List;

/**
 * A running jackpot and the games that contribute to it.
 */
public class JackpotModel {

    private String jackpotId;
    private Double jackpotAmount;
    private String currencyCode;
    private List<GameModel> games;

    public String getJackpotId() {
        return jackpotId;
    }

    public Double getJackpotAmount() {
        return jackpotAmount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public List<GameModel> getGames() {
        return games;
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
}
