/*
 * Scans the shared connected-device list for devices that the Bluetooth manager no longer reports
 * as connected. For each one, it nulls the slot and dims the module with the same network id to
 * alpha 0.5. If any device dropped, the activity's delayed action is posted once, after the loop.
 */
package com.norvabex.stucchi.homepage.activity;

import android.bluetooth.BluetoothDevice;

class DisconnectedDeviceCheck implements Runnable {


    @Override
    public void run() {
        boolean refresh = false;
        for (int i = 0; i < NetworkControlActivity.connectedDevices.size(); i++) {
            if (NetworkControlActivity.connectedDevices.get(i) != null) {
                String connectedMac = ((BluetoothDevice) (NetworkControlActivity.connectedDevices.get(i))).getAddress();

                if (!NetworkControlActivity.bluetoothManager.isDeviceConnected(connectedMac)) {
                    refresh = true;
                    // The slot is set to null rather than removed, so the list keeps its size and
                    // the loop's indices stay valid.
                    NetworkControlActivity.connectedDevices.set(i, null);

                    for (byte j = 0; j < NetworkControlActivity.modules.size(); j++) {
                        String macAddress = ((NetworkItem) NetworkControlActivity.modules.get(j)).getNetworkId().toString();
                        if (macAddress.equals(connectedMac)) {
                            System.out.println("Disconnect xx : " + macAddress);
                            ((NetworkItem) NetworkControlActivity.modules.get(j)).setAlpha2(0.5d);
                            break;
                        }
                    }
                }
            }
        }

        if (refresh) {
            NetworkControlActivity.postDelayedAction();
        }
    }
}
