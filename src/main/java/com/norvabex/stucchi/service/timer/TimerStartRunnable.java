/*
 * Sets pendingValue to 150 and statusByte to 0 on the activity, changes readProgress visibility,
 * sets the LayoutUtils lock count to 5, and starts the shared TimerSyncThread if none exists yet.
 */
package com.norvabex.stucchi.service.timer;

import android.os.Handler;

import com.norvabex.stucchi.aagLightapp.LayoutUtils;

class TimerStartRunnable implements Runnable {
    final SelectTimerActivity activity;

    TimerStartRunnable(SelectTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pendingValue = 150;
        activity.statusByte = 0;
        activity.readProgress.setVisibility(0);
        LayoutUtils.setLockCount(5);
        // This is the same lazy start as TimerResetRunnable. When a thread already exists, only
        // the field changes above take effect.
        if (SelectTimerActivity.sharedTimerController == null) {
            SelectTimerActivity.uiHandler = new Handler();
            SelectTimerActivity.sharedTimerController = new TimerSyncThread(activity, activity.getBaseContext(), SelectTimerActivity.uiHandler);
            SelectTimerActivity.sharedTimerController.start();
        }
    }
}
