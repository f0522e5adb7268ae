/*
 * A Runnable whose run does nothing; it only holds the activity reference.
 */
package com.norvabex.stucchi.homepage.activity;

class NoOpRunnable implements Runnable {

    final NetworkControlActivity activity;

    NoOpRunnable(NetworkControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
