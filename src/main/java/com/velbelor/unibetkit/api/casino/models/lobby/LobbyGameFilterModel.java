/*
 * Holds the lobby's loaded filter models as plain settable fields, with no logic beyond clearing
 * them in resetModel. Each field is independent, so a loader can fill any subset and callers must
 * null-check every getter. Overall and own favourites share FavouritesFilterModel, and overall and
 * own top wins share a map keyed by TopWinsPeriod; only the field used tells them apart.
 */
package com.velbelor.unibetkit.api.casino.models.lobby;

import com.velbelor.unibetkit.api.casino.models.data.TopWinsPeriod;

import java.util.Map;

/**
 * The lobby: one filter model for each kind of lobby filter the lobby navigation element holds
 * (null for kinds it does not hold, or could not load), top wins by period.
 */
public class LobbyGameFilterModel {

    private LastPlayedFilterModel lastPlayedFilterModel;
    private VelbelorPicksFilterModel velbelorPicksFilterModel;
    private NewestFilterModel newestFilterModel;
    private JackpotFilterModel jackpotFilterModel;
    private TablesCardsFilterModel tablesCardsFilterModel;
    private ExclusivesFilterModel exclusivesFilterModel;
    /**
     * One TopWinsFilterModel per period; a period missing from the map has no list, and the map
     * itself is null until it is set.
     */
    private Map<TopWinsPeriod, TopWinsFilterModel> topWinsFilterModels;
    /**
     * Same shape as topWinsFilterModels, held in its own field for the MYTOPWINS kind.
     */
    private Map<TopWinsPeriod, TopWinsFilterModel> myTopWinsFilterModels;
    private FavouritesFilterModel favouritesFilterModel;
    /**
     * Same type as favouritesFilterModel; only this field tells the player's own favourites from
     * the overall ones.
     */
    private FavouritesFilterModel myFavouritesFilterModel;
    private PersonalisedFilterModel personalisedFilterModel;
    private RandomSpinFilterModel randomSpinFilterModel;
    /**
     * Keeps the open tournaments in its own TournamentsModel rather than in the inherited game
     * list.
     */
    private TournamentFilterModel tournamentFilterModel;

    /**
     * Clears every filter model, so a reload keeps this instance and sets only what it loads.
     */
    public void resetModel() {
        // Fields are set to null rather than having their contents cleared, so a model or top wins
        // map handed out before the reset keeps its old data.
        lastPlayedFilterModel = null;
        velbelorPicksFilterModel = null;
        newestFilterModel = null;
        jackpotFilterModel = null;
        tablesCardsFilterModel = null;
        exclusivesFilterModel = null;
        topWinsFilterModels = null;
        myTopWinsFilterModels = null;
        favouritesFilterModel = null;
        myFavouritesFilterModel = null;
        personalisedFilterModel = null;
        randomSpinFilterModel = null;
        tournamentFilterModel = null;
    }

    public LastPlayedFilterModel getLastPlayedFilterModel() {
        return lastPlayedFilterModel;
    }

    public void setLastPlayedFilterModel(LastPlayedFilterModel lastPlayedFilterModel) {
        this.lastPlayedFilterModel = lastPlayedFilterModel;
    }

    public VelbelorPicksFilterModel getVelbelorPicksFilterModel() {
        return velbelorPicksFilterModel;
    }

    public void setVelbelorPicksFilterModel(VelbelorPicksFilterModel velbelorPicksFilterModel) {
        this.velbelorPicksFilterModel = velbelorPicksFilterModel;
    }

    public NewestFilterModel getNewestFilterModel() {
        return newestFilterModel;
    }

    public void setNewestFilterModel(NewestFilterModel newestFilterModel) {
        this.newestFilterModel = newestFilterModel;
    }

    /**
     * Returns the single jackpot model despite the plural name; the favourites accessors below
     * follow the same naming.
     */
    public JackpotFilterModel getJackpotFilterModels() {
        return jackpotFilterModel;
    }

    public void setJackpotFilterModels(JackpotFilterModel jackpotFilterModel) {
        this.jackpotFilterModel = jackpotFilterModel;
    }

    public TablesCardsFilterModel getTablesCardsFilterModel() {
        return tablesCardsFilterModel;
    }

    public void setTablesCardsFilterModel(TablesCardsFilterModel tablesCardsFilterModel) {
        this.tablesCardsFilterModel = tablesCardsFilterModel;
    }

    public ExclusivesFilterModel getExclusivesFilterModel() {
        return exclusivesFilterModel;
    }

    public void setExclusivesFilterModel(ExclusivesFilterModel exclusivesFilterModel) {
        this.exclusivesFilterModel = exclusivesFilterModel;
    }

    public Map<TopWinsPeriod, TopWinsFilterModel> getTopWinsFilterModels() {
        return topWinsFilterModels;
    }

    /**
     * Stores the caller's map itself, so later changes the caller makes to it show through
     * getTopWinsFilterModels.
     */
    public void setTopWinsFilterModels(Map<TopWinsPeriod, TopWinsFilterModel> topWinsFilterModels) {
        this.topWinsFilterModels = topWinsFilterModels;
    }

    public Map<TopWinsPeriod, TopWinsFilterModel> getMyTopWinsFilterModels() {
        return myTopWinsFilterModels;
    }

    public void setMyTopWinsFilterModels(Map<TopWinsPeriod, TopWinsFilterModel> myTopWinsFilterModels) {
        this.myTopWinsFilterModels = myTopWinsFilterModels;
    }

    public FavouritesFilterModel getFavouritesFilterModels() {
        return favouritesFilterModel;
    }

    public void setFavouritesFilterModels(FavouritesFilterModel favouritesFilterModel) {
        this.favouritesFilterModel = favouritesFilterModel;
    }

    public FavouritesFilterModel getMyFavouritesFilterModels() {
        return myFavouritesFilterModel;
    }

    public void setMyFavouritesFilterModels(FavouritesFilterModel myFavouritesFilterModel) {
        this.myFavouritesFilterModel = myFavouritesFilterModel;
    }

    public PersonalisedFilterModel getPersonalisedFilterModel() {
        return personalisedFilterModel;
    }

    /**
     * The setter name is plural while its getter, getPersonalisedFilterModel, is singular; search
     * for both when renaming.
     */
    public void setPersonalisedFilterModels(PersonalisedFilterModel personalisedFilterModel) {
        this.personalisedFilterModel = personalisedFilterModel;
    }

    /**
     * Returns the random spin filter model, not a game, despite the accessor name.
     */
    public RandomSpinFilterModel getRandomSpinGameModel() {
        return randomSpinFilterModel;
    }

    public void setRandomSpinGameModel(RandomSpinFilterModel randomSpinFilterModel) {
        this.randomSpinFilterModel = randomSpinFilterModel;
    }

    public TournamentFilterModel getTournamentFilterModel() {
        return tournamentFilterModel;
    }

    public void setTournamentFilterModel(TournamentFilterModel tournamentFilterModel) {
        this.tournamentFilterModel = tournamentFilterModel;
    }
}
