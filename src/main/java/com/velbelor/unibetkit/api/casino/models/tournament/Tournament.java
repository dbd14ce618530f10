package com.velbelor.unibetkit.api.casino.models.tournament;

/**
 * A tournament: its name, state, period and the criteria of the goal, which name the games that
 * count.
 */
public class Tournament {

    private String id;
    private String name;
    private TNStatuses status;
    private TNOptInStatuses optInStatus;
    private String startDate;
    private String endDate;
    private GoalCriteria goalCriteria;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public TNStatuses getStatus() {
        return status;
    }

    public TNOptInStatuses getOptInStatus() {
        return optInStatus;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public GoalCriteria getGoalCriteria() {
        return goalCriteria;
    }
}
