/*
 * Refreshes the timer list on the UI thread after a sync by redrawing the adapter's rows and
 * putting the list back at full opacity.
 */
package com.norvabex.stucchi.service.timer;

class NotifyAdapterRunnable implements Runnable {
    final TimerSyncThread timerThread;

    NotifyAdapterRunnable(TimerSyncThread timerThread) {
        this.timerThread = timerThread;
    }

    public void run() {
        timerThread.activity.timerAdapter.notifyDataSetChanged();

        // Riabilita view
        timerThread.activity.timerList.setAlpha(1f);
    }
}
