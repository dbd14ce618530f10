package com.velbelor.unibetkit.autoupdate;

import android.Manifest;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.velbelor.unibetkit.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the APK of an update on its worker thread, reports the start, the progress (percent)
 * and the end to the {@link CheckUpdateReceiver}, checks the file's MD5 and hands the file to the
 * package installer. A failed download or an MD5 that does not match is reported as
 * updateAvailableCancel and nothing is installed.
 */
public class UpdateVersionService extends IntentService {

    public static final String EXTRA_LINK = "com.velbelor.resourses.autoupdate.UpdateVersionService.link";
    public static final String EXTRA_MD5 = "com.velbelor.resourses.autoupdate.UpdateVersionService.md5";

    /**
     * Authority of the FileProvider (declared in the manifest) that gives the installer the APK on
     * API 24 and later: the application id followed by this suffix.
     */
    static final String FILE_PROVIDER_AUTHORITY_SUFFIX = ".updatefileprovider";

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private static final OkHttpClient sClient = new OkHttpClient();

    public UpdateVersionService() {
        super("UpdateVersionService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String link = intent.getStringExtra(EXTRA_LINK);
        String md5 = intent.getStringExtra(EXTRA_MD5);
        File apkFile = apkFile(this);

        CheckUpdateReceiver.send(this, CheckUpdateReceiver.ACTION_DOWNLOADING_START);
        String downloadedMd5 = download(link, apkFile);
        if (downloadedMd5 != null && downloadedMd5.equalsIgnoreCase(md5)) {
            install(apkFile);
            CheckUpdateReceiver.send(this, CheckUpdateReceiver.ACTION_DOWNLOADING_FINISH);
        } else {
            Logger.log("UpdateVersionService: download failed or MD5 mismatch for " + link);
            apkFile.delete();
            CheckUpdateReceiver.send(this, CheckUpdateReceiver.ACTION_UPDATE_AVAILABLE_CANCEL);
        }
    }

    /**
     * Writes the body at link to apkFile and returns its MD5 in hex, or null when the download
     * failed.
     */
    private String download(String link, File apkFile) {
        Request request = new Request.Builder().url(link).build();
        try (Response response = sClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            ResponseBody body = response.body();
            long length = body.contentLength();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            apkFile.getParentFile().mkdirs();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apkFile)) {
                byte[] buffer = new byte[8192];
                long total = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    digest.update(buffer, 0, read);
                    total += read;
                    // Progress is only known when the server gives the length.
                    if (length > 0) {
                        int percent = (int) (total * 100 / length);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            CheckUpdateReceiver.sendProgress(this, percent);
                        }
                    }
                }
            }
            return toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException | IllegalArgumentException e) {
            return null;
        }
    }

    private void install(File apkFile) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        Uri apkUri;
        // From API 24 a file:// URI may not leave the app, so the installer gets a content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(this, getPackageName() + FILE_PROVIDER_AUTHORITY_SUFFIX, apkFile);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(apkFile);
        }
        installIntent.setDataAndType(apkUri, APK_MIME_TYPE);
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(installIntent);
    }

    /**
     * Below API 29 the APK goes to the shared Download folder, which needs WRITE_EXTERNAL_STORAGE;
     * from API 29 on it goes to the app's own Download folder on external storage, which needs no
     * permission.
     */
    static File apkFile(Context context) {
        File dir = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                : context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return new File(dir, context.getPackageName() + "-update.apk");
    }

    /**
     * True when the APK's folder ({@link #apkFile(Context)}) needs a storage permission not yet
     * granted.
     */
    static boolean needsStoragePermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
