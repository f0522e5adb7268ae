/*
 * Acts only when the bluetooth manager's last address equals BootLoaderActivity.moduleMac. It
 * schedules a reconnection with the module's network name and channels, then sets the boot state 2
 * seconds later.
 */
package com.norvabex.stucchi.homepage.activity;

class ErrorListener implements Runnable {
    @Override
    public void run() {
        if (NetworkControlActivity.bluetoothManager.getLastAddress().equals(BootLoaderActivity.moduleMac)) {
            NetworkControlActivity.appManager.scheduleConnection(BootLoaderActivity.moduleMac, 250, NetworkControlActivity.bluetoothManager, BootLoaderActivity.networkName, true, BootLoaderActivity.moduleChannels);
            new android.os.Handler().postDelayed(new ResetBootStateRunnable(this), 2000L);
        }
    }
}
