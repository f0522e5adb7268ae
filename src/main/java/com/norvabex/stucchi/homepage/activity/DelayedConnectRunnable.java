/*
 * DelayedRefreshRunnable posts this with a 200 ms delay. If the Bluetooth manager still exists, it
 * schedules a reconnect in 1500 ms and starts RefreshStatusRunnable on a new background thread.
 */
package com.norvabex.stucchi.homepage.activity;

class DelayedConnectRunnable implements Runnable {

    final DelayedRefreshRunnable refresher;

    DelayedConnectRunnable(DelayedRefreshRunnable refresher) {
        this.refresher = refresher;
    }

    @Override
    public void run() {
        if (NetworkControlActivity.bluetoothManager != null) {
            this.refresher.activity.scheduleReconnect(1500);
            new Thread(new RefreshStatusRunnable(this)).start();
        }
    }
}
