/*
 * When run, posts a BootLoaderControlTask 100 ms later on a new Handler, which needs a Looper on
 * the calling thread.
 */
package com.norvabex.stucchi.homepage.activity;

class BootLoaderScheduler implements Runnable {
    final BootLoaderDirectActivity activity;

    BootLoaderScheduler(BootLoaderDirectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new android.os.Handler().postDelayed(new BootLoaderControlTask(this), 100L);
    }
}
