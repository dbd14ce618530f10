package com.velbelor.unibetkit.api.models.response;

/**
 * What the reality-check reminder tells: the session duration in milliseconds and the amounts
 * wagered and won or lost in it. Each part may be absent.
 */
public class RealityCheckAmountsResponse {
    public Long duration;
    public Amount wagered;
    public Amount winLoss;

    public static class Amount {
        public String amount;
        public String currencyCode;
    }
}
