/*
 * Posts a CountdownTickRunnable 7 ms later and passes itself in, so the tick reaches the activity
 * through parent.
 */
package com.norvabex.stucchi.homepage.activity;

class ScheduleTickRunnable implements Runnable {
    final BootLoaderDirectActivity activity;

    ScheduleTickRunnable(BootLoaderDirectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new android.os.Handler().postDelayed(new CountdownTickRunnable(this), 7L);
    }
}
