package com.velbelor.unibetkit.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spanned;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.velbelor.unibetkit.api.models.data.Balance;
import com.velbelor.unibetkit.api.models.request.UserStatisticsRequest;
import com.velbelor.unibetkit.api.models.response.GetBalanceResponse;
import com.velbelor.unibetkit.global.GlobalVariables;
import com.urbanairship.UAirship;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers. The only state kept is the "is_from_google_play" preference, written by
 * isDownloadedFromGooglePlay.
 */
public class GeneralUtils {
    /**
     * Utility method to get the ip address of the device.
     * <p>
     * Only the first non-loopback IPv4 address is returned.
     * <p>
     * returns empty string if no ip found
     *
     * @return ip address
     */
    public static String getIpAddress() {

        try {
            // Any exception while listing interfaces or addresses ends in the empty-string return.
            // When several networks are up, the result follows the order the system lists
            // interfaces in.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        // Upper-casing leaves dotted IPv4 digits unchanged.
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = addr instanceof Inet4Address;
                        if (isIPv4) {
                            return sAddr;
                        }

                    }
                }
            }
        } catch (Exception ex) {
        }

        return "";
    }


    /**
     * @param getBalanceResponse
     * @return formatted user balance, or null if the response has no balance.
     */
    public static String getUserBalanceString(GetBalanceResponse getBalanceResponse) {
        String result = null;
        // getBalanceResponse must not be null; only a missing balance gives a null result.
        final Balance balance = getBalanceResponse.balance;

        if (balance != null) {
            result = getFormattedCashWithFraction(balance.total.doubleValue(), balance.currencyCode);
        }
        return result;
    }


    /**
     * Rounds the cash value to two decimal points.
     *
     * @param cash
     * @return ex: 25.2567 -> 25.26
     */
    private static double roundCash(double cash) {
        return Math.round(cash * 100.0) / 100.0;
    }


    /**
     * Uses {@link NumberFormat} to format cash amount as currency.
     *
     * @param amount   - if string sent in is not parsable by Double.parseDouble(), an empty string is returned
     * @param currency
     * @return
     */
    public static String getFormattedCash(String amount, String currency) {
        // Zero digits prints a whole amount, with the fraction rounded by NumberFormat (half-even
        // by default, so 2.5 gives 2 and 3.5 gives 4).
        return getFormattedCashWithFraction(amount, currency, 0);
    }

    /**
     * Uses {@link NumberFormat} to format cash amount as currency with fraction.
     *
     * @param amount   - if string sent in is not parsable by Double.parseDouble(), an empty string is returned
     * @param currency
     * @return
     */
    public static String getFormattedCashWithFraction(String amount, String currency) {
        return getFormattedCashWithFraction(amount, currency, 2);
    }

    /**
     * Uses {@link NumberFormat} to format cash amount as currency with fraction.
     *
     * @param amount   - if string sent in is not parsable by Double.parseDouble(), an empty string is returned
     * @param currency
     * @return
     */
    public static String getFormattedCashWithFraction(String amount, String currency, int digits) {
        String result = "";

        // Only NumberFormatException is caught; a null amount makes Double.parseDouble throw
        // NullPointerException, which reaches the caller.
        try {
            result = getFormattedCashWithFraction(Double.parseDouble(amount), currency, digits);
        } catch (NumberFormatException nfe) {
            // invalid amount passed
        }

        return result;
    }


    /**
     * Uses {@link NumberFormat} to format cash amount as currency with fraction.
     *
     * @param amount
     * @param currency
     * @return
     */
    public static String getFormattedCashWithFraction(double amount, String currency) {
        return getFormattedCashWithFraction(amount, currency, 2);
    }


    /**
     * Uses {@link NumberFormat} to format cash amount as currency.
     *
     * @param amount
     * @param currency
     * @param digits
     * @return
     */
    private static String getFormattedCashWithFraction(double amount, String currency, int digits) {
        Locale locale;
        // Switching on a null String throws NullPointerException, so callers must pass a code. Any
        // code other than these four uses the device locale for separators and symbol placement.
        switch (currency) {
            case "GBP":
                locale = Locale.UK;
                break;
            case "NOK":
                locale = new Locale("no", "NO");
                break;
            case "SEK":
                locale = new Locale("sv", "SE");
                break;
            case "DKK":
                locale = new Locale("da", "DK");
                break;
            default:
                locale = Locale.getDefault();
        }

        // Fraction digits are fixed at exactly digits, so with 2, 5 prints as 5.00 and 25.2567 as
        // 25.26.
        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        format.setMinimumFractionDigits(digits);
        format.setMaximumFractionDigits(digits);

        try {
            // Setting the currency after choosing the locale shows the given code's currency even
            // under the device locale. An unknown code throws IllegalArgumentException and the
            // locale's own currency stays.
            Currency currencyInstance = Currency.getInstance(currency);
            format.setCurrency(currencyInstance);
        } catch (IllegalArgumentException e) {
            // currency not recognized, leave to system
        }

        return format.format(amount);
    }

    public static UserStatisticsRequest getUserStatisticsRequest(Context context, UserStatisticsRequest userStatisticsRequest) {
        // Push fields are set only when shared() succeeds; on IllegalStateException they stay
        // unset and the device fields below are still filled.
        try {
            //noinspection ConstantConditions
            String uaDeviceToken = UAirship.shared().getPushManager().getRegistrationToken();
            userStatisticsRequest.setUaDeviceToken(uaDeviceToken);
            //noinspection ConstantConditions
            String uaChannelId = UAirship.shared().getPushManager().getChannelId();
            userStatisticsRequest.setUaChannelId(uaChannelId);
            String pushNotificationsEnabled = String.valueOf(UAirship.shared().getPushManager().isPushEnabled());
            userStatisticsRequest.setPushNotificationsEnabled(pushNotificationsEnabled);
        } catch (IllegalStateException e) {
            Logger.log("UA Take off must be called before shared()");
        }
        // The request passed in is changed and returned, not copied.
        userStatisticsRequest.setDeviceId(getDeviceUUID(context));
        String appVersion = getVersion(context);
        userStatisticsRequest.setAppVersion(appVersion);
        userStatisticsRequest.setDeviceOsName("Android");
        String deviceOsVersion = Build.VERSION.RELEASE;
        userStatisticsRequest.setDeviceOsVersion(deviceOsVersion);
        userStatisticsRequest.setClientId(GlobalVariables.CLIENT_ID);
        return userStatisticsRequest;
    }

    public static String getDeviceUUID(final Context context) {
        // ANDROID_ID can be null; callers always get a string, "" when it is absent.
        String deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        if (deviceId == null) {
            deviceId = "";
        }

        return deviceId;
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // labelRes 0 means the label was given as literal text rather than as a string resource.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    public static String getVersion(Context context) {
        // Kept only when the package lookup fails.
        String version = "Unknown Version";

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // squelched
        }

        return version;
    }

    /**
     * Get version code from package.
     *
     * @param context
     * @return version code or 0 when exception happened.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // squelched
        }

        return versionCode;
    }

    /**
     * This method is reverse action of TextUtils.join. It takes a String array and
     * inversely separates the elements (assume is an key|value format of map).
     *
     * @param stringArray to parse into a {@link java.util.Map<K,V>}.
     * @return {@link Map<String, Integer>} that contains the strings of the array.
     */
    public static Map<String, Integer> parseStringArrayToMap(String[] stringArray) {
        final int PAIR_LENGTH = 2;
        Map<String, Integer> aMap = new HashMap<>(stringArray.length);
        for (String s : stringArray) {
            // Limit 2 splits at the first '|' only, so "a|1|2" gives the value "1|2", which
            // Integer.valueOf rejects with NumberFormatException. An element with no '|' throws
            // ArrayIndexOutOfBoundsException. A repeated key keeps its last value.
            String[] splitResult = s.split("\\|", PAIR_LENGTH);
            aMap.put(splitResult[0], Integer.valueOf(splitResult[1]));
        }
        return aMap;
    }

    /**
     * Collects the elements of a String array into a set.
     *
     * @param stringArray to put into a {@link java.util.Set<String>}.
     * @return {@link java.util.Set<String>} that contains the strings of the array.
     */
    public static Set<String> parseStringArrayToSet(String[] stringArray) {
        // Duplicates collapse into one entry and array order is not kept.
        return new HashSet<>(Arrays.asList(stringArray));
    }

    /**
     * Checks if Google play services is deployed and operational.
     *
     * @return True if availability is ok.
     */
    public static boolean checkPlayServices(Context context) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();

        int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);

        // Any other result code counts as unavailable, including ones the user could resolve.
        return resultCode == ConnectionResult.SUCCESS;
    }

    /**
     * @return a InputFilter that do not allow white space.
     */
    public static InputFilter createWhitespaceFilter() {
        return new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // One whitespace character rejects the whole inserted chunk: returning "" drops
                // it, returning null keeps the input as typed. Pasting "a b" therefore inserts
                // nothing.
                for (int i = start; i < end; i++) {
                    if (Character.isWhitespace(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };
    }

    public static File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // createTempFile puts a generated number between prefix and suffix, so two calls in the
        // same second still get distinct names. It creates the file on disk and throws IOException
        // if it cannot.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    public static String formatNumberToIntegerString(Number number) {
        // Locale comes from GlobalVariables.LOCALE. Any fraction is rounded half-even, so 2.5
        // gives "2".
        final Locale appLocale = LocationManager.INSTANCE.localeRepresentationToLocale(GlobalVariables.LOCALE);

        return NumberFormat.getIntegerInstance(appLocale).format(number);
    }

    public static boolean isDownloadedFromGooglePlay(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            String packageSource = packageManager.getInstallerPackageName(applicationInfo.packageName);

            // user from google play
            if ("com.android.vending".equals(packageSource)
                    || PreferencesUtils.getInstance(context).getBooleanSharedPreference("is_from_google_play")) {
                PreferencesUtils.getInstance(context).saveBooleanToSharedPreferences("is_from_google_play", true);
                return true;
            } else {
                PreferencesUtils.getInstance(context).saveBooleanToSharedPreferences("is_from_google_play", false);
                return false;
            }
        } catch (PackageManager.NameNotFoundException ex) {
            // A failed lookup resets the flag to false.
            PreferencesUtils.getInstance(context).saveBooleanToSharedPreferences("is_from_google_play", false);
            return false;
        }
    }

    static String userType(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            String packageSource = packageManager.getInstallerPackageName(applicationInfo.packageName);

            // This reads the flag but never writes it. GooglePlayForced comes back only when
            // isDownloadedFromGooglePlay saved true earlier and the installer is not the Play
            // Store now.
            if ("com.android.vending".equals(packageSource)) {
                return HockeyTrackingConstants.USER_TYPE_GOOGLE_PLAY;
            } else {
                boolean googlePlayForced = PreferencesUtils.getInstance(context).getBooleanSharedPreference("is_from_google_play");
                if (googlePlayForced) {
                    return HockeyTrackingConstants.USER_TYPE_GOOGLE_PLAY_FORCED;
                } else {
                    return HockeyTrackingConstants.USER_TYPE_CDN;
                }
            }
        } catch (PackageManager.NameNotFoundException ex) {
            return HockeyTrackingConstants.USER_TYPE_CDN;
        }

    }


    public static void startGooglePlay(Activity context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // Both flag sets open the store in its own task and keep it out of history. From API 21,
        // NEW_DOCUMENT takes the place of the deprecated clear-when-task-reset flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        } else {
            //noinspection deprecation
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }

    }

    public static void clearWebViewCookie(Activity context) {
        // From API 21, removal runs asynchronously with no callback and flush writes the result to
        // storage. Earlier versions need a CookieSyncManager created before CookieManager is used,
        // and sync() to persist. Cookies are still accepted afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().removeSessionCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager
                    .createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            cookieSyncManager.sync();
        }
    }
}
