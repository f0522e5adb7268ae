/*
 * Turns the app's own status broadcasts into BleManager callbacks. Each broadcast first copies its
 * address extra into the manager's deviceAddress. Its action then picks one of the static
 * Runnables on BleManager. For data broadcasts the payload is stored in BleManager.receivedData
 * before the callback runs, so the callback can read it through the manager's read methods.
 */
package com.norvabex.stucchi.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norvabex.stucchi.aagLightapp.AppUtils;

class BleBroadcastReceiver extends BroadcastReceiver {
    final BleManager manager;

    BleBroadcastReceiver(BleManager manager) {
        this.manager = manager;
    }

    public void onReceive(Context paramContext, Intent paramIntent) {
        try {
            // When extras exist but lack the address key, deviceAddress becomes null; with no
            // extras at all, the previous address is kept.
            Bundle localBundle = paramIntent.getExtras();
            if (localBundle != null) {
                this.manager.deviceAddress = localBundle.getString("Device_Address_Notify");
                if (this.manager.deviceAddress == null)
                    AppUtils.logStub(getClass().getSimpleName(), "DEVICE_ADDRESS_NOTIFY " + this.manager.deviceAddress);
            }


            // Actions are compared with equals, so a null action matches none and reaches the
            // unknown log; registered actions with no branch here, such as the added-error one,
            // end there too.
            if ("BROADCAST_CONNECTION_CHANGED_UNKNOW".equals(paramIntent.getAction())) {
                if (BleManager.onUnknownStatus != null)
                    BleManager.onUnknownStatus.run();
            } else if ("BROADCAST_USED_DEVICE_ADDED".equals(paramIntent.getAction())) {
                if (BleManager.onDeviceAdded != null)
                    BleManager.onDeviceAdded.run();
            } else if ("BROADCAST_USED_DEVICE_DISCOVERED".equals(paramIntent.getAction())) {
                if (BleManager.onServicesDiscovered != null)
                    BleManager.onServicesDiscovered.run();
            } else if ("BROADCAST_USED_DEVICE_DISCONNECTED".equals(paramIntent.getAction())) {
                if (BleManager.onDeviceDisconnected != null)
                    BleManager.onDeviceDisconnected.run();
            } else if ("BROADCAST_CONNECT_STATUS_CHANGED".equals(paramIntent.getAction())
                    || "BROADCAST_USABLE_STATUS_CHANGED".equals(paramIntent.getAction())) {

                // The connection action and the usable-status action share this single callback.
                if (BleManager.onConnectStatusChanged != null)
                    BleManager.onConnectStatusChanged.run();
                AppUtils.logStub(getClass().getSimpleName(), "BROADCAST_CONNECT_STATUS_CHANGED");
            } else if ("BROADCAST_DATA_AVAIABLE_STATUS".equals(paramIntent.getAction())) {
                // Stored before the callback runs so onDataAvailable sees the new bytes; a payload
                // not yet read is overwritten.
                BleManager.receivedData = paramIntent.getByteArrayExtra("BROADCAST_EXTRA_DATA");
                if (BleManager.onDataAvailable != null)
                    BleManager.onDataAvailable.run();
            } else AppUtils.logStub(getClass().getSimpleName(), "UnKnow " + this.manager.deviceAddress);

        } catch (Exception localException) {
            // Any exception, including one thrown by a callback, is caught here and only logged.
            AppUtils.logStub(getClass().getSimpleName(), "Error into Broadcast Routine");
        }
    }
}
