/*
 * Schedules reality-check reminders. An interval set in minutes arms a one-shot task on a
 * single-thread scheduler. When the task fires, it fetches play amounts, broadcasts a message
 * inside the app and re-arms itself. onPause saves the remaining delay and cancels the task, and
 * onResume re-arms it with that delay. logout cancels the task and zeroes every interval.
 */
package com.velbelor.unibetkit.realitycheck;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.velbelor.unibetkit.R;
import com.velbelor.unibetkit.api.ApiVelbelorFactory;
import com.velbelor.unibetkit.api.GeneralApiCallBack;
import com.velbelor.unibetkit.api.models.response.RealityCheckAmountsResponse;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AccountManager {
    private static final String TAG = AccountManager.class.getSimpleName();
    public static final String ACTION_REALITY_CHECK = "com.velbelor.shared.intent.action.REALITY_CHECK";
    public static final String EXTRA_MESSAGE = "extra_message";
    private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor();
    private final Context mContext;
    /**
     * The pending check, or null when none is armed; onPause reads its remaining delay from it.
     */
    private ScheduledFuture mScheduledRealityCheck;
    /**
     * The interval the current schedule was made with; comparing it to the configured interval
     * shows when a reschedule is needed.
     */
    private long mRealityCheckTimerRepeatIntervalSeconds;
    /**
     * The configured interval in seconds; zero or less means reminders are off.
     */
    private long mRealityCheckIntervalSeconds;
    /**
     * The delay saved by onPause; zero means onResume has nothing to restart.
     */
    private long mRealityCheckTimerIntervalPendingToFireMillis;

    //region Construction
    public AccountManager(Context context) {
        this.mContext = context;
    }
    //endregion

    public void setRealityCheckInterval(long minutes) {
        // For example, 30 minutes becomes 1800 seconds and a check armed 1,800,000 ms ahead. A
        // value of zero or less clears everything through updateRealityCheck.
        this.mRealityCheckIntervalSeconds = minutes * 60;
        updateRealityCheck();
    }

    public boolean hasRealityCheck() {
        return mRealityCheckIntervalSeconds > 0;
    }

    //region Android Lifecycle and log out callbacks handling
    public void logout() {
        // Zeroing the interval also stops in-flight callbacks from re-arming, since they check
        // hasRealityCheck first.
        invalidateRealityCheck(true);
    }

    public void onPause() {
        if (mScheduledRealityCheck != null) {
            // Saves the remaining delay so onResume continues the countdown rather than restarting
            // the full interval.
            // A check that already fired leaves zero, and its answer schedules the next one.
            mRealityCheckTimerIntervalPendingToFireMillis = Math.max(0, mScheduledRealityCheck.getDelay(TimeUnit.MILLISECONDS));
            invalidateRealityCheck(false);
        }
    }

    public void onResume() {
        if (mRealityCheckTimerIntervalPendingToFireMillis != 0) {
            // After this delay runs out, the check re-arms itself with the full repeat interval.
            scheduleRealityCheckWithTimeInterval(mRealityCheckTimerIntervalPendingToFireMillis);
        }
    }
    //endregion

    /**
     * Called each time the mRealityCheckIntervalSeconds is changed in order to
     * set the new repeat interval and schedule triggerRealityCheck
     * after the mRealityCheckTimerRepeatIntervalSeconds value has elapsed.
     */
    public void updateRealityCheck() {
        if (hasRealityCheck()) {
            // Setting the same interval again while a check is pending keeps the current countdown
            // instead of restarting it.
            if (shouldScheduleRealityCheckTimer()) {
                mRealityCheckTimerRepeatIntervalSeconds = mRealityCheckIntervalSeconds;
                scheduleRealityCheckWithTimeInterval(mRealityCheckTimerRepeatIntervalSeconds * 1000);
            }
        } else {
            // A non-positive interval cancels the pending check and clears the saved delay as
            // well.
            invalidateRealityCheck(true);
        }
    }

    private void invalidateRealityCheck(boolean shouldClearTimer) {
        if (mScheduledRealityCheck != null) {
            // A check already running is allowed to finish; only a future run is dropped.
            boolean mayInterruptIfRunning = false;
            mScheduledRealityCheck.cancel(mayInterruptIfRunning);
            mScheduledRealityCheck = null;
        }
        // Pausing passes false so the interval survives for onResume, while logout and disabling
        // pass true.
        if (shouldClearTimer) {
            mRealityCheckIntervalSeconds = 0;
            mRealityCheckTimerRepeatIntervalSeconds = 0;
            mRealityCheckTimerIntervalPendingToFireMillis = 0;
        }
    }

    private boolean shouldScheduleRealityCheckTimer() {
        return mScheduledRealityCheck == null || mRealityCheckIntervalSeconds != mRealityCheckTimerRepeatIntervalSeconds;
    }

    private void scheduleRealityCheckWithTimeInterval(long timeIntervalMillis) {
        // Cancels any earlier task before storing the new one, so at most one check stays pending;
        // this cancel may interrupt a run in progress.
        if (mScheduledRealityCheck != null) {
            boolean mayInterruptIfRunning = true;
            mScheduledRealityCheck.cancel(mayInterruptIfRunning);
        }
        mScheduledRealityCheck = mExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                triggerRealityCheck();
            }
        }, timeIntervalMillis, TimeUnit.MILLISECONDS);
    }

    private void triggerRealityCheck() {
        ApiVelbelorFactory.get().getRealityCheckAmounts(new GeneralApiCallBack<RealityCheckAmountsResponse>() {

            @Override
            public void onSuccess(RealityCheckAmountsResponse realityCheckAmountsResponse) {
                // Only the parts present in the response are added, and all but the win/loss part
                // end with a newline. A response with no fields still broadcasts an empty message.
                String message = "";

                Long duration = realityCheckAmountsResponse.duration;
                if (duration != null) {
                    String durationString = buildDurationString(duration);
                    message += mContext.getString(R.string.realityCheckAlert_reminder_message_duration, durationString) + "\n";
                }

                RealityCheckAmountsResponse.Amount wagered = realityCheckAmountsResponse.wagered;

                if (wagered != null) {
                    String amount = wagered.amount;
                    String currencyCode = wagered.currencyCode;
                    message += mContext.getString(R.string.realityCheckAlert_reminder_message_wagered, amount, currencyCode) + "\n";
                }

                RealityCheckAmountsResponse.Amount winLoss = realityCheckAmountsResponse.winLoss;
                if (winLoss != null) {
                    String amount = winLoss.amount;
                    String currencyCode = winLoss.currencyCode;
                    message += mContext.getString(R.string.realityCheckAlert_reminder_message_win_loss, amount, currencyCode);
                }
                // Delivered only within this app's process; receivers register for
                // ACTION_REALITY_CHECK and read EXTRA_MESSAGE.
                Intent intent = new Intent(ACTION_REALITY_CHECK);
                intent.putExtra(EXTRA_MESSAGE, message);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                // The next check follows an answer or an error alike, unless logout ended the
                // checks meanwhile.
                if (hasRealityCheck()) {
                    scheduleRealityCheckWithTimeInterval(mRealityCheckTimerRepeatIntervalSeconds * 1000);
                }
            }

            @Override
            public void onError() {
                // A failed fetch sends no broadcast but still arms the next check.
                if (hasRealityCheck()) {
                    scheduleRealityCheckWithTimeInterval(mRealityCheckTimerRepeatIntervalSeconds * 1000);
                }
            }
        });
    }

    /**
     * Takes milliseconds and drops seconds. For example, 5,400,000 ms gives 1 hour, then 1,800,000
     * ms left gives 30 minutes. The resource format must take hours then minutes as long values.
     */
    private String buildDurationString(long duration) {
        long hours = TimeUnit.MILLISECONDS.toHours(duration);
        long durationMinusHours = duration - TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(durationMinusHours);
        return String.format(Locale.getDefault(), mContext.getString(R.string.reality_check_duration_string), hours, minutes);
    }
}
