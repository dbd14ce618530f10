package com.velbelor.unibetkit.api.models.response;

/**
 * The customer's reality-check setting: the reminder interval in minutes, 0 for none.
 */
public class RealityCheckInfoResponse {
    public long interval;
}
