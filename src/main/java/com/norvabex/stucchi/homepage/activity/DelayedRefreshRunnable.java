/*
 * Starts the refresh chain by posting DelayedConnectRunnable 200 ms later, through a Handler bound
 * to the calling thread's looper.
 */
package com.norvabex.stucchi.homepage.activity;

import android.os.Handler;

class DelayedRefreshRunnable implements Runnable {

    final NetworkControlActivity activity;

    DelayedRefreshRunnable(NetworkControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new Handler().postDelayed(new DelayedConnectRunnable(this), 200);
    }
}
