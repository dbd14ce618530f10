/*
 * Holds fixed string labels: outcome event names and three user-type labels that
 * GeneralUtils.userType returns to separate Play Store installs, forced Play Store installs and
 * others.
 */
package com.velbelor.unibetkit.util;

public class HockeyTrackingConstants {

    public static final String EVENT_PERMITTED = "Permitted";
    public static final String EVENT_PERMITTED_CACHE = "PermittedCache";
    public static final String EVENT_DENIED = "Denied";
    public static final String EVENT_UNABLE_TO_CHECK = "UnableToCheck";
    public static final String EVENT_NO_INTERNET = "NoInternet";
    public static final String USER_TYPE_CDN = "CDN";
    public static final String USER_TYPE_GOOGLE_PLAY = "GooglePlay";
    public static final String USER_TYPE_GOOGLE_PLAY_FORCED = "GooglePlayForced";

}
