/*
 * Holds casino game-library models in a lazily created instance, so they survive screen changes.
 * The filter, library and tag models are also saved as class-keyed JSON through CacheManager, and
 * their getters reload from that store when the field is empty. The navigation element model lives
 * only in memory, so its getter returns null in a new process until it is set again. The protected
 * constructor lets subclasses create instances alongside the shared one.
 */
package com.velbelor.unibetkit.cachemanager.casino;

import com.velbelor.unibetkit.api.casino.models.browse.GameLibraryTagModel;
import com.velbelor.unibetkit.api.casino.models.lobby.LobbyGameFilterModel;
import com.velbelor.unibetkit.api.casino.models.response.GameLibraryModel;
import com.velbelor.unibetkit.api.casino.models.response.GameNavigationElementModel;
import com.velbelor.unibetkit.cachemanager.CacheManager;

public class GameLibraryModelManager {

    private static GameLibraryModelManager instance = null;

    private GameNavigationElementModel mGameNavigationElementModel;
    private GameLibraryModel mGameLibraryModel;
    private GameLibraryTagModel gameLibraryTagModel;
    private LobbyGameFilterModel mLobbyGameFilterModel;

    protected GameLibraryModelManager() {
    }

    public static GameLibraryModelManager getInstance() {
        if (instance == null) {
            instance = new GameLibraryModelManager();
        }
        return instance;
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
// Getters/Setters
////////////////////////////////////////////////////////////////////////////////////////////////////

    public void setGameLibraries(GameNavigationElementModel gameNavigationElementModel, GameLibraryModel gameLibraryModel, GameLibraryTagModel gameLibraryTagModel, LobbyGameFilterModel filterModel) {
        // Sets the models in this order: navigation, filter, library, tag. The last three each
        // call saveCache, which calls getClass on its argument, so those three arguments must be
        // non-null.
        setBrowseGameNavigationElementModel(gameNavigationElementModel);
        setLobbyGameFilterModel(filterModel);
        setGameLibraryModel(gameLibraryModel);
        setGameLibraryTagModel(gameLibraryTagModel);
    }

    public void setBrowseGameNavigationElementModel(GameNavigationElementModel gameNavigationElementModel) {
        // Memory only. Nothing is persisted, unlike the other setters.
        mGameNavigationElementModel = gameNavigationElementModel;
    }

    public void setLobbyGameFilterModel(LobbyGameFilterModel lobbyGameFilterModel) {
        mLobbyGameFilterModel = lobbyGameFilterModel;
        CacheManager.get().saveCache(mLobbyGameFilterModel);
    }

    public void setGameLibraryModel(GameLibraryModel gameLibraryModel) {
        mGameLibraryModel = gameLibraryModel;
        CacheManager.get().saveCache(mGameLibraryModel);
    }

    public GameLibraryModel getGameLibraryModel() {
        // The field comes first. Otherwise the persisted copy is loaded and remembered, and the
        // result is null if nothing was ever saved or the JSON failed to parse.
        if (mGameLibraryModel != null) {
            return mGameLibraryModel;
        }
        mGameLibraryModel = CacheManager.get().loadCache(GameLibraryModel.class);

        return mGameLibraryModel;
    }

    public void setGameLibraryTagModel(GameLibraryTagModel gameLibraryTagModel) {
        this.gameLibraryTagModel = gameLibraryTagModel;
        CacheManager.get().saveCache(gameLibraryTagModel);
    }

    public GameLibraryTagModel getGameLibraryTagModel() {
        if (this.gameLibraryTagModel != null) {
            return this.gameLibraryTagModel;
        }
        this.gameLibraryTagModel = CacheManager.get().loadCache(GameLibraryTagModel.class);

        return this.gameLibraryTagModel;
    }

    public GameNavigationElementModel getBrowseGameNavigationElementModel() {
        // Has no persisted fallback and simply returns whatever was last set, possibly null.
        return mGameNavigationElementModel;
    }

    public LobbyGameFilterModel getLobbyGameFilterModel() {
        if (mLobbyGameFilterModel != null) {
            return mLobbyGameFilterModel;
        }
        mLobbyGameFilterModel = CacheManager.get().loadCache(LobbyGameFilterModel.class);

        return mLobbyGameFilterModel;
    }

}
