/*
 * Counts app launches in private shared preferences and, once both a launch count and a number of
 * days since the first recorded launch are reached, shows a rating dialog. Either dialog button
 * stores a flag that makes every later appLaunched call return at once. The preferences file name
 * and each key are prefixed with the package name.
 */
package com.velbelor.unibetkit.widget.rater;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.util.AlertDialogBuilderHelper;
import com.velbelor.unibetkit.util.GeneralUtils;

public class AppRater {
    private static final String PREFERENCE_KEY = "AppRater";
    private static final String PREFERENCE_KEY_COUNT = PREFERENCE_KEY + ".count";
    private static final String PREFERENCE_KEY_FIRST_LAUNCH = PREFERENCE_KEY + ".firstlaunch";
    private static final String PREFERENCE_KEY_DONT_SHOW = PREFERENCE_KEY + ".dontshow";
    private static final int DAYS_UNTIL_PROMPT = 5;
    private static final int LAUNCHES_UNTIL_PROMPT = 10;

    /**
     * Uses the defaults: ten launches and five days.
     */
    public static void appLaunched(Activity context, String appName) {
        appLaunched(context, appName, LAUNCHES_UNTIL_PROMPT, DAYS_UNTIL_PROMPT);
    }

    public static void appLaunched(final Activity context, String appName, int intMaxPrompt, int intMaxDays) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "." + PREFERENCE_KEY, Context.MODE_PRIVATE);
        // Once the don't-show flag is set, nothing is counted or stored any more.
        if (prefs.getBoolean(context.getPackageName() + "." + PREFERENCE_KEY_DONT_SHOW, false))
            return;

        SharedPreferences.Editor editor = prefs.edit();

        long launch_count = prefs.getLong(context.getPackageName() + "." + PREFERENCE_KEY_COUNT, 0) + 1;
        editor.putLong(context.getPackageName() + "." + PREFERENCE_KEY_COUNT, launch_count);

        long date_firstLaunch = prefs.getLong(context.getPackageName() + "." + PREFERENCE_KEY_FIRST_LAUNCH, 0);
        // Zero means no launch was recorded yet, so the current time becomes the first launch.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong(context.getPackageName() + "." + PREFERENCE_KEY_FIRST_LAUNCH, date_firstLaunch);
        }

        // Example with the defaults: on the tenth call, if the first launch was at time T, the
        // dialog shows only when now is at least T + 5 × 86,400,000 ms = T + 432,000,000 ms. The
        // count and first-launch time are never reset, so each later call past both limits calls
        // showRateDialog again until the flag is stored.
        if (launch_count >= intMaxPrompt) {
            if (System.currentTimeMillis() >= date_firstLaunch + (intMaxDays * DateUtils.DAY_IN_MILLIS)) {
                showRateDialog(context, editor, appName);
            }
        }
        // Commits the count and first-launch time; the dialog buttons later commit through the
        // same editor.
        editor.commit();
    }

    public static void showRateDialog(final Activity context, final SharedPreferences.Editor editor, String appName) {

        new AlertDialogBuilderHelper(context)
                .setTitle(context.getString(R.string.rate, appName))
                .setMessage(context.getString(R.string.rateApp_if_you_like_app, appName))
                .setOption1Btn(context.getString(R.string.rate, appName), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (editor != null) {
                            editor.putBoolean(context.getPackageName() + "." + PREFERENCE_KEY_DONT_SHOW, true);
                            editor.commit();
                        }
                        GeneralUtils.startGooglePlay(context);
                    }
                })
                .setOption2Btn(R.string.rateApp_no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (editor != null) {
                            editor.putBoolean(context.getPackageName() + "." + PREFERENCE_KEY_DONT_SHOW, true);
                            editor.commit();
                        }
                    }
                }).createDialog();
    }
}
