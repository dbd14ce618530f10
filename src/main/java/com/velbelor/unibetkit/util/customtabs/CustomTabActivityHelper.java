package com.velbelor.unibetkit.util.customtabs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens a url in a Custom Tab of a browser that supports them, or with a plain VIEW intent when
 * no installed browser does.
 */
public class CustomTabActivityHelper {

    private CustomTabActivityHelper() {
    }

    public static void openCustomTab(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        String packageName = getCustomTabsPackageName(activity);
        if (packageName == null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().setShowTitle(true).build();
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(activity, uri);
        }
    }

    /**
     * Every app that views web links is offered, the default browser first; null when none of them
     * provides the Custom Tabs service.
     */
    private static String getCustomTabsPackageName(Activity activity) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        List<String> browserPackages = new ArrayList<>();
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(browserIntent, 0)) {
            browserPackages.add(info.activityInfo.packageName);
        }
        return CustomTabsClient.getPackageName(activity, browserPackages);
    }
}
