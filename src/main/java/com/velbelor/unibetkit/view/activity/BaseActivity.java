/*
 * Shared activity base that ties lifecycle callbacks to app-wide services. onResume registers the
 * reality-check receiver, resumes the account manager and opens the XNS websocket for an
 * authenticated user, and onPause reverses each of those steps; onStart and onStop do the same for
 * the update receiver and any LocationChecker. On store-installed builds, login and registration
 * are gated by a stored permitted-country flag: when it is false, a LocationChecker is created
 * lazily and fine location is requested, and onRequestPermissionsResult resumes checkLocation once
 * permission is granted. Deep links resolve to URLs asynchronously behind the shared progress
 * dialog, then open in a custom tab or the internal browser.
 */
package com.velbelor.unibetkit.view.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorveren.kindredkit_xns.interactors.XNSService;
import com.lorveren.kindredkit_xns.interactors.XNSServiceImplementation;
import com.lorveren.kindredkit_xns.models.XNSMessageTypes;
import com.lorveren.kindredkit_xns.xnsviews.XNSVerificationDialogFragment;
import com.lorveren.kindredkit_xns.xnswebsockets.XNSWebSocketListener;
import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.api.ApiVelbelorClient;
import com.velbelor.unibetkit.api.ApiVelbelorFactory;
import com.velbelor.unibetkit.api.GeneralApiCallBack;
import com.velbelor.unibetkit.api.utils.HttpUrlUtils;
import com.velbelor.unibetkit.app.VelbelorAppConfigureManager;
import com.velbelor.unibetkit.app.VelbelorApplication;
import com.velbelor.unibetkit.autoupdate.CheckUpdateReceiver;
import com.velbelor.unibetkit.autoupdate.UpdateChecker;
import com.velbelor.unibetkit.autoupdate.UpdateVersionService;
import com.velbelor.unibetkit.cachemanager.casino.GameLibraryModelManager;
import com.velbelor.unibetkit.global.GlobalVariables;
import com.velbelor.unibetkit.realitycheck.AccountManager;
import com.velbelor.unibetkit.unibetenum.VelbelorDeepLink;
import com.velbelor.unibetkit.util.AlertDialogBuilderHelper;
import com.velbelor.unibetkit.util.GeneralUtils;
import com.velbelor.unibetkit.util.LocationChecker;
import com.velbelor.unibetkit.util.Logger;
import com.velbelor.unibetkit.util.PreferencesUtils;
import com.velbelor.unibetkit.util.VelbelorContextWrapper;
import com.velbelor.unibetkit.util.customtabs.CustomTabActivityHelper;
import com.velbelor.unibetkit.util.permissions.IPermissionsModule;
import com.velbelor.unibetkit.util.permissions.PermissionsConstants;
import com.velbelor.unibetkit.util.permissions.PermissionsModuleImpl;
import com.velbelor.unibetkit.util.shake.ShakeDetector;
import com.velbelor.unibetkit.view.authentication.AuthLoginDialogFragment;
import com.velbelor.unibetkit.view.internalbrowser.VelbelorInternalBrowserActivity;
import com.velbelor.unibetkit.view.registration.VelbelorRegistrationActivity;
import com.velbelor.unibetkit.view.switchboard.SwitchBoardDialogFragment;
import com.velbelor.unibetkit.widget.progressbar.VelbelorProgressDialog;

import java.util.Locale;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.internal.http2.Header;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for all activities in the app. Handles common logic.
 */
