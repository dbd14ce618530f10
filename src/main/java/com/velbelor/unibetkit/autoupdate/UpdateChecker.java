package com.velbelor.unibetkit.autoupdate;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.app.VelbelorAppConfigureManager;
import com.velbelor.unibetkit.cachemanager.CacheManager;
import com.velbelor.unibetkit.global.GlobalVariables;
import com.velbelor.unibetkit.util.AlertDialogBuilderHelper;
import com.velbelor.unibetkit.util.GeneralUtils;
import com.velbelor.unibetkit.util.permissions.PermissionsConstants;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Checks whether a newer version of the app is described at
 * {@code <base URL>/app-version/<appVersionCheckKey>.json} (an {@link AppData}, whose AppVersion is
 * a version code) and leads the user to it: to Google Play, or through a dialog to the APK download
 * of {@link UpdateVersionService}. The outcome reaches the {@link CheckUpdateReceiver} as a local
 * broadcast. A description is kept for the IntervalCache seconds it gives; within that time it is
 * used again and not fetched.
 */
public class UpdateChecker {

    private static final String CACHE_KEY_APP_DATA = "update_checker_app_data_";
    private static final String CACHE_KEY_CHECKED_AT = "update_checker_checked_at_";

    private static final OkHttpClient sClient = new OkHttpClient();

    private final Activity mActivity;
    private final CheckUpdateReceiver mReceiver;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AppData mAppData;

    /**
     * Created before the activity's onCreate, so only the references are kept here.
     */
    public UpdateChecker(Activity activity, CheckUpdateReceiver receiver) {
        mActivity = activity;
        mReceiver = receiver;
    }

    /**
     * The description of the latest check, or null before one has answered.
     */
    public AppData getAppData() {
        return mAppData;
    }

    public void startCheck(final String appVersionCheckKey) {
        final CacheManager cacheManager = CacheManager.get(mActivity);
        final Gson gson = new Gson();

        String cachedJson = cacheManager.read(CACHE_KEY_APP_DATA + appVersionCheckKey);
        String checkedAt = cacheManager.read(CACHE_KEY_CHECKED_AT + appVersionCheckKey);
        if (cachedJson != null && checkedAt != null) {
            AppData cached = gson.fromJson(cachedJson, AppData.class);
            if (System.currentTimeMillis() - Long.parseLong(checkedAt) < cached.getIntervalCache() * 1000L) {
                mAppData = cached;
                evaluate(cached);
                return;
            }
        }

        Request request = new Request.Builder()
                .url(VelbelorAppConfigureManager.getInstance().getBaseURL() + "/app-version/" + appVersionCheckKey + ".json")
                .build();
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CheckUpdateReceiver.send(mActivity, CheckUpdateReceiver.ACTION_UPDATE_NOT_AVAILABLE);
            }

            @Override
            public void onResponse(Call call, Response response) {
                AppData appData = null;
                try {
                    if (response.isSuccessful()) {
                        appData = gson.fromJson(response.body().string(), AppData.class);
                    }
                } catch (IOException | JsonSyntaxException e) {
                    // no description read: handled as no update below
                } finally {
                    response.close();
                }

                if (appData == null) {
                    CheckUpdateReceiver.send(mActivity, CheckUpdateReceiver.ACTION_UPDATE_NOT_AVAILABLE);
                    return;
                }

                final AppData received = appData;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cacheManager.store(gson.toJson(received), CACHE_KEY_APP_DATA + appVersionCheckKey);
                        cacheManager.store(String.valueOf(System.currentTimeMillis()), CACHE_KEY_CHECKED_AT + appVersionCheckKey);
                        mAppData = received;
                        evaluate(received);
                    }
                });
            }
        });
    }

    private void evaluate(final AppData appData) {
        int installedVersionCode = GeneralUtils.getVersionCode(mActivity);
        if (!isNewer(appData.getAppVersion(), installedVersionCode)) {
            CheckUpdateReceiver.send(mActivity, CheckUpdateReceiver.ACTION_UPDATE_NOT_AVAILABLE);
            return;
        }

        // Builds below ForceGPVersionCode are moved to Google Play when the description says so.
        GlobalVariables.FORCE_GP = appData.getForceGP() && installedVersionCode < appData.getForceGPVersionCode();
        if (GeneralUtils.isDownloadedFromGooglePlay(mActivity) || appData.getPlayStoreDownload() || GlobalVariables.FORCE_GP) {
            CheckUpdateReceiver.send(mActivity, CheckUpdateReceiver.ACTION_GOOGLE_PLAY_UPDATE_AVAILABLE);
            return;
        }

        AlertDialogBuilderHelper dialogBuilder = new AlertDialogBuilderHelper(mActivity)
                .setTitle(R.string.update_available_title)
                .setMessage(appData.getIsMandatory() ? R.string.update_available_mandatory_message : R.string.update_available_message)
                .setDialogDismissable(false)
                .setOption1Btn(R.string.update_available_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startUpdate(appData);
                    }
                });
        // A mandatory update can only be accepted.
        if (!appData.getIsMandatory()) {
            dialogBuilder.setOption2Btn(R.string.alert_btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    CheckUpdateReceiver.send(mActivity, CheckUpdateReceiver.ACTION_UPDATE_AVAILABLE_CANCEL);
                }
            });
        }
        dialogBuilder.createDialog();
    }

    private void startUpdate(AppData appData) {
        CheckUpdateReceiver.send(mActivity, CheckUpdateReceiver.ACTION_UPDATE_AVAILABLE_START);
        if (UpdateVersionService.needsStoragePermission(mActivity)) {
            // The answer comes back to the activity's onRequestPermissionsResult.
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PermissionsConstants.STORAGE_REQUEST_CODE);
        } else {
            mReceiver.downloadPermissionRequest(appData.getAPKURL(), appData.getAPKMD5());
        }
    }

    /**
     * AppVersion holds the version code of the described build; one that is not a number is never
     * newer.
     */
    private static boolean isNewer(String appVersion, int installedVersionCode) {
        try {
            return Integer.parseInt(appVersion) > installedVersionCode;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
