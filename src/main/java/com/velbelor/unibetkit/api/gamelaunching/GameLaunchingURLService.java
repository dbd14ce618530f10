package com.velbelor.unibetkit.api.gamelaunching;

/**
 * Fetches the launch URL of a game from a launch request URL built by
 * {@link GameLaunchingURLServiceHelper#getGameLaunchRequestURL}.
 */
public interface GameLaunchingURLService {

    void getGameLaunchingURL(String gameLaunchingRequestURL, GameLaunchingURLCallBack callBack);
}