public abstract class BaseActivity extends AppCompatActivity implements IBaseActivity, LocationChecker.LocationCheckListener {
    /**
     * Created lazily on the first showProgressDialog call and reused afterwards, so the cancelable
     * flag passed on that first call stays in effect for every later show.
     */
    private VelbelorProgressDialog mProgressDialog;
    /**
     * Set in onCreate and read by openWebView, the location checks and the terms dialog, so those
     * must not run before onCreate.
     */
    private VelbelorApplication mVelbelorApplication;
    private Sensor mAccelerometer;
    /**
     * The Sensor Manager.
     */
    private SensorManager mSensorManager;
    private ShakeDetector mShakeDetector;
    /**
     * Holds the latest reality-check dialog so that a new broadcast can dismiss the one still
     * showing before building its replacement, leaving at most one on screen.
     */
    private AlertDialog mRealityCheckDialog;
    /**
     * Created in onCreate. onRequestPermissionsResult passes declined location and storage
     * permissions to it, separating a decline that can still be asked again from a permanent one.
     */
    IPermissionsModule iPermissionsModule;
    /**
     * Null until login, registration or checkLocation first needs it, then kept for the activity's
     * life. Once it exists it receives onStart and onStop, and popupLogin and popupRegistration
     * show its bad-location dialog instead of starting another check.
     */
    private LocationChecker locationChecker;
    /**
     * Result of the last askForLocationPermission call: true only when fine location was already
     * granted at that moment, not when a request has just been issued.
     */
    private boolean permissionsAlreadyGranted = false;

    /**
     * This one receiver instance is shared with the checker below and registered in onStart and
     * onStop. Field initialisers run in declaration order, so it must stay above checker, or
     * checker would be handed null.
     */
    private UpdateCheckerListener mUpdateCheckerListener = new UpdateCheckerListener();
    /**
     * Checker for updates
     */
    UpdateChecker checker = new UpdateChecker(this, mUpdateCheckerListener);

