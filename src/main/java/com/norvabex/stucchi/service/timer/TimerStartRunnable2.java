/*
 * Sets the LayoutUtils lock count to 3, clears received Bluetooth data and starts the shared
 * DimmingTimerThread only if none exists yet. The thread and its Handler live in static fields of
 * SetTimerActivity, so later runs reuse them. new Handler() binds to the calling thread's Looper.
 */
package com.norvabex.stucchi.service.timer;

import android.os.Handler;

import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.homepage.activity.NetworkControlActivity;

class TimerStartRunnable2 implements Runnable {
    final SetTimerActivity activity;

    TimerStartRunnable2(SetTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LayoutUtils.setLockCount(3);

        NetworkControlActivity.bluetoothManager.clearReceivedData();

        if (SetTimerActivity.dimmingTimer == null) {
            SetTimerActivity.handler = new Handler();
            SetTimerActivity.dimmingTimer = new DimmingTimerThread(this.activity, this.activity.getBaseContext(), SetTimerActivity.handler);
            SetTimerActivity.dimmingTimer.start();
        }
    }
}
