/*
 * Each decline callback picks one permission and chooses between two dialogs. Location uses
 * ACCESS_FINE_LOCATION with LOCATION_REQUEST_CODE, and storage uses WRITE_EXTERNAL_STORAGE with
 * STORAGE_REQUEST_CODE. The class keeps no state. A cancel button has no listener, so cancelling
 * only closes the dialog and the permission stays declined.
 */
package com.velbelor.unibetkit.util.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.util.AlertDialogBuilderHelper;

/**
 * Explains a declined permission: while the system still lets the app ask, a rationale with a
 * retry that asks again; once declined for good, an offer to open the app's settings page.
 */
public class PermissionsModuleImpl implements IPermissionsModule {

    @Override
    public void onLocationPermissionsDeclined(Activity activity) {
        // The request code is what lets onRequestPermissionsResult route the answer back to the
        // location branch.
        showRationale(activity, R.string.permissions_location_title, R.string.permissions_location_rationale,
                Manifest.permission.ACCESS_FINE_LOCATION, PermissionsConstants.LOCATION_REQUEST_CODE);
    }

    @Override
    public void onLocationPermissionsDeclinedPermanently(Activity activity) {
        // The dialog needs no permission or request code, because the system will no longer show
        // its own prompt.
        showOpenSettings(activity, R.string.permissions_location_title, R.string.permissions_location_denied);
    }

    @Override
    public void onStoragePermissionsDeclined(Activity activity) {
        showRationale(activity, R.string.permissions_storage_title, R.string.permissions_storage_rationale,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionsConstants.STORAGE_REQUEST_CODE);
    }

    @Override
    public void onStoragePermissionsDeclinedPermanently(Activity activity) {
        showOpenSettings(activity, R.string.permissions_storage_title, R.string.permissions_storage_denied);
    }

    /**
     * permission and requestCode are final so the anonymous click listener can capture them.
     */
    private void showRationale(final Activity activity, int titleRes, int messageRes,
                               final String permission, final int requestCode) {
        new AlertDialogBuilderHelper(activity).setTitle(titleRes)
                .setMessage(messageRes)
                .setOption1Btn(R.string.permissions_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The answer comes back to the activity's onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                    }
                })
                .setOption2Btn(R.string.permissions_cancel, null)
                .createDialog();
    }

    private void showOpenSettings(final Activity activity, int titleRes, int messageRes) {
        new AlertDialogBuilderHelper(activity).setTitle(titleRes)
                .setMessage(messageRes)
                .setOption1Btn(R.string.permissions_open_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A "package" URI carrying this app's package name opens the details page
                        // for this app specifically, where the permission can be switched on.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        // The settings page is started without a result, so nothing here learns
                        // whether the permission was granted.
                        activity.startActivity(intent);
                    }
                })
                .setOption2Btn(R.string.permissions_cancel, null)
                .createDialog();
    }
}
