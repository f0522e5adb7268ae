/*
 * Runs 300 ms after DelayedCheckRunnable posts it and counts the shared modules that the Bluetooth
 * manager reports as connected. If all of them are connected it calls startScan(false); otherwise
 * it asks the activity for another refresh in 300 ms.
 */
package com.norvabex.stucchi.homepage.activity;

class AllModulesConnectedCheck implements Runnable {

    final DelayedCheckRunnable checkRunnable;

    AllModulesConnectedCheck(DelayedCheckRunnable runnable) {
        this.checkRunnable = runnable;
    }

    @Override
    public void run() {
        // With no manager, nothing is checked and nothing is rescheduled.
        if (NetworkControlActivity.bluetoothManager != null) {
            byte count = 0;
            for (byte i = 0; i < NetworkControlActivity.modules.size(); i++) {
                if (NetworkControlActivity.bluetoothManager.isDeviceConnected(((NetworkItem) NetworkControlActivity.modules.get(i)).getNetworkId()))
                    count = (byte) (count + 1);
            }

            if (count >= NetworkControlActivity.modules.size()) {
                NetworkControlActivity.bluetoothManager.startScan(false);
            } else {
                this.checkRunnable.activity.scheduleNetworkRefresh(300);
            }
        }
    }
}
