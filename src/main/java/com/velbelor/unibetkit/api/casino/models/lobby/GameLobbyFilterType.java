package com.velbelor.unibetkit.api.casino.models.lobby;

/**
 * The kinds of lobby filter. The value is the id of the lobby navigation element's filter of that
 * kind; any other id is UNKNOWN.
 */
public enum GameLobbyFilterType {

    LASTPLAYED("lobby.lastplayed"),
    UNIBETPICKS("lobby.picks"),
    NEWEST("lobby.newest"),
    JACKPOT("lobby.jackpot"),
    TABLECARDS("lobby.tablecards"),
    EXCLUSIVES("lobby.exclusives"),
    OVERALLTOPWINS("lobby.overalltopwins"),
    MYTOPWINS("lobby.mytopwins"),
    OVERALLFAVOURITES("lobby.overallfavourites"),
    MYFAVOURITES("lobby.myfavourites"),
    PERSONALISED("lobby.personalised"),
    RANDOMSPIN("lobby.randomspin"),
    TOURNAMENTS("lobby.tournaments"),
    UNKNOWN("unknown");

    private final String mValue;

    GameLobbyFilterType(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * The kind whose value is the given filter id; UNKNOWN for null or any other id.
     */
    public static GameLobbyFilterType fromValue(String value) {
        for (GameLobbyFilterType type : values()) {
            if (type != UNKNOWN && type.mValue.equals(value)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
