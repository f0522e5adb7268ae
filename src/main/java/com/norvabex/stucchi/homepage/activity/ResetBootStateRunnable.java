/*
 * When run, sets the static BootLoaderActivity.active to 2.
 */
package com.norvabex.stucchi.homepage.activity;

class ResetBootStateRunnable implements Runnable {
    final ErrorListener parent;

    ResetBootStateRunnable(ErrorListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        BootLoaderActivity.active = 2;
    }
}
