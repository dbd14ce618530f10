package com.velbelor.unibetkit.api.casino.models.data;

/**
 * Period of a top wins list. Sent by name as the period query value, and read by name from a
 * filter's parameters.
 */
public enum TopWinsPeriod {
    DAY,
    WEEK,
    MONTH
}
