/*
 * Starts the connection check: on run it posts AllModulesConnectedCheck 300 ms later, using a
 * Handler on the running thread's looper.
 */
package com.norvabex.stucchi.homepage.activity;

import android.os.Handler;

class DelayedCheckRunnable implements Runnable {

    final NetworkControlActivity activity;

    DelayedCheckRunnable(NetworkControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new Handler().postDelayed(new AllModulesConnectedCheck(this), 300);
    }
}
