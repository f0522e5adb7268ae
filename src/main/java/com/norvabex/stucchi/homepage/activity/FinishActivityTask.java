/*
 * Runnable whose only action is to call finish on the home page activity it was built with.
 */
package com.norvabex.stucchi.homepage.activity;

class FinishActivityTask implements Runnable {

    final HomePageActivity activity;

    FinishActivityTask(final HomePageActivity activity) {
        this.activity = activity;
    }

    @Override public void run() {
        this.activity.finish();
    }
}
