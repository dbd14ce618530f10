package com.velbelor.unibetkit.api.casino.models.data;

import com.velbelor.unibetkit.api.gamelaunching.models.GameSupplier;

import java.util.Set;

/**
 * One game of the game library, as the game library service sends it (Gson-mapped). The ribbon and
 * the jackpot values are set by the app after loading.
 */
public class GameModel {

    private String gameId;
    private String gameName;
    private Set<String> tags;
    private GameSupplier gameSupplier;
    private Double jackpotAmount;
    private String jackpotId;

    public GameRibbonType ribbon;

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public Set<String> getTags() {
        return tags;
    }

    /**
     * The supplier to launch the game with; needed for
     * {@link com.velbelor.unibetkit.api.gamelaunching.GameLaunchingURLServiceHelper#getGameLaunchRequestURL}.
     */
    public GameSupplier getGameSupplier() {
        return gameSupplier;
    }

    public void setGameSupplier(GameSupplier gameSupplier) {
        this.gameSupplier = gameSupplier;
    }

    /**
     * The amount of the jackpot the game contributes to; null when it has none.
     */
    public Double getJackpotAmount() {
        return jackpotAmount;
    }

    public void setJackpotAmount(Double jackpotAmount) {
        this.jackpotAmount = jackpotAmount;
    }

    public String getJackpotId() {
        return jackpotId;
    }

    public void setJackpotId(String jackpotId) {
        this.jackpotId = jackpotId;
    }
}
