/*
 * Sets six callbacks on the shared NetworkControlActivity.bluetoothManager to null, so later
 * unknown-status, disconnect, device-added, discovery, data and connect-status events stop
 * reaching the bootloader screen's handlers.
 */
package com.norvabex.stucchi.homepage.activity;

class DelayedCloseTask implements Runnable {
    final BootLoaderActivity activity;

    DelayedCloseTask(BootLoaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        NetworkControlActivity.bluetoothManager.setOnUnknownStatus((Runnable) null);
        NetworkControlActivity.bluetoothManager.setOnDeviceDisconnected((Runnable) null);
        NetworkControlActivity.bluetoothManager.setOnDeviceAdded(null);
        NetworkControlActivity.bluetoothManager.setOnServicesDiscovered(null);
        NetworkControlActivity.bluetoothManager.setOnDataAvailable(null);
        NetworkControlActivity.bluetoothManager.setOnConnectStatusChanged(null);
    }
}
