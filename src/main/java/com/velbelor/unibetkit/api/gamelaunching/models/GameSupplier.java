package com.velbelor.unibetkit.api.gamelaunching.models;

import com.google.gson.annotations.SerializedName;

/**
 * The game suppliers a game can be launched with. The value is the supplier name the game library
 * sends for a game and the part after "@" in the unique game id of a launch request.
 */
public enum GameSupplier {

    @SerializedName("evolution")
    EVOLUTION("evolution"),
    @SerializedName("nyx")
    NYX("nyx"),
    @SerializedName("netent")
    NETENTERTAINMENT("netent"),
    @SerializedName("playngo")
    PLAYNGO("playngo"),
    @SerializedName("jadestone")
    JADESTONE("jadestone"),
    @SerializedName("thunderkick")
    THUNDERKICK("thunderkick"),
    @SerializedName("igt")
    IGT("igt"),
    @SerializedName("flash")
    FLASH("flash"),
    @SerializedName("relax")
    RELAXGAMING("relax"),
    @SerializedName("microgaming")
    MICROGAMING("microgaming"),
    @SerializedName("odobo")
    ODOBO("odobo"),
    @SerializedName("yggdrasil")
    YGGDRASIL("yggdrasil"),
    @SerializedName("neogames")
    NEOGAMES("neogames"),
    @SerializedName("stakelogic")
    STAKELOGIC("stakelogic"),
    @SerializedName("gts")
    GTS("gts"),
    @SerializedName("redtiger")
    RED_TIGER("redtiger"),
    @SerializedName("greentube")
    GREENTUBE("greentube"),
    @SerializedName("realisticgames")
    REALISTIC_GAMES("realisticgames"),
    @SerializedName("unknown")
    UNKNOWN("unknown");

    private final String mValue;

    GameSupplier(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
