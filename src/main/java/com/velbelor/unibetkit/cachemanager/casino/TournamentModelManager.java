/*
 * Holds tournament data in a lazily created instance. Only setTournamentsModel also persists its
 * value through CacheManager. Tournament, score and leaderboard are set in memory only, yet their
 * getters fall back to loadCache by class name, so after a restart they return a stored copy only
 * if some other call saved one under that class name. Each getter caches whatever it loads,
 * including null.
 */
package com.velbelor.unibetkit.cachemanager.casino;

import com.velbelor.unibetkit.api.casino.models.response.LeaderboardModel;
import com.velbelor.unibetkit.api.casino.models.response.TournamentsModel;
import com.velbelor.unibetkit.api.casino.models.tournament.MyScore;
import com.velbelor.unibetkit.api.casino.models.tournament.Tournament;
import com.velbelor.unibetkit.cachemanager.CacheManager;

public class TournamentModelManager {

    private static TournamentModelManager instance = null;

    private Tournament tournament;
    private TournamentsModel tournamentsModel;
    private LeaderboardModel leaderboardModel;
    private MyScore myScore;

    protected TournamentModelManager() {
    }

    public static TournamentModelManager getInstance() {
        if (instance == null) {
            instance = new TournamentModelManager();
        }
        return instance;
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
// Getters/Setters
////////////////////////////////////////////////////////////////////////////////////////////////////

    public void setTournamentModel(Tournament tournament, MyScore myScore, LeaderboardModel leaderboardModel) {
        // Each of these three setters only assigns a field, so none of these values is written to
        // preferences.
        setTournament(tournament);
        setMyScore(myScore);
        setLeaderboardModel(leaderboardModel);
    }

    public void setTournament(Tournament tournament) {
        this.tournament = tournament;
    }

    public void setMyScore(MyScore myScore) {
        this.myScore = myScore;
    }

    public Tournament getTournament() {
        // Returns the field if set. Otherwise loads by the Tournament class name, which only
        // saveCache with a Tournament object fills.
        if (this.tournament != null) {
            return this.tournament;
        }
        this.tournament = CacheManager.get().loadCache(Tournament.class);

        return this.tournament;
    }

    public MyScore getMyScore() {
        if (this.myScore != null) {
            return this.myScore;
        }
        this.myScore = CacheManager.get().loadCache(MyScore.class);

        return this.myScore;
    }

    public void setLeaderboardModel(LeaderboardModel leaderboardModel) {
        this.leaderboardModel = leaderboardModel;
    }

    public LeaderboardModel getLeaderboardModel() {
        if (this.leaderboardModel != null) {
            return this.leaderboardModel;
        }
        this.leaderboardModel = CacheManager.get().loadCache(LeaderboardModel.class);

        return this.leaderboardModel;
    }

    public void setTournamentsModel(TournamentsModel tournamentsModel) {
        this.tournamentsModel = tournamentsModel;
        // Persisted as JSON, so a new process can restore it through the getter. The model must be
        // non-null, because saveCache calls getClass on it.
        CacheManager.get().saveCache(tournamentsModel);
    }

    public TournamentsModel getTournamentsModel() {
        // A loaded null is stored back into the field, so the next call tries the store again.
        if (tournamentsModel != null) {
            return tournamentsModel;
        }
        tournamentsModel = CacheManager.get().loadCache(TournamentsModel.class);

        return tournamentsModel;
    }

}
