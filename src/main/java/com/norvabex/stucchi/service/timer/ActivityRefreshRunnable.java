/*
 * Wraps SelectTimerActivity.saveTimers in a Runnable so the save can be posted or run later, on
 * whichever thread calls run.
 */
package com.norvabex.stucchi.service.timer;

class ActivityRefreshRunnable implements Runnable {
    final SelectTimerActivity activity;

    ActivityRefreshRunnable(SelectTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.saveTimers();
    }
}
