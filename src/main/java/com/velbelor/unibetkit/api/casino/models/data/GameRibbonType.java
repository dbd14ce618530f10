package com.velbelor.unibetkit.api.casino.models.data;

/**
 * The ribbon shown on a game tile. The value is the game tag that carries the ribbon; NEW comes from
 * the newest games list instead.
 */
public enum GameRibbonType {

    NEW("new"),
    EXCLUSIVES("exclusive"),
    LIVE("live");

    private final String mValue;

    GameRibbonType(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
