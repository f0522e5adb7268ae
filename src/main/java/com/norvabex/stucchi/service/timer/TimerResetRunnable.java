/*
 * Clears all four timer setting arrays and daysOfWeek, sets pendingValue and the two flag bytes to
 * fixed starting values, asks the activity for a refresh, and starts the shared TimerSyncThread if
 * none exists yet.
 */
package com.norvabex.stucchi.service.timer;

import android.os.Handler;

import java.util.Arrays;

class TimerResetRunnable implements Runnable {
    final SelectTimerActivity activity;

    TimerResetRunnable(SelectTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.readProgress.setVisibility(0);
        Arrays.fill(activity.timer1Settings, 0);
        Arrays.fill(activity.timer2Settings, 0);
        Arrays.fill(activity.timer3Settings, 0);
        Arrays.fill(activity.timer4Settings, 0);
        Arrays.fill(activity.daysOfWeek, 0);
        activity.pendingValue = 30;
        activity.flagByteW = 0;
        activity.flagByteX = 13;
        activity.scheduleRefresh(true);
        // sharedTimerController and uiHandler are static, so one sync thread is shared across
        // activity instances. Only the first call creates and starts it; later resets leave the
        // existing thread running and only change the fields set above.
        if (SelectTimerActivity.sharedTimerController == null) {
            SelectTimerActivity.uiHandler = new Handler();
            SelectTimerActivity.sharedTimerController = new TimerSyncThread(activity, activity.getBaseContext(), SelectTimerActivity.uiHandler);
            SelectTimerActivity.sharedTimerController.start();
        }
    }
}
