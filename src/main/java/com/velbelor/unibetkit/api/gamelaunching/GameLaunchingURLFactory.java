/*
 * Lazily creates one GameLaunchingURLImpl around the shared client on the first get; every later
 * call returns that same instance.
 */
package com.velbelor.unibetkit.api.gamelaunching;

public class GameLaunchingURLFactory
{
    private static GameLaunchingURLImpl mGameLaunchingURLImpl = null;

    public static GameLaunchingURLImpl get()
    {
        if(mGameLaunchingURLImpl == null)
        {
            mGameLaunchingURLImpl = new GameLaunchingURLImpl(GameLaunchingURLClient.get());
        }
        return mGameLaunchingURLImpl;
    }
}
