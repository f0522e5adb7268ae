/*
 * Waits 100 ms and then posts a TimerStateCheckRunnable, passing itself so that the check reaches
 * the activity through this object's activity field.
 */
package com.norvabex.stucchi.service.timer;

import android.os.Handler;

class DelayedRefreshRunnable implements Runnable {
    final SelectTimerActivity activity;

    DelayedRefreshRunnable(SelectTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The no-argument Handler binds to the calling thread's Looper, so run must execute on a
        // thread that has one.
        Handler handler = new Handler();
        handler.postDelayed(new TimerStateCheckRunnable(this), 100L);
    }
}
