/*
 * Runnable whose run does nothing; it only keeps a reference to the activity it was given.
 */
package com.norvabex.stucchi.homepage.activity;

class NoOpTask implements Runnable {
    final ModuleControlActivity activity;

    NoOpTask(final ModuleControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
