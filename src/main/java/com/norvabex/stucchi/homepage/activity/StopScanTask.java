/*
 * Runnable that calls startScan(false) on the shared Bluetooth manager when it exists; unlike
 * RestartScanTask, it does not call setScanEnabled.
 */
package com.norvabex.stucchi.homepage.activity;

class StopScanTask implements Runnable {
    final HomePageActivity activity;

    StopScanTask(final HomePageActivity activity) {
        this.activity = activity;
    }

    @Override public void run() {
        if (HomePageActivity.bluetoothManager != null) {
            HomePageActivity.bluetoothManager.startScan(false);
        }
    }
}
