package com.velbelor.unibetkit.api.models.response;

/**
 * Answer of a user statistics event.
 */
public class UserStatisticsResponse {
}
