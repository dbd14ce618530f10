package com.velbelor.unibetkit.util;

import android.util.Log;

/**
 * Debug logging of the library, under one tag.
 */
public class Logger {

    private static final String TAG = "Velbelor";

    private Logger() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
