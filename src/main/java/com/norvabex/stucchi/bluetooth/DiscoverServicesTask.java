/*
 * Starts service discovery on the executor for the gatt passed in by onConnectionStateChange; the
 * outcome arrives in GattCallback.onServicesDiscovered, and exceptions are only printed.
 */
package com.norvabex.stucchi.bluetooth;

import android.bluetooth.BluetoothGatt;

class DiscoverServicesTask
  implements Runnable
{
  final GattCallback callback;
  private final BluetoothGatt gatt;
  
  DiscoverServicesTask(GattCallback paramGattCallback, BluetoothGatt paramBluetoothGatt)
  {
    this.callback = paramGattCallback;
    this.gatt = paramBluetoothGatt;
  }
  
  public void run()
  {
    try
    {
      this.gatt.discoverServices();
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }
}
