/*
 * Drives the app-update flow. UpdateHost calls checkUpdate, and the backend's version description
 * for the product's key leads to one of three outcomes: no update, an offer dialog, or a redirect
 * to the store. Accepting the offer starts UpdateVersionService, which downloads the APK, checks
 * its MD5 and opens the installer. Events is registered on the application before each test and
 * logs every update broadcast in order. Tests check that log, the Robolectric shadows of dialogs,
 * started services and activities, and the requests the backend recorded.
 */
package com.velbelor.unibetkit.autoupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.velbelor.standin.StandInBackend;
import com.velbelor.unibetkit.TestSupport;
import com.velbelor.unibetkit.app.VelbelorApplication;
import com.velbelor.unibetkit.app.VelbelorProduct;
import com.velbelor.unibetkit.global.GlobalVariables;
import com.velbelor.unibetkit.util.permissions.PermissionsConstants;
import com.velbelor.unibetkit.view.activity.HostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    /** A host screen that checks for updates and counts the "no update" answers. */
    public static class UpdateHost extends HostActivity {
        /**
         * Counts more than real "no update" answers: a cancelled offer and each failed download
         * also add one.
         */
        int notAvailable;

        void check() {
            checkUpdate();
        }

        @Override
        public void onUpdateNotAvailable() {
            notAvailable++;
        }
    }

    /** Records the broadcast events of an update check and download. */
    static class Events extends CheckUpdateReceiver {
        /**
         * Short tags in arrival order. For example, downloadingProgress(100) logs "100%".
         */
        final List<String> log = new ArrayList<>();
        public void updateNotAvailable() { log.add("none"); }
        public void updateAvailableCancel() { log.add("cancel"); }
        public void updateAvailableStart() { log.add("start"); }
        public void downloadingStart() { log.add("downloading"); }
        public void downloadingProgress(int i) { log.add(i + "%"); }
        public void downloadingFinish() { log.add("finish"); }
        public void googlePlayUpdateAvailable() { log.add("gp"); }
        /**
         * Permission requests are not logged, so the log holds only check and download events.
         */
        public void downloadPermissionRequest(String apkurl, String apkmd5) { }
    }

    private final Events events = new Events();
    private StandInBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        events.register(app);
    }

    /** A started host screen whose product uses the given update key (null: the product's own). */
    private UpdateHost check(final String key) throws Exception {
        // The activity is set up before the product is swapped, so the replacement affects only
        // the check call below.
        UpdateHost host = Robolectric.buildActivity(UpdateHost.class).setup().get();
        if (key != null) {
            // Replaces the private product field through reflection with a subclass that differs
            // only in its update key.
            Field product = VelbelorApplication.class.getDeclaredField("mVelbelorProduct");
            product.setAccessible(true);
            product.set(app, new VelbelorProduct(app) {
                @Override
                public String getAppVersionCheckKey() {
                    return key;
                }
            });
        }
        // An offer logs nothing until a button is pressed, so the wait also ends when a dialog is
        // showing.
        int before = events.log.size();
        host.check();
        TestSupport.waitFor(() -> events.log.size() > before
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return host;
    }

    private static AlertDialog offer() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void idle() {
        // Runs the tasks queued on the main looper, such as broadcasts sent after a click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noNewerVersionOrNoDescriptionIsUpdateNotAvailable() throws Exception {
        assertEquals(1, check("unibetkit-android-uptodate").notAvailable);
        assertEquals(1, check("unibetkit-android-unknown").notAvailable);
        // Both keys logged "none" and showed no dialog.
        assertEquals(Arrays.asList("none", "none"), events.log);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionIsOfferedAndCancelReportsUpdateAvailableCancel() throws Exception {
        UpdateHost host = check(null);
        AlertDialog dialog = offer();
        // Even an optional offer cannot be dismissed by back or by touching outside. Cancel is the
        // only way out, and it starts no service.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("cancel"), events.log);
        assertEquals(1, host.notAvailable);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void mandatoryUpdateHasNoCancel() throws Exception {
        check("unibetkit-android-mandatory");
        AlertDialog dialog = offer();
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        // A mandatory offer keeps Accept visible and hides Cancel.
        assertNotEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void acceptDownloadsChecksInstallsAndCloses() throws Exception {
        UpdateHost host = check(null);
        offer().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(shadowOf(host).getLastRequestedPermission()); // API 29+: no storage permission
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateVersionService.class.getName(), started.getComponent().getClassName());
        // Kept so it can be compared with the MD5 of the file the service actually downloads.
        String md5 = started.getStringExtra(UpdateVersionService.EXTRA_MD5);

        runService(started);
        // Download order: "start", "downloading", any progress entries, then "100%" and "finish".
        // The middle entries are not pinned.
        assertEquals("start", events.log.get(0));
        assertEquals("downloading", events.log.get(1));
        assertEquals(Arrays.asList("100%", "finish"), events.log.subList(events.log.size() - 2, events.log.size()));
        File apk = UpdateVersionService.apkFile(app);
        assertEquals(md5, md5Of(apk));
        // The installer gets a content URI with a read grant, and the host screen finishes.
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content", installer.getData().getScheme());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(host.isFinishing());
    }

    @Test
    public void storagePermissionAnswerStartsTheDownloadWhereNeeded() throws Exception {
        UpdateHost host = check(null);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to P so the storage permission is requested. It is restored in finally so
        // the other tests keep the runner's value even if the click throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            offer().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals(PermissionsConstants.STORAGE_REQUEST_CODE, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Nothing downloads until the permission is answered.
        assertNull(shadowOf(app).getNextStartedService());

        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial starts no download. Only the grant starts the service.
        assertNull(shadowOf(app).getNextStartedService());
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent started = shadowOf(app).getNextStartedService();
        assertTrue(started.getStringExtra(UpdateVersionService.EXTRA_LINK).endsWith("/app-version/unibetkit-android.apk"));
        // The MD5 is 32 characters, the hex form of a 16-byte digest.
        assertEquals(32, started.getStringExtra(UpdateVersionService.EXTRA_MD5).length());
    }

    @Test
    public void md5MismatchOrFailedDownloadIsCancelledNotInstalled() throws Exception {
        UpdateHost host = Robolectric.buildActivity(UpdateHost.class).setup().get();
        // Valid hex that does not match the APK. The service is run directly, with no dialog.
        String badMd5 = "0123456789abcdef0123456789abcdef";
        runService(download(backend.baseUrl() + "/app-version/unibetkit-android.apk", badMd5));
        assertEquals("downloading", events.log.get(0));
        assertEquals("cancel", events.log.get(events.log.size() - 1));
        runService(download(backend.baseUrl() + "/app-version/missing.apk", badMd5));
        // A missing file follows the same path: "downloading", then "cancel".
        assertEquals(Arrays.asList("cancel", "downloading", "cancel"), events.log.subList(events.log.size() - 3, events.log.size()));
        assertFalse(events.log.contains("finish"));
        assertFalse(UpdateVersionService.apkFile(app).exists());
        assertNull(shadowOf(app).getNextStartedActivity());
        // One count for each of the two failed downloads, and the host stays open.
        assertEquals(2, host.notAvailable);
        assertFalse(host.isFinishing());
    }

    @Test
    public void googlePlayUpdatesOpenTheStore() throws Exception {
        assertGooglePlay(check("unibetkit-android-playstore"));
        // Only the forcegp key sets FORCE_GP.
        assertFalse(GlobalVariables.FORCE_GP);
        assertGooglePlay(check("unibetkit-android-forcegp"));
        assertTrue(GlobalVariables.FORCE_GP);
        // With no special key, an install source of the store package is enough to redirect.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
        assertGooglePlay(check(null));
    }

    private void assertGooglePlay(UpdateHost host) {
        // remove(0) consumes "gp", so the next call reads index 0 afresh.
        assertEquals("gp", events.log.remove(0));
        assertNull(ShadowDialog.getLatestDialog());
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(host.isFinishing());
    }

    @Test
    public void noNewCheckWithinTheIntervalTheLastAnswerGave() throws Exception {
        // Drains requests made before this test.
        versionRequests();
        check(null);
        offer().dismiss();
        TestSupport.restart();
        check(null); // IntervalCache 3600: the stored answer is used again
        offer().dismiss();
        // The restart did not trigger a second fetch.
        assertEquals(1, versionRequests());

        check("unibetkit-android-mandatory");
        offer().dismiss();
        check("unibetkit-android-mandatory"); // IntervalCache 0: asked again
        offer();
        // After the earlier drain, both mandatory checks fetch, which gives 2.
        assertEquals(2, versionRequests());
    }

    /** Update descriptions fetched since the last call. */
    private int versionRequests() throws InterruptedException {
        int count = 0;
        RecordedRequest request;
        // A zero timeout returns null once nothing is queued, so the loop drains every request
        // recorded so far. Only the version JSON is counted, not APK downloads.
        while ((request = backend.server().takeRequest(0, TimeUnit.SECONDS)) != null) {
            count += request.getPath().startsWith("/app-version/") && request.getPath().endsWith(".json") ? 1 : 0;
        }
        return count;
    }

    private Intent download(String link, String md5) {
        return new Intent(app, UpdateVersionService.class)
                .putExtra(UpdateVersionService.EXTRA_LINK, link)
                .putExtra(UpdateVersionService.EXTRA_MD5, md5);
    }

    private void runService(Intent intent) {
        // onHandleIntent runs synchronously on the test thread, and idle then delivers the
        // broadcasts it posted.
        Robolectric.buildService(UpdateVersionService.class, intent).create().get().onHandleIntent(intent);
        idle();
    }

    private static String md5Of(File file) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
            // Masking with 0xff makes the byte unsigned, so, for example, -1 prints as "ff". 16
            // bytes give 32 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
