package com.velbelor.unibetkit;

/**
 * Build switches of the library, written by hand (the Android Gradle plugin generated this class).
 */
public final class BuildConfig {
    public static final boolean ENABLE_TOURNAMENT = true;
    public static final boolean APPLY_NEW_ENDPOINT_SOLUTION = true;
    public static final boolean ENABLE_CAPTCHA = true;
}
