/*
 * Wraps one device's BluetoothGatt plus the UART write and notify characteristics for BleService,
 * which sets address and name right after construction. connectGatt opens a new GATT or reuses the
 * current one, using this object's own callback. setupCharacteristics takes a GATT whose services
 * are known, enables notifications and reads the write characteristic, and writeValue then sends
 * bytes through that characteristic. disconnectGatt only drops the link, while closeGatt releases
 * the GATT and clears the write characteristic, so the next connect opens a new one.
 */
package com.norvabex.stucchi.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.norvabex.stucchi.aagLightapp.AppUtils;

public class GattConnection {

    public volatile boolean connected;
    public volatile boolean disposed;
    public volatile String address;
    public volatile String name;
    final BleService service;

    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCharacteristic writeChar;
    private volatile BluetoothGattCharacteristic notifyChar;
    private BluetoothGattCallback gattCallback;

    public GattConnection(BleService service) {
        this.service = service;
        this.connected = false;
        this.disposed = false;
        // Each connection gets its own callback, holding both the service and this object.
        this.gattCallback = new GattCallback(service, this);
    }

    /**
     * Uses the system connection state; when already disconnected nothing is done. The gatt
     * reference is kept open either way for a later connect, and closeGatt closes and clears it.
     */
    final void disconnectGatt() {
        BluetoothDevice gatDev = service.bluetoothAdapter.getRemoteDevice(address);

        if (service.bluetoothManager.getConnectionState(gatDev, BluetoothProfile.GATT)
                == BluetoothProfile.STATE_DISCONNECTED) {
            AppUtils.logStub(this.getClass().getSimpleName(), "---> disconnect: GATT already disconnected");
        } else if (gatt != null) {
            gatt.disconnect();
        }
    }

    void setupCharacteristics(BluetoothGatt btGatt) {
        // A missing UART service is only logged, and both characteristics keep their previous
        // values.
        BluetoothGattService btService = btGatt.getService(BleService.UART_SERVICE_UUID);
        if (btService == null) {
            AppUtils.logStub(this.getClass().getSimpleName(),"setCharacteristics: cannot find service");
        } else {
            // A missing write characteristic is logged but setup continues, since notifications do
            // not need it.
            writeChar = btService.getCharacteristic(BleService.UART_TX_UUID);
            if (writeChar == null) {
                AppUtils.logStub(this.getClass().getSimpleName(),"---> setCharacteristics: cannot find characteristic " + BleService.UART_TX_UUID);
            }

            notifyChar = btService.getCharacteristic(BleService.UART_RX_UUID);
            if (notifyChar == null) {
                AppUtils.logStub(this.getClass().getSimpleName(),"---> setCharacteristics: cannot find characteristic " + BleService.UART_RX_UUID);
                return;
            }
            // This only turns on local delivery; the descriptor write below asks the device itself
            // to send.
            btGatt.setCharacteristicNotification(this.notifyChar, true);

            BluetoothGattDescriptor bgDescriptor = notifyChar.getDescriptor(BleService.CLIENT_CONFIG_UUID);
            if (bgDescriptor == null) {
                AppUtils.logStub(this.getClass().getSimpleName(),"---> setCharacteristics: cannot find descriptor " + BleService.CLIENT_CONFIG_UUID);
                return;
            }
            bgDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            btGatt.writeDescriptor(bgDescriptor);
            // The stack takes one request at a time, so the descriptor write that enables
            // notifications goes first.
            if (this.writeChar != null) {
                btGatt.readCharacteristic(this.writeChar);
            }
        }
    }

    /**
     * With reuseGatt false, any current GATT is disconnected and closed and a new one is opened.
     * With it true, a connected device first gets a new service discovery and the connecting state
     * is only logged. The reconnect step below then runs in every case.
     */
    void connectGatt(boolean reuseGatt) {
        BluetoothDevice gatDev = service.bluetoothAdapter.getRemoteDevice(this.address);
        int state = service.bluetoothManager.getConnectionState(gatDev, BluetoothProfile.GATT);

        if (!reuseGatt) {
            AppUtils.logStub(this.getClass().getSimpleName(),"---> connect: forced to use a new one " + this.address);
            if (gatt != null) {
                gatt.disconnect();
                this.closeGatt();
            }
            // autoConnect false asks for a direct connection attempt; results arrive on
            // gattCallback.
            this.gatt = gatDev.connectGatt(service, false, this.gattCallback);
        } else {
            if (state == BluetoothProfile.STATE_CONNECTED) {
                AppUtils.logStub(this.getClass().getSimpleName(),"---> connect: GATT already connected " + this.address);
                if (gatt != null && !gatt.discoverServices()) {
                    AppUtils.logStub(this.getClass().getSimpleName(),"---> connect: discoverServices return false " + this.address);
                }
            } else if (state == BluetoothProfile.STATE_CONNECTING) {
                AppUtils.logStub(this.getClass().getSimpleName(),"---> connect: GATT connecting, waiting... " + this.address);
            }
            // An existing GATT is asked to reconnect, and only when there is none is a new GATT
            // opened.
            if (this.gatt != null) {
                AppUtils.logStub(this.getClass().getSimpleName(),"---> connect: Connect using the existed connection " + this.address);
                if (!gatt.connect()) {
                    AppUtils.logStub(this.getClass().getSimpleName(),"---> connect: connect return false " + this.address);
                }
            } else {
                AppUtils.logStub(this.getClass().getSimpleName(),"---> connect: Create a new GATT connection " + this.address);
                this.gatt = gatDev.connectGatt(service, false, this.gattCallback);
            }
        }
    }

    /**
     * notifyChar is left set, but with writeChar cleared, writeValue logs and returns until setup
     * runs again. A second call finds gatt null and only logs.
     */
    final void closeGatt() {
        AppUtils.logStub(this.getClass().getSimpleName(),"---> close: closing gatt");
        if (gatt != null) {
            gatt.close();
            gatt = null;
            writeChar = null;
        }
    }

    /**
     * Called when a BLE "write" characteristics needs to be sent
     *
     * @param aByteValue an array of byte to send
     * @param aBluetoothAddress the bluetooth address of the device where write the new characteristics
     */
    public void writeValue(byte aByteValue[], String aBluetoothAddress ) {

        // The address only has to be present in the service's map. The bytes go to this object's
        // own characteristic, whatever entry that key maps to.
        if ((GattConnection) service.getConnections().get(aBluetoothAddress) != null) {
            if (writeChar == null) {
                AppUtils.logStub(this.getClass().getSimpleName(), "---> writeBleValueOnDevice is NULL " + aBluetoothAddress);
                return;
            }

            // The value is stored on the characteristic before the write request reads it.
            writeChar.setValue(aByteValue);
            gatt.writeCharacteristic(writeChar);
        }
    }
}
