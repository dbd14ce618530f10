package com.urbanairship.push;

/**
 * Stand-in for the push manager of the Urban Airship SDK: a device that never registered for push,
 * so it has no token and no channel, and push is off.
 */
public class PushManager {
    public String getRegistrationToken() {
        return null;
    }

    public String getChannelId() {
        return null;
    }

    public boolean isPushEnabled() {
        return false;
    }
}
