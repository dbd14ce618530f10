package com.velbelor.unibetkit.autoupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Receives the events of an update check ({@link UpdateChecker}) and of the APK download
 * ({@link UpdateVersionService}) as local broadcasts, and hands each one to its method. Events only
 * arrive while the receiver is registered.
 */
public abstract class CheckUpdateReceiver extends BroadcastReceiver {

    static final String ACTION_UPDATE_NOT_AVAILABLE = "com.velbelor.unibetkit.autoupdate.UPDATE_NOT_AVAILABLE";
    static final String ACTION_UPDATE_AVAILABLE_CANCEL = "com.velbelor.unibetkit.autoupdate.UPDATE_AVAILABLE_CANCEL";
    static final String ACTION_UPDATE_AVAILABLE_START = "com.velbelor.unibetkit.autoupdate.UPDATE_AVAILABLE_START";
    static final String ACTION_DOWNLOADING_START = "com.velbelor.unibetkit.autoupdate.DOWNLOADING_START";
    static final String ACTION_DOWNLOADING_PROGRESS = "com.velbelor.unibetkit.autoupdate.DOWNLOADING_PROGRESS";
    static final String ACTION_DOWNLOADING_FINISH = "com.velbelor.unibetkit.autoupdate.DOWNLOADING_FINISH";
    static final String ACTION_GOOGLE_PLAY_UPDATE_AVAILABLE = "com.velbelor.unibetkit.autoupdate.GOOGLE_PLAY_UPDATE_AVAILABLE";

    /**
     * Percent (0-100) carried by {@link #ACTION_DOWNLOADING_PROGRESS}.
     */
    static final String EXTRA_PROGRESS = "com.velbelor.unibetkit.autoupdate.extra.PROGRESS";

    /**
     * No newer version is described, or the description could not be had.
     */
    public abstract void updateNotAvailable();

    /**
     * The offered update was declined, or its download failed.
     */
    public abstract void updateAvailableCancel();

    /**
     * The offered update was accepted.
     */
    public abstract void updateAvailableStart();

    public abstract void downloadingStart();

    public abstract void downloadingProgress(int i);

    /**
     * The APK was downloaded, its MD5 matched and it was handed to the installer.
     */
    public abstract void downloadingFinish();

    /**
     * The update is to be taken from Google Play.
     */
    public abstract void googlePlayUpdateAvailable();

    /**
     * Storage access is settled; the download of the APK can start.
     */
    public abstract void downloadPermissionRequest(String apkurl, String apkmd5);

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATE_NOT_AVAILABLE);
        filter.addAction(ACTION_UPDATE_AVAILABLE_CANCEL);
        filter.addAction(ACTION_UPDATE_AVAILABLE_START);
        filter.addAction(ACTION_DOWNLOADING_START);
        filter.addAction(ACTION_DOWNLOADING_PROGRESS);
        filter.addAction(ACTION_DOWNLOADING_FINISH);
        filter.addAction(ACTION_GOOGLE_PLAY_UPDATE_AVAILABLE);
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_UPDATE_NOT_AVAILABLE.equals(action)) {
            updateNotAvailable();
        } else if (ACTION_UPDATE_AVAILABLE_CANCEL.equals(action)) {
            updateAvailableCancel();
        } else if (ACTION_UPDATE_AVAILABLE_START.equals(action)) {
            updateAvailableStart();
        } else if (ACTION_DOWNLOADING_START.equals(action)) {
            downloadingStart();
        } else if (ACTION_DOWNLOADING_PROGRESS.equals(action)) {
            downloadingProgress(intent.getIntExtra(EXTRA_PROGRESS, 0));
        } else if (ACTION_DOWNLOADING_FINISH.equals(action)) {
            downloadingFinish();
        } else if (ACTION_GOOGLE_PLAY_UPDATE_AVAILABLE.equals(action)) {
            googlePlayUpdateAvailable();
        }
    }

    /**
     * Sends one event to the registered receivers.
     */
    static void send(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    static void sendProgress(Context context, int percent) {
        Intent intent = new Intent(ACTION_DOWNLOADING_PROGRESS);
        intent.putExtra(EXTRA_PROGRESS, percent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
