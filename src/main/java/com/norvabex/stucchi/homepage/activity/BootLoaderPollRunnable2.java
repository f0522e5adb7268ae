/*
 * Runs the activity's state machine only while BootLoaderActivity.step is non-zero, so setting
 * step to 0 turns pending runs into no-ops.
 */
package com.norvabex.stucchi.homepage.activity;

class BootLoaderPollRunnable2 implements Runnable {

    private final BootLoaderActivity activity;

    BootLoaderPollRunnable2(BootLoaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (BootLoaderActivity.step != 0) {
            activity.runStateMachine();
        }
    }
}
