package com.velbelor.standin;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the update host of the library's auto-update (autoupdate.UpdateChecker and
 * UpdateVersionService), which cannot be had here. Paths, under the configured base URL:
 * <ul>
 * <li>{@code GET /app-version/<key>.json} - the update description of an app-version-check key, an
 * AppData object (keys AppVersion, APKURL, APKMD5, IntervalCache, IsMandatory, PlayStoreDownload,
 * ForceGP, ForceGPVersionCode); AppVersion is the version code of the described build.</li>
 * <li>{@code GET /app-version/<key>.apk} - the APK that description names; APKMD5 is the MD5 of
 * exactly these bytes.</li>
 * </ul>
 * The data set is the releases below; the APK of a release is a small zip built from its key and
 * version code.
 */
public final class UpdateRoutes implements StandInBackend.Routes {

    private static final String PREFIX = "/app-version/";
    private static final String JSON_SUFFIX = ".json";
    private static final String APK_SUFFIX = ".apk";

    /** One described build. */
    private static final class Release {
        final int versionCode;
        final boolean mandatory;
        final boolean playStoreDownload;
        final boolean forceGP;
        final int forceGPVersionCode;
        /** Seconds the app keeps this description before asking again. */
        final int intervalCache;

        Release(int versionCode, boolean mandatory, boolean playStoreDownload, boolean forceGP,
                int forceGPVersionCode, int intervalCache) {
            this.versionCode = versionCode;
            this.mandatory = mandatory;
            this.playStoreDownload = playStoreDownload;
            this.forceGP = forceGP;
            this.forceGPVersionCode = forceGPVersionCode;
            this.intervalCache = intervalCache;
        }
    }

    private final Map<String, Release> mReleases = new LinkedHashMap<>();

    public UpdateRoutes() {
        // A newer build offered for download (kept by the app for an hour).
        mReleases.put("unibetkit-android", new Release(2, false, false, false, 0, 3600));
        // Version code 0: never newer than the installed build.
        mReleases.put("unibetkit-android-uptodate", new Release(0, false, false, false, 0, 0));
        // A newer build that is only to be had from Google Play.
        mReleases.put("unibetkit-android-playstore", new Release(2, false, true, false, 0, 0));
        // A newer build that must be installed (no cancel).
        mReleases.put("unibetkit-android-mandatory", new Release(2, true, false, false, 0, 0));
        // Builds below version code 2 are moved to Google Play.
        mReleases.put("unibetkit-android-forcegp", new Release(2, false, false, true, 2, 0));
    }

    @Override
    public MockResponse dispatch(RecordedRequest request, StandInBackend backend) throws Exception {
        HttpUrl url = request.getRequestUrl();
        if (!"GET".equals(request.getMethod()) || url == null || !url.encodedPath().startsWith(PREFIX)) {
            return null;
        }
        String name = url.pathSegments().get(url.pathSegments().size() - 1);

        if (name.endsWith(JSON_SUFFIX)) {
            String key = name.substring(0, name.length() - JSON_SUFFIX.length());
            Release release = mReleases.get(key);
            if (release == null) {
                return StandInBackend.json(404, "{\"message\":\"no update description for " + key + "\"}");
            }
            HttpUrl apkUrl = url.newBuilder().encodedPath(PREFIX + key + APK_SUFFIX).query(null).build();
            JsonObject appData = new JsonObject();
            appData.addProperty("AppVersion", String.valueOf(release.versionCode));
            appData.addProperty("APKURL", apkUrl.toString());
            appData.addProperty("APKMD5", md5(apk(key, release)));
            appData.addProperty("IntervalCache", release.intervalCache);
            appData.addProperty("IsMandatory", release.mandatory);
            appData.addProperty("PlayStoreDownload", release.playStoreDownload);
            appData.addProperty("ForceGP", release.forceGP);
            appData.addProperty("ForceGPVersionCode", release.forceGPVersionCode);
            return StandInBackend.json(200, appData.toString());
        }

        if (name.endsWith(APK_SUFFIX)) {
            String key = name.substring(0, name.length() - APK_SUFFIX.length());
            Release release = mReleases.get(key);
            if (release == null) {
                return StandInBackend.json(404, "{\"message\":\"no APK for " + key + "\"}");
            }
            return new MockResponse().setResponseCode(200)
                    .setHeader("Content-Type", "application/vnd.android.package-archive")
                    .setBody(new Buffer().write(apk(key, release)));
        }
        return null;
    }

    /** The APK bytes of a release: a zip with one entry naming the key and version code. */
    private static byte[] apk(String key, Release release) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("release.properties");
            entry.setTime(0); // same bytes on every call
            zip.putNextEntry(entry);
            zip.write(("key=" + key + "\nversionCode=" + release.versionCode + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] bytes) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
