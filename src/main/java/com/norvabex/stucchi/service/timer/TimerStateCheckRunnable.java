/*
 * Checks the activity after DelayedRefreshRunnable's delay. At a pendingValue of 200 it sets
 * readProgress visibility to 4 and redraws all four timer groups; otherwise it asks for another
 * refresh.
 */
package com.norvabex.stucchi.service.timer;

class TimerStateCheckRunnable implements Runnable {
    final DelayedRefreshRunnable parent;

    TimerStateCheckRunnable(DelayedRefreshRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Only the exact value 200 ends the check. Any other value, such as the 150 or 30 set by
        // the start and reset runnables, leads to scheduleRefresh(true) instead.
        if (this.parent.activity.pendingValue == 200) {
            this.parent.activity.readProgress.setVisibility(4);
            this.parent.activity.updateTimer1Views();
            this.parent.activity.updateTimer2Views();
            this.parent.activity.updateTimer3Views();
            this.parent.activity.updateTimer4Views();
        } else {
            this.parent.activity.scheduleRefresh(true);
        }
    }
}
