/*
 * When run, calls startScan with false on the shared Bluetooth manager, which must not be null at
 * that point.
 */
package com.norvabex.stucchi.homepage.activity;

class StopScanRunnable implements Runnable
{
    final NetworkControlActivity activity;

    StopScanRunnable(NetworkControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        NetworkControlActivity.bluetoothManager.startScan(false);
    }
}
