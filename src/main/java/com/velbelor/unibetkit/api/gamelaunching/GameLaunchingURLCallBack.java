package com.velbelor.unibetkit.api.gamelaunching;

import com.velbelor.unibetkit.api.gamelaunching.models.GameLaunchingURLError;

/**
 * Result of a game launch request: the launch URL and the optional script URL, or an error.
 */
public interface GameLaunchingURLCallBack {

    void onSuccess(String launchingURL, String scriptURL);

    void onError(GameLaunchingURLError error);
}
