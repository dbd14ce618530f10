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

    public GoalCriteria getGoalCriteria() {
        return goalCriteria;
    }
}
