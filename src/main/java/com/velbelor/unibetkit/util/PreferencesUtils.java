package com.velbelor.unibetkit.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags of the library (installed from Google Play, permitted country) kept in their own
 * SharedPreferences file of the application. A missing key reads as false.
 */
public class PreferencesUtils {

    private static final String PREFERENCES_NAME = "velbelor_preferences";

    private static PreferencesUtils sInstance;

    private final Context mContext;
    private final SharedPreferences mSharedPreferences;

    private PreferencesUtils(Context context) {
        mContext = context;
        mSharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The instance of the application the context belongs to; a new application (e.g. after a
     * restart of the process under test) gets a new instance.
     */
    public static synchronized PreferencesUtils getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new PreferencesUtils(appContext);
        }
        return sInstance;
    }

    public boolean getBooleanSharedPreference(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    public void saveBooleanToSharedPreferences(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }
}
