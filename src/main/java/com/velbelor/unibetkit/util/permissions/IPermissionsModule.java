package com.velbelor.unibetkit.util.permissions;

import android.app.Activity;

/**
 * What an activity does when the user declines a permission it asked for.
 */
public interface IPermissionsModule {

    /**
     * Declined, and the system still allows asking again.
     */
    void onLocationPermissionsDeclined(Activity activity);

    /**
     * Declined with "don't ask again"; only the app's settings can grant it now.
     */
    void onLocationPermissionsDeclinedPermanently(Activity activity);

    void onStoragePermissionsDeclined(Activity activity);

    void onStoragePermissionsDeclinedPermanently(Activity activity);
}