    private boolean mSupportBothOrientation = false;
    /**
     * While true, dismissProgressDialog does nothing, even from onDestroy. The dialog then stays
     * up across several API callbacks until the flag is cleared and dismiss is called again.
     */
    private boolean forceKeepProgressDialog = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with GlobalVariables.LOCALE before any resources are loaded, so
        // layouts and strings in this activity resolve against that locale.
        super.attachBaseContext(VelbelorContextWrapper.wrap(newBase, GlobalVariables.LOCALE));
    }

    @Override
    public VelbelorApplication getApplicationContext() {
        // Assumes the application class is VelbelorApplication; any other class makes this cast
        // throw.
        return (VelbelorApplication) super.getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVelbelorApplication = (VelbelorApplication) getApplication();
        // Phones are locked to portrait unless both-orientation support was enabled beforehand.
        // Tablets skip the lock whatever the flag says.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (!isTablet && !mSupportBothOrientation) {
            // Only support portrait mode
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        initSwitch();
        iPermissionsModule = new PermissionsModuleImpl();
    }

    /**
     * Only has an effect before super.onCreate runs, because onCreate reads the flag once when it
     * decides whether to lock the orientation.
     */
    public void setSupportBothOrientation(boolean supportBothOrientation) {
        mSupportBothOrientation = supportBothOrientation;
    }

    private void initSwitch() {
    }

    private void showSwitchAlert() {
        FragmentManager fm = getSupportFragmentManager();
        SwitchBoardDialogFragment switchBoardDialog = new SwitchBoardDialogFragment();
        switchBoardDialog.show(fm, "SwitchBoardDialogFragment");
    }

    /**
     * Dismissing here keeps the dialog from staying attached to a destroyed window. The dismiss is
     * skipped while forceKeepProgressDialog is true.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Always cleanup resources being used
        dismissProgressDialog();
    }

    public VelbelorApplication getVelbelorApplication() {
        return mVelbelorApplication;
    }

    /**
     * If it is called true, progress dialog will not dismiss for the next api calls
     *
     * @param forceKeepProgressDialog forces to progress dialog to show
     */
    public void setForceKeepProgressDialog(boolean forceKeepProgressDialog) {
        this.forceKeepProgressDialog = forceKeepProgressDialog;
    }

    public void showProgressDialog() {
        showProgressDialog(false);
    }

    /**
     * Nothing is shown while the activity is finishing, and a dialog already showing is left alone
     * rather than stacked. The cancelable argument counts only at creation: for example,
     * showProgressDialog(true) after an earlier showProgressDialog() still gives a non-cancelable
     * dialog.
     */
    public void showProgressDialog(boolean cancelable) {
        if (mProgressDialog == null) {
            mProgressDialog = new VelbelorProgressDialog(this);
            mProgressDialog.setCancelable(cancelable);
        }
        if (!mProgressDialog.isShowing() && !isFinishing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && !forceKeepProgressDialog) {
            mProgressDialog.dismiss();
        }
    }

    public void showNoInternetAlert(final DialogInterface.OnClickListener action) {
        AlertDialog dialog = new AlertDialogBuilderHelper(this).setTitle(R.string.alert_error_no_internet_title)
                .setMessage(R.string.alert_error_no_internet_msg)
                .setOption1Btn(R.string.alert_error_btn_ok, action).createDialog();
        // Taps outside do not close this alert; the OK button runs the caller's action.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The caller's listener is attached to the retry button, and the helper is asked for a
     * non-dismissable dialog.
     */
    public void showGeneralTechnicalAlert(final DialogInterface.OnClickListener action) {
        new AlertDialogBuilderHelper(this).setTitle(R.string.alert_error_title)
                .setMessage(R.string.alert_error_general_msg)
                .setOption1Btn(R.string.alert_btn_retry_again, action).setDialogDismissable(false).createDialog();
    }

    /**
     * The terms dialog and its error dialog guard each other: neither is built while either is
     * showing, so at most one terms-related dialog is on screen.
     */
    private AlertDialog tcAlertDialog;
    private AlertDialog tcErrorAlertDialog;

    public void showTermsAndConditionsErrorDialog(final DialogInterface.OnClickListener action) {
        if ((tcErrorAlertDialog == null || !tcErrorAlertDialog.isShowing())
                && (tcAlertDialog == null || !tcAlertDialog.isShowing())) {
            tcErrorAlertDialog = new AlertDialogBuilderHelper(this).setTitle(R.string.alert_error_title)
                    .setMessage(R.string.termsandconditions_error)
                    .setOption1Btn(R.string.alert_btn_ok, action)
                    .setDialogDismissable(false)
                    .createDialog();
        }
    }

    /**
     * getActiveNetworkInfo returns null when there is no active network, and callers must handle
     * that.
     */
    private NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * With power saving on, a network that is available but not reported as connected still
     * counts. For example, isConnected false, isAvailable true and power saver on gives true; the
     * same network with power saver off gives false. No active network gives false.
     */
    public boolean isNetworkConnected() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        return networkInfo != null && (networkInfo.isConnected() || (isPowerSaverMode() && networkInfo.isAvailable()));
    }

    public boolean isPowerSaverMode() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // isPowerSaveMode exists only from API 21, so the SDK check short-circuits before the call
        // and reports false on older devices.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                powerManager.isPowerSaveMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed and unregistered in onPause, so reality-check broadcasts
        // sent while this activity is in the background are not shown by it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRealityCheckReceiver,
                new IntentFilter(AccountManager.ACTION_REALITY_CHECK));
        // Resume all services here (Websockets etc)
        VelbelorApplication velbelorApplication = (VelbelorApplication) getApplication();
        velbelorApplication.getAccountManager().onResume();
        // Reconnects on every resume because onPause stopped the connection. startXNSConnection
        // itself skips unauthenticated users and a service that is already running.
        startXNSConnection();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the listeners here.
        VelbelorApplication velbelorApplication = (VelbelorApplication) getApplication();
        velbelorApplication.getAccountManager().onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRealityCheckReceiver);

        // Also hides the SMS verification dialog, unless the activity is finishing.
        stopXNSConnection();
    }

    @Override
    public void reloadData() {
        // The base reload only restarts the XNS connection. logout and checkIfNeedToReload both
        // call it, so an override changes what both of them do.
        startXNSConnection();
    }

    @Override
    public void openWebView(VelbelorDeepLink velbelorDeepLink, boolean showOpenExternal) {
        // Defaults to unauthenticated, so the resolved URL is rewritten through HttpUrlUtils
        // before it is opened.
        openWebView(velbelorDeepLink, showOpenExternal, false);
    }

    /**
     * Shows the progress dialog, resolves the deep link to a URL asynchronously and dismisses the
     * dialog in both callbacks; on error nothing is opened. The page title is looked up before the
     * request so that the callback can pass it on.
     */
    public void openWebView(VelbelorDeepLink velbelorDeepLink, boolean showOpenExternal, boolean isAuthenticated) {
        showProgressDialog();
        final String pageTitle = VelbelorDeepLink.getDPName(velbelorDeepLink, this);
        ApiVelbelorFactory.get().getClientLink(mVelbelorApplication.getVelbelorProduct(), GlobalVariables.CLIENT_ID, GlobalVariables.JURISDICTION, GlobalVariables.LOCALE, velbelorDeepLink, GlobalVariables.ADVERTISING_ID, new GeneralApiCallBack<String>() {
            @Override
            public void onSuccess(String url) {
                // The unauthenticated rewrite happens first. showOpenExternal then chooses a
                // custom tab over the internal browser, and only the internal browser receives the
                // title.
                if (!isAuthenticated) {
                    url = HttpUrlUtils.getUnauthenticatedDeeplinkUrl(url);
                }

                if (showOpenExternal) {
                    openCustomTab(url);
                } else {
                    openInternalWebView(url, pageTitle);
                }
                dismissProgressDialog();
            }

            @Override
            public void onError() {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void logout() {

        // The websocket is stopped and web view cookies are cleared before the logout request.
        // Both callbacks call reloadData, so the screen refreshes whether the server call succeeds
        // or fails, and XNS restarts only if GlobalVariables still reports an authenticated user.
        stopXNSConnection();

        GeneralUtils.clearWebViewCookie(this);
        ApiVelbelorFactory.get().logout(new GeneralApiCallBack() {
            @Override
            public void onSuccess(Object object) {
                reloadData();
            }

            @Override
            public void onError() {
                reloadData();
            }
        });
    }

    /**
     * Builds not installed from the store open the login dialog directly. Store installs need the
     * stored is_permitted_country flag. Without it, an existing LocationChecker shows its
     * bad-location dialog; otherwise one is created and a check starts at once if fine location is
     * already granted, while a new permission request continues in onRequestPermissionsResult.
     */
    public void popupLogin() {

        if (GeneralUtils.isDownloadedFromGooglePlay(this)) {
            if (PreferencesUtils.getInstance(getApplicationContext()).getBooleanSharedPreference("is_permitted_country")) {
                FragmentManager fm = getSupportFragmentManager();
                AuthLoginDialogFragment loginDialog = new AuthLoginDialogFragment();
                loginDialog.show(fm, AuthLoginDialogFragment.TAG);
            } else {
                if (locationChecker != null) {
                    locationChecker.showBadLocationDialogWithoutClosingTheApp();
                } else {
                    String[] permittedCountryCodes = GeneralUtils.isDownloadedFromGooglePlay(this) ? mVelbelorApplication.getVelbelorProduct().getPermittedCountryCodesForGooglePlay() : mVelbelorApplication.getVelbelorProduct().getPermittedCountryCodes();
                    locationChecker = new LocationChecker(this, permittedCountryCodes);
                    permissionsAlreadyGranted = askForLocationPermission(PermissionsConstants.LOCATION_REQUEST_CODE);
                    if (permissionsAlreadyGranted) {
                        locationChecker.checkLocation();
                    }
                }
            }
        } else {
            FragmentManager fm = getSupportFragmentManager();
            AuthLoginDialogFragment loginDialog = new AuthLoginDialogFragment();
            loginDialog.show(fm, AuthLoginDialogFragment.TAG);
        }
    }

    /**
     * Uses the same country gate as popupLogin but opens the registration activity. Request code
     * 10002 tags its result; the base onActivityResult acts only on RC_ENABLE_GPS.
     */
    public void popupRegistration() {
        if (GeneralUtils.isDownloadedFromGooglePlay(this)) {
            if (PreferencesUtils.getInstance(getApplicationContext()).getBooleanSharedPreference("is_permitted_country")) {
                Intent registerIntent = new Intent(this, VelbelorRegistrationActivity.class);
                startActivityForResult(registerIntent, 10002);
            } else {
                if (locationChecker != null) {
                    locationChecker.showBadLocationDialogWithoutClosingTheApp();
                } else {
                    String[] permittedCountryCodes = GeneralUtils.isDownloadedFromGooglePlay(this) ? mVelbelorApplication.getVelbelorProduct().getPermittedCountryCodesForGooglePlay() : mVelbelorApplication.getVelbelorProduct().getPermittedCountryCodes();
                    locationChecker = new LocationChecker(this, permittedCountryCodes);
                    permissionsAlreadyGranted = askForLocationPermission(PermissionsConstants.LOCATION_REQUEST_CODE);
                    if (permissionsAlreadyGranted) {
                        locationChecker.checkLocation();
                    }
                }
            }
        } else {
            Intent registerIntent = new Intent(this, VelbelorRegistrationActivity.class);
            startActivityForResult(registerIntent, 10002);
        }
    }

    /**
     * Reloads when the game library manager or any of its four cached models is missing. For
     * example, a null tag model alone triggers reloadData, even when the other three are present.
     */
    public void checkIfNeedToReload() {
        if (GameLibraryModelManager.getInstance() == null
                || GameLibraryModelManager.getInstance().getBrowseGameNavigationElementModel() == null
                || GameLibraryModelManager.getInstance().getGameLibraryModel() == null
                || GameLibraryModelManager.getInstance().getGameLibraryTagModel() == null
                || GameLibraryModelManager.getInstance().getLobbyGameFilterModel() == null) {
            reloadData();
        }
    }

    public void openCustomTab(String url) {
        CustomTabActivityHelper.openCustomTab(this, url);
    }

    public void openInternalWebView(String url, String pageTitle) {
        Intent internalBrowserIntent = new Intent(this, VelbelorInternalBrowserActivity.class);
        internalBrowserIntent.putExtra(VelbelorInternalBrowserActivity.EXTRA_PAGE_URL, url);
        // The title extra is added only for a non-null title. Request code 10003 tags the
        // browser's result.
        if (pageTitle != null) {
            internalBrowserIntent.putExtra(VelbelorInternalBrowserActivity.EXTRA_PAGE_TITLE, pageTitle);
        }
        startActivityForResult(internalBrowserIntent, 10003);
    }

    /**
     * Reuses the LocationChecker once it exists. Fine location is requested if not yet granted,
     * and the check runs only when permission was already present; otherwise the permission
     * callback calls this method again after a grant.
     */
    public void checkLocation() {
        if (locationChecker == null) {
            // Picks the store-specific permitted country list for store installs and the general
            // list for any other install.
            String[] permittedCountryCodes = GeneralUtils.isDownloadedFromGooglePlay(this) ? mVelbelorApplication.getVelbelorProduct().getPermittedCountryCodesForGooglePlay() : mVelbelorApplication.getVelbelorProduct().getPermittedCountryCodes();
            locationChecker = new LocationChecker(this, permittedCountryCodes);
        }
        permissionsAlreadyGranted = askForLocationPermission(PermissionsConstants.LOCATION_REQUEST_CODE);
        if (permissionsAlreadyGranted) {
            locationChecker.checkLocation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Checks again after returning from the screen opened with RC_ENABLE_GPS, whatever the
        // result code, so both enabling GPS and backing out lead to a new check.
        if (requestCode == RC_ENABLE_GPS) {
            checkLocation();
        }
    }

    /**
     * Does nothing here, so the detected country is ignored unless a subclass overrides this.
     */
    @Override
    public void onLocationCheckFinished(String countryOfLocation) {

    }

    /**
     * Returns true only when fine location is already granted. Otherwise the system request starts
     * and false is returned at once; the user's answer arrives later in onRequestPermissionsResult
     * under callbackId.
     */
    private boolean askForLocationPermission(Integer callbackId) {
        boolean isGranted = false;
        // If app doesn't have location permission then request it!
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    callbackId);
        } else {
            isGranted = true;
        }
        return isGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Location results read the current permission state instead of grantResults, so an empty
        // result array from an interrupted request is still handled.
        boolean isLocationPermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (requestCode == PermissionsConstants.LOCATION_REQUEST_CODE) {
            if (isLocationPermissionGranted) {
                // checkLocation now finds the permission present and runs the check straight away.
                checkLocation();
            } else {
                // Show rationale and request permission
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // A true rationale flag means the user can still be asked again; a false one
                    // after a denial is treated as permanent.
                    iPermissionsModule.onLocationPermissionsDeclined(this);

                } else {
                    iPermissionsModule.onLocationPermissionsDeclinedPermanently(this);
                }
            }

        } else if (requestCode == PermissionsConstants.STORAGE_REQUEST_CODE) {
            // Only the first entry is inspected, and it must be WRITE_EXTERNAL_STORAGE. On a
            // grant, the listener starts the download service with the APK URL and MD5 taken from
            // the checker's app data.
            boolean isStoragePermissionResult = false;
            // An interrupted request delivers empty arrays
            if (permissions.length > 0 && grantResults.length > 0
                    && permissions[0].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                isStoragePermissionResult = true;
            }

            if (isStoragePermissionResult) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mUpdateCheckerListener.downloadPermissionRequest(checker.getAppData().getAPKURL(), checker.getAppData().getAPKMD5());
                } else {
                    // Show rationale and request permission
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        iPermissionsModule.onStoragePermissionsDeclined(this);
                    } else {
                        iPermissionsModule.onStoragePermissionsDeclinedPermanently(this);
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A LocationChecker created while the activity is already started gets no onStart until
        // the next start.
        if (locationChecker != null) {
            locationChecker.onStart();
        }

        // Paired with unregister in onStop, so the listener is registered only between start and
        // stop.
        mUpdateCheckerListener.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (locationChecker != null) {
            locationChecker.onStop();
        }

        mUpdateCheckerListener.unregister(this);
    }

    /**
     * Checks if an update is available.
     */
    protected void checkUpdate() {
        // Uses the product's version-check key. Results come back through mUpdateCheckerListener.
        checker.startCheck(mVelbelorApplication.getVelbelorProduct().getAppVersionCheckKey());
    }

    public void onUpdateNotAvailable() {
    }

    /**
     * Maps update outcomes to activity actions. No update, or a cancelled update, calls the
     * onUpdateNotAvailable hook; a finished download or a store update finishes this activity; and
     * a download cleared by permission starts UpdateVersionService. The start and progress
     * callbacks are ignored.
     */
    private class UpdateCheckerListener extends CheckUpdateReceiver {
        @Override
        public void updateNotAvailable() {
            onUpdateNotAvailable();
        }

        @Override
        public void updateAvailableCancel() {
            onUpdateNotAvailable();
        }

        @Override
        public void updateAvailableStart() {
        }

        @Override
        public void downloadingStart() {
        }

        @Override
        public void downloadingProgress(int i) {
        }

        @Override
        public void downloadingFinish() {
            finish();
        }

        @Override
        public void googlePlayUpdateAvailable() {
            GeneralUtils.startGooglePlay(BaseActivity.this);
            // The store is launched first, then this activity finishes.
            finish();
        }

        @Override
        public void downloadPermissionRequest(String apkurl, String apkmd5) {
            // Called directly from onRequestPermissionsResult once storage permission is granted.
            // The link and MD5 travel to the service as extras.
            Intent i = new Intent(BaseActivity.this, UpdateVersionService.class);
            i.putExtra(UpdateVersionService.EXTRA_LINK, apkurl);
            i.putExtra(UpdateVersionService.EXTRA_MD5, apkmd5);
            startService(i);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each broadcast replaces any reality-check dialog still showing with a new one carrying the
     * broadcast message. The three buttons acknowledge, log out, or open payment history in the
     * internal browser.
     */
    BroadcastReceiver mRealityCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String message = intent.getStringExtra(AccountManager.EXTRA_MESSAGE);

            if (mRealityCheckDialog != null && mRealityCheckDialog.isShowing()) {
                mRealityCheckDialog.dismiss();
            }

            mRealityCheckDialog = new AlertDialogBuilderHelper(BaseActivity.this).setTitle(R.string.realityCheckAlert_reminder_title)
                    .setMessage(message)
                    .setOption1Btn(R.string.realityCheckAlert_reminder_ok
                            , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setOption2Btn(R.string.logout
                            , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logout();
                        }
                    })
                    .setOption3Btn(R.string.menu_account_history
                            , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openWebView(VelbelorDeepLink.MYPAYMENTHISTORY, false);
                        }
                    }).setDialogDismissable(false).createDialog();
        }
    };

    /**
     * Request code matched in onActivityResult; any launch that uses it leads to a new location
     * check.
     */
    private static final int RC_ENABLE_GPS = 321;

    /**
     * Replaced with a new instance whenever startXNSConnection finds it absent or not running; a
     * stopped instance stays here until then.
     */
    XNSService xnsService;
    XNSVerificationDialogFragment xnsVerificationDialogFragment;

    /**
     * Starts only for an authenticated user and only when no service is running, so repeated
     * resumes do not open duplicate connections. It uses the shared OkHttp client and the build
     * type value. Among the socket events only CUSTOMER_PROFILE_CHANGED acts, by calling
     * customerProfileChanged; the others are logged.
     */
    void startXNSConnection() {
        if (GlobalVariables.isAuthenticated() && (xnsService == null || !xnsService.xnsIsRunning())) {
            xnsService = new XNSServiceImplementation(ApiVelbelorClient.getOkHttpClient(), VelbelorAppConfigureManager.getBuildType().getValue());

            xnsService.startXNSService(new XNSWebSocketListener.XNSEventsListener() {
                @Override
                public void onOpen(@NotNull WebSocket webSocket, @NotNull Response response) {
                    Logger.log("XNSService: onOpen");
                }

                @Override
                public void onMessage(@NotNull XNSMessageTypes message) {
                    Logger.log("XNSService: onMessage: " + message.getValue());

                    if (message == XNSMessageTypes.CUSTOMER_PROFILE_CHANGED) {
                        customerProfileChanged();
                    }
                }

                @Override
                public void onClosing(@NotNull WebSocket webSocket, int code, @NotNull String reason) {
                    Logger.log("XNSService: onClosing: " + reason);
                }

                @Override
                public void onFailure(@NotNull WebSocket webSocket, @NotNull Throwable t, @Nullable Response response) {
                    Logger.log("XNSService: onFailure");
                }

                @Override
                public void onRetrofitFailure(@NotNull String text, @Nullable Throwable t) {
                    Logger.log("XNSService: onRetrofitFail: " + text);
                }

                @Override
                public void output(@NotNull String txt) {

                }
            });
        } else {
            Logger.log("XNSService: isRunning or user is authenticated");
        }
    }

    void stopXNSConnection() {
        hideSMSVerificationDialog();

        if (xnsService != null) {
            xnsService.stopXNSService();
        }
    }

    /**
     * Empty hook, run for each CUSTOMER_PROFILE_CHANGED message.
     */
    protected void customerProfileChanged() {

    }

    protected void hideSMSVerificationDialog() {
        // Clearing the field lets showSMSVerificationDialog create a fresh fragment next time.
        // While finishing, nothing is dismissed and the reference is kept.
        if (xnsVerificationDialogFragment != null && !isFinishing()) {
            xnsVerificationDialogFragment.dismiss();
            xnsVerificationDialogFragment = null;
        }
    }

    /**
     * Resolves the cashier deposit deep link and opens the verification fragment with that URL and
     * a cookie string. A fragment already held is not replaced, so a second call while one is open
     * only fetches the link. On error only the progress dialog closes.
     */
    protected void showSMSVerificationDialog() {
        showProgressDialog();
        ApiVelbelorFactory.get().getClientLink(mVelbelorApplication.getVelbelorProduct(), GlobalVariables.CLIENT_ID, GlobalVariables.JURISDICTION, GlobalVariables.LOCALE, VelbelorDeepLink.CASHIERDEPOSIT, GlobalVariables.ADVERTISING_ID, new GeneralApiCallBack<String>() {
            @Override
            public void onSuccess(String url) {
                dismissProgressDialog();

                // generate cookie
                String cookieString = "";
                // The values of all stored cookie headers are appended in order with no separator
                // between them.
                for (Header header : GlobalVariables.cookie) {
                    cookieString += header.value.utf8();
                }

                if (xnsVerificationDialogFragment == null) {
                    FragmentManager fm = getSupportFragmentManager();
                    xnsVerificationDialogFragment = XNSVerificationDialogFragment.Companion.newInstance(url, cookieString);
                    xnsVerificationDialogFragment.show(fm, XNSVerificationDialogFragment.Companion.getTAG());
                }
            }

            @Override
            public void onError() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Does nothing while the terms dialog or its error dialog is showing. Accept closes the
     * dialog, shows progress and posts the acceptance; reject closes it and logs out.
     */
    protected void showTermsAndConditionsDialog() {
        View tcDialogLayout = initTCAlertDialog();
        if (tcDialogLayout != null) {
            if (tcErrorAlertDialog == null || !tcErrorAlertDialog.isShowing()) {
                tcAlertDialog = new AlertDialogBuilderHelper(this).setContentView(tcDialogLayout)
                        .setTitle(getString(R.string.termsandconditions_titletext))
                        .setDialogDismissable(false)
                        .setOption1Btn(getString(R.string.termsandconditions_accept), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                showProgressDialog();
                                postAcceptTC();
                            }
                        })
                        .setOption2Btn(getString(R.string.termsandconditions_reject), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                logout();
                            }
                        }).createDialog();
            }
        }
    }

    private void postAcceptTC() {
        ApiVelbelorFactory.get().postTermsAndConditions(new GeneralApiCallBack() {
            @Override
            public void onSuccess(Object object) {
                dismissProgressDialog();
            }

            @Override
            public void onError() {
                dismissProgressDialog();
                // The error dialog's OK button reopens the terms dialog, so the user can retry
                // until the post succeeds or they reject.
                showTermsAndConditionsErrorDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showTermsAndConditionsDialog();
                    }
                });
            }
        });
    }

    /**
     * Returns null while the terms dialog is showing, and the caller takes that as its cue to
     * skip. Otherwise it inflates a fresh layout, formats the body with the product's brand value,
     * and makes the link open the terms deep link unauthenticated in the internal browser.
     */
    private View initTCAlertDialog() {
        View tcDialogLayout = null;
        if (tcAlertDialog == null || !tcAlertDialog.isShowing()) {
            tcDialogLayout = LayoutInflater.from(this).inflate(R.layout.terms_conditions_layout, null);
            TextView tcBody = tcDialogLayout.findViewById(R.id.body);
            TextView tcLink = tcDialogLayout.findViewById(R.id.link_text);
            TextView acceptTerms = tcDialogLayout.findViewById(R.id.accept_terms);
            tcBody.setText(String.format(Locale.getDefault(), getString(R.string.termsandconditions_body), mVelbelorApplication.getVelbelorProduct().getBrand().getValue()));
            acceptTerms.setText(R.string.termsandconditions_acceptterms);
            tcLink.setText(R.string.termsandconditions_linktext);
            tcLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWebView(VelbelorDeepLink.TERMSANDCONDITIONS, false, false);
                }
            });
        }
        return tcDialogLayout;
    }
}
