/*
 * Runs only while BootLoaderDirectActivity.step is nonzero. It asks the activity to schedule its
 * next timer tick and counts waitCount down by one, stopping at 0.
 */
package com.norvabex.stucchi.homepage.activity;

class CountdownTickRunnable implements Runnable {
    final ScheduleTickRunnable parent;

    CountdownTickRunnable(ScheduleTickRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (BootLoaderDirectActivity.step != 0) {
            parent.activity.scheduleTimerTick();
            if (parent.activity.waitCount > 0) {
                parent.activity.waitCount--;
            }
        }
    }
}
