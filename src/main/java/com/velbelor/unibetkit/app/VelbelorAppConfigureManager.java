package com.velbelor.unibetkit.app;

import com.velbelor.unibetkit.global.Constants;
import com.velbelor.unibetkit.model.BuildTypes;

/**
 * Holds the build type and the base URLs the library talks to. The host app calls
 * {@link #configure(BuildTypes, String, String)} at start-up, before the first request; a null URL
 * keeps the default of the build type from Constants.
 */
public class VelbelorAppConfigureManager {
    private static VelbelorAppConfigureManager sInstance;
    private static BuildTypes sBuildType = BuildTypes.PROD;
    private static String sBaseURL;
    private static String sAPIBaseURL;

    public static synchronized VelbelorAppConfigureManager getInstance() {
        if (sInstance == null) {
            sInstance = new VelbelorAppConfigureManager();
        }
        return sInstance;
    }

    public static void configure(BuildTypes buildType, String baseURL, String apiBaseURL) {
        sBuildType = buildType;
        sBaseURL = baseURL;
        sAPIBaseURL = apiBaseURL;
    }

    public static BuildTypes getBuildType() {
        return sBuildType;
    }

    public String getBaseURL() {
        if (sBaseURL != null) {
            return sBaseURL;
        }
        switch (sBuildType) {
            case QA:
                return Constants.BASE_URL_QA1;
            case SI:
                return Constants.BASE_URL_SA1;
            default:
                return Constants.BASE_URL;
        }
    }

    public String getAPIBaseURL() {
        if (sAPIBaseURL != null) {
            return sAPIBaseURL;
        }
        switch (sBuildType) {
            case QA:
                return Constants.API_BASE_URL_QA1;
            case SI:
                return Constants.API_BASE_URL_SA1;
            default:
                return Constants.API_BASE_URL;
        }
    }
}
