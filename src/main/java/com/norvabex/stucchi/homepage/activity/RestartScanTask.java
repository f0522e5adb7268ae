/*
 * Runnable that, when the shared Bluetooth manager exists, disables scanning and then calls
 * startScan(true); with no manager it does nothing.
 */
package com.norvabex.stucchi.homepage.activity;

class RestartScanTask implements Runnable {
    final HomePageActivity activity;

    RestartScanTask(final HomePageActivity activity) {
        this.activity = activity;
    }

    @Override public void run() {
        if (HomePageActivity.bluetoothManager != null) {
            HomePageActivity.bluetoothManager.setScanEnabled(Boolean.valueOf(false));
            HomePageActivity.bluetoothManager.startScan(true);
        }
    }
}
