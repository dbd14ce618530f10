package com.velbelor.unibetkit.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.global.GlobalVariables;

import java.io.IOException;
import java.util.List;

/**
 * Finds the country the device is in (last known or one new location, turned into a country by
 * {@link Geocoder}) and tells whether it is one of the permitted countries. The answer is stored as
 * the "is_permitted_country" flag and reported to the activity, which must implement
 * {@link LocationCheckListener}. A country that is not permitted closes the app after a dialog.
 * When no location can be had, an earlier "permitted" answer stands (PermittedCache); each outcome
 * is logged with the user type. The caller makes sure the location permission is granted.
 */
public class LocationChecker {

    public interface LocationCheckListener {
        void onLocationCheckFinished(String countryOfLocation);
    }

    private static final String PERMITTED_COUNTRY_KEY = "is_permitted_country";
    /**
     * BaseActivity checks again when the location settings opened with this request code return
     * (its RC_ENABLE_GPS).
     */
    private static final int RC_ENABLE_GPS = 321;
    private static final long LOCATION_TIMEOUT_MS = 30000;

    private final Activity mActivity;
    private final String[] mPermittedCountryCodes;
    private final LocationCheckListener mListener;
    private final android.location.LocationManager mLocationManager;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Provider of the single location update being waited for, or null.
     */
    private String mPendingProvider;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            stopWaiting();
            resolveCountry(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable mLocationTimeout = new Runnable() {
        @Override
        public void run() {
            stopWaiting();
            onUnableToCheck();
        }
    };

    public LocationChecker(Activity activity, String[] permittedCountryCodes) {
        mActivity = activity;
        mPermittedCountryCodes = permittedCountryCodes;
        mListener = (LocationCheckListener) activity;
        mLocationManager = (android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void checkLocation() {
        stopWaiting();

        // The country is looked up over the network.
        if (!isNetworkConnected()) {
            track(HockeyTrackingConstants.EVENT_NO_INTERNET, null);
            showRetryDialog(R.string.alert_error_no_internet_title, R.string.alert_error_no_internet_msg);
            return;
        }

        String provider = enabledProvider();
        if (provider == null) {
            askToEnableLocation();
            return;
        }

        Location lastKnownLocation = lastKnownLocation();
        if (lastKnownLocation != null) {
            resolveCountry(lastKnownLocation);
        } else {
            mPendingProvider = provider;
            requestLocation();
        }
    }

    public void onStart() {
        if (mPendingProvider != null) {
            requestLocation();
        }
    }

    /**
     * Stops listening for a location while the activity is stopped; onStart listens again.
     */
    public void onStop() {
        if (mPendingProvider != null) {
            mLocationManager.removeUpdates(mLocationListener);
            mMainHandler.removeCallbacks(mLocationTimeout);
        }
    }

    public void showBadLocationDialogWithoutClosingTheApp() {
        new AlertDialogBuilderHelper(mActivity).setTitle(R.string.location_bad_location_title)
                .setMessage(R.string.location_bad_location_message)
                .setOption1Btn(R.string.alert_btn_ok, null)
                .createDialog();
    }

    private void showBadLocationDialog() {
        new AlertDialogBuilderHelper(mActivity).setTitle(R.string.location_bad_location_title)
                .setMessage(R.string.location_bad_location_message)
                .setOption1Btn(R.string.alert_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mActivity.finishAffinity();
                    }
                })
                .setDialogDismissable(false).createDialog();
    }

    private void askToEnableLocation() {
        new AlertDialogBuilderHelper(mActivity).setTitle(R.string.location_enable_title)
                .setMessage(R.string.location_enable_message)
                .setOption1Btn(R.string.location_enable_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mActivity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), RC_ENABLE_GPS);
                    }
                })
                .setOption2Btn(R.string.alert_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onUnableToCheck();
                    }
                })
                .setDialogDismissable(false).createDialog();
    }

    private void onCountryFound(String country) {
        GlobalVariables.DEVICE_LOCATION_COUNTRY_CODE = country;
        boolean permitted = LocationManager.INSTANCE.containsCountry(country, mPermittedCountryCodes);
        PreferencesUtils.getInstance(mActivity).saveBooleanToSharedPreferences(PERMITTED_COUNTRY_KEY, permitted);
        track(permitted ? HockeyTrackingConstants.EVENT_PERMITTED : HockeyTrackingConstants.EVENT_DENIED, country);
        mListener.onLocationCheckFinished(country);
        if (!permitted) {
            showBadLocationDialog();
        }
    }

    private void onUnableToCheck() {
        if (PreferencesUtils.getInstance(mActivity).getBooleanSharedPreference(PERMITTED_COUNTRY_KEY)) {
            track(HockeyTrackingConstants.EVENT_PERMITTED_CACHE, GlobalVariables.DEVICE_LOCATION_COUNTRY_CODE);
            mListener.onLocationCheckFinished(GlobalVariables.DEVICE_LOCATION_COUNTRY_CODE);
            return;
        }

        track(HockeyTrackingConstants.EVENT_UNABLE_TO_CHECK, null);
        showRetryDialog(R.string.location_unable_to_check_title, R.string.location_unable_to_check_message);
    }

    /**
     * A dialog whose retry runs the check again; cancel leaves it.
     */
    private void showRetryDialog(int title, int message) {
        new AlertDialogBuilderHelper(mActivity).setTitle(title)
                .setMessage(message)
                .setOption1Btn(R.string.alert_btn_retry_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkLocation();
                    }
                })
                .setOption2Btn(R.string.alert_btn_cancel, null)
                .setDialogDismissable(false).createDialog();
    }

    /**
     * Turns the location into a country code off the main thread (Geocoder asks the network) and
     * goes on on the main thread.
     */
    private void resolveCountry(final Location location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String country = null;
                try {
                    List<Address> addresses = new Geocoder(mActivity).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        country = addresses.get(0).getCountryCode();
                    }
                } catch (IOException | IllegalArgumentException e) {
                    Logger.log("LocationChecker: geocoder failed: " + e);
                }

                final String countryOfLocation = country;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (countryOfLocation != null) {
                            onCountryFound(countryOfLocation);
                        } else {
                            onUnableToCheck();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The network provider is enough to find the country; GPS is the other choice.
     */
    private String enabledProvider() {
        if (mLocationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
            return android.location.LocationManager.NETWORK_PROVIDER;
        }
        if (mLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            return android.location.LocationManager.GPS_PROVIDER;
        }
        return null;
    }

    /**
     * The newest last known location of the enabled providers, or null.
     */
    @SuppressLint("MissingPermission")
    private Location lastKnownLocation() {
        Location newest = null;
        for (String provider : mLocationManager.getProviders(true)) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    /**
     * Waits for one location of the pending provider, for at most LOCATION_TIMEOUT_MS.
     */
    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    private void requestLocation() {
        mLocationManager.requestSingleUpdate(mPendingProvider, mLocationListener, Looper.getMainLooper());
        mMainHandler.postDelayed(mLocationTimeout, LOCATION_TIMEOUT_MS);
    }

    private void stopWaiting() {
        mLocationManager.removeUpdates(mLocationListener);
        mMainHandler.removeCallbacks(mLocationTimeout);
        mPendingProvider = null;
    }

    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Logs one outcome of the check with the user type.
     */
    private void track(String event, String country) {
        Logger.log("LocationChecker: " + event + ", userType: " + GeneralUtils.userType(mActivity)
                + (country != null ? ", country: " + country : ""));
    }
}
