package com.velbelor.unibetkit.api.casino.models.lobby;

import com.velbelor.unibetkit.api.casino.models.data.GameModel;
import com.velbelor.unibetkit.api.casino.models.response.GameLibraryModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * One game of the library picked at random.
 */
public class RandomSpinFilterModel extends BaseLobbyFilterModel {

    private static final Random sRandom = new Random();

    /**
     * Picks a game of the library at random and shows it alone; shows nothing for an empty library.
     */
    public GameModel getRandomSingleGame(GameLibraryModel gameLibraryModel) {
        GameModel randomGameModel = null;
        if (gameLibraryModel != null && gameLibraryModel.getGames() != null && !gameLibraryModel.getGames().isEmpty()) {
            List<GameModel> gameModels = new ArrayList<>(gameLibraryModel.getGames().values());
            randomGameModel = gameModels.get(sRandom.nextInt(gameModels.size()));
        }
        setGameModes(randomGameModel == null ? new ArrayList<GameModel>() : new ArrayList<>(Collections.singletonList(randomGameModel)));
        return randomGameModel;
    }
}
