package com.velbelor.unibetkit.api.gamelaunching.models;

/**
 * Why a game launch URL could not be had: the player is age-blocked, or anything else.
 */
public enum GameLaunchingURLError {
    AGEBLOCK,
    UNKNOWNERROR
}
