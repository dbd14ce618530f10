package com.velbelor.unibetkit.util.permissions;

/**
 * Request codes of the runtime permission requests, answered in
 * BaseActivity.onRequestPermissionsResult.
 */
public final class PermissionsConstants {

    public static final int LOCATION_REQUEST_CODE = 101;
    public static final int STORAGE_REQUEST_CODE = 102;

    private PermissionsConstants() {
    }
}
