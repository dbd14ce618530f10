package com.velbelor.unibetkit.api.casino.models.data;

/**
 * One win of a top wins list: the game it was won on, the amount and who won it.
 */
public class WinModel {

    private GameModel game;
    private Double amount;
    private String currencyCode;
    private String nickname;

    public GameModel getGame() {
        return game;
    }

    public void setGame(GameModel game) {
        this.game = game;
    }

    public Double getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getNickname() {
        return nickname;
    }
}
