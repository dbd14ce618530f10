package com.urbanairship;

import com.urbanairship.push.PushManager;

/**
 * Stand-in for the Urban Airship push SDK, which is not served and needs its push service. Nothing in
 * this project calls take-off, so, as the SDK does before take-off, {@link #shared()} throws
 * {@link IllegalStateException}.
 */
public class UAirship {
    private static UAirship sSharedAirship;

    private final PushManager mPushManager = new PushManager();

    public static UAirship shared() {
        if (sSharedAirship == null) {
            throw new IllegalStateException("Take off must be called before shared()");
        }
        return sSharedAirship;
    }

    public PushManager getPushManager() {
        return mPushManager;
    }
}
