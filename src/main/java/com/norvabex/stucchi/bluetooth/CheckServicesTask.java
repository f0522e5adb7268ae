/*
 * Runs on the service executor after a successful discovery. It walks the discovered services and
 * calls setupCharacteristics on the shared GattConnection for each one whose UUID matches
 * BleService.UART_SERVICE_UUID.
 */
package com.norvabex.stucchi.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import java.util.Iterator;

class CheckServicesTask
  implements Runnable
{
  final GattCallback callback;
  private final BluetoothGatt gatt;
  
  CheckServicesTask(GattCallback paramGattCallback, BluetoothGatt paramBluetoothGatt)
  {
    this.callback = paramGattCallback;
    this.gatt = paramBluetoothGatt;
  }
  
  public void run()
  {
    Object localObject = this.gatt.getServices().iterator();
    while (((Iterator)localObject).hasNext()) {
      BluetoothGattService localBluetoothGattService = (BluetoothGattService)((Iterator)localObject).next();
      // UUIDs are compared as case-insensitive strings; null services or UUIDs are skipped.
      if ((localBluetoothGattService != null) && (localBluetoothGattService.getUuid() != null) && (BleService.UART_SERVICE_UUID.toString().equalsIgnoreCase(localBluetoothGattService.getUuid().toString())))
      {
        this.callback.state.setupCharacteristics(this.gatt);
      }
    }
  }
}
