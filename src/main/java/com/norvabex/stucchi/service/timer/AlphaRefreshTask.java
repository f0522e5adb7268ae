/*
 * Runnable that sets the SelectTimerActivity timer list to 30% opacity and then calls readTimers.
 */
package com.norvabex.stucchi.service.timer;

class AlphaRefreshTask implements Runnable {
    final SelectTimerActivity activity;

    AlphaRefreshTask(SelectTimerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        this.activity.timerList.setAlpha(0.3f);
        this.activity.readTimers();
    }
}
