/*
 * Runs on the background thread that DelayedConnectRunnable starts, and calls the activity's
 * initConnectionNetwork and then connectNextDevice, in that order.
 */
package com.norvabex.stucchi.homepage.activity;

class RefreshStatusRunnable implements Runnable {

    final DelayedConnectRunnable connectRunnable;

    RefreshStatusRunnable(DelayedConnectRunnable runnable) {
        this.connectRunnable = runnable;
    }

    @Override
    public void run() {
        this.connectRunnable.refresher.activity.initConnectionNetwork();
        this.connectRunnable.refresher.activity.connectNextDevice();
    }
}
