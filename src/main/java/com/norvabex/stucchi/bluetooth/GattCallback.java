/*
 * Turns GATT events for one connection into app broadcasts that BleBroadcastReceiver maps to
 * BleManager callbacks, each carrying an address. A connect leads to service discovery on the
 * service executor. A successful discovery then leads to CheckServicesTask, which prepares the
 * UART characteristics. Read and write completions clear the service's running flag.
 */
package com.norvabex.stucchi.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.util.Log;

import com.norvabex.stucchi.aagLightapp.AppUtils;

class GattCallback
  extends BluetoothGattCallback
{
  final BleService service;
  public final GattConnection state;
  
  public GattCallback(BleService paramBleService, GattConnection paramGattConnection)
  {
    this.service = paramBleService;
    this.state = paramGattConnection;
  }
  
  /**
   * Sends each notification's value bytes as a data broadcast, tagged with the address from the
   * gatt's device rather than from state.
   */
  public void onCharacteristicChanged(BluetoothGatt paramBluetoothGatt, BluetoothGattCharacteristic paramBluetoothGattCharacteristic) {
    Intent localIntent = new Intent("BROADCAST_DATA_AVAIABLE_STATUS");
    localIntent.putExtra("BROADCAST_EXTRA_DATA", paramBluetoothGattCharacteristic.getValue());
    localIntent.putExtra("Device_Address_Notify", paramBluetoothGatt.getDevice().getAddress());
    this.service.sendBroadcast(localIntent);
  }
  
  /**
   * Logs the characteristic only on GATT_SUCCESS but clears service.running for any status.
   */
  public void onCharacteristicRead(BluetoothGatt paramBluetoothGatt, BluetoothGattCharacteristic paramBluetoothGattCharacteristic, int paramInt){
    if (paramInt == BluetoothGatt.GATT_SUCCESS)
    {
      Log.i(BleService.TAG, paramBluetoothGattCharacteristic.toString());
      AppUtils.logStub(getClass().getSimpleName(), "---> " + paramBluetoothGattCharacteristic.toString());
    }
    
    this.service.running = false;
  }
  
  /**
   * Clears service.running whatever the status.
   */
  public void onCharacteristicWrite(BluetoothGatt paramBluetoothGatt,BluetoothGattCharacteristic paramBluetoothGattCharacteristic, int paramInt)
  {
    this.service.running = false;
  }
  
  /**
   * 2 is BluetoothProfile.STATE_CONNECTED; connecting and disconnecting states fall to the last
   * branch and are broadcast as the unknown action.
   */
  public void onConnectionStateChange(BluetoothGatt paramBluetoothGatt, int paramInt1, int paramInt2)
  {
    try
    { if (paramInt2 == 2)
      {
        this.state.connected = true;
        
        // Discovery is started from the executor through DiscoverServicesTask, not inside this
        // callback.
        this.service.executor.submit(new DiscoverServicesTask(this, paramBluetoothGatt));
        
        Intent localIntent1 = new Intent("BROADCAST_USED_DEVICE_ADDED");
        
        localIntent1.putExtra("Device_Address_Notify", this.state.address);
        this.service.sendBroadcast(localIntent1);
      } else if (paramInt2 == BluetoothProfile.STATE_DISCONNECTED)
      {
        AppUtils.logStub(getClass().getSimpleName(), "---> onConnectionStateChange: disconnected | " + this.state.address);
        this.state.connected = false;
        Intent localIntent2 = new Intent("BROADCAST_USED_DEVICE_DISCONNECTED");
        
        localIntent2.putExtra("Device_Address_Notify", this.state.address);
        this.service.sendBroadcast(localIntent2);
      }
      else
      {
        AppUtils.logStub(getClass().getSimpleName(), "---> onConnectionStateChange: unknown: " + paramInt2 + " | " + this.state.address);
        Intent localIntent3 = new Intent("BROADCAST_CONNECTION_CHANGED_UNKNOW");
        
        localIntent3.putExtra("Device_Address_Notify", this.state.address);
        this.service.sendBroadcast(localIntent3);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  public void onServicesDiscovered(BluetoothGatt paramBluetoothGatt, int paramInt){
    if (paramInt == BluetoothGatt.GATT_SUCCESS)
    {
      // Set true on success and false on failure; the characteristic setup runs later on the
      // executor, so the discovered broadcast may arrive before it finishes.
      this.state.disposed = true;
      this.service.executor.submit(new CheckServicesTask(this, paramBluetoothGatt));
      Intent localIntent = new Intent("BROADCAST_USED_DEVICE_DISCOVERED");
      
      localIntent.putExtra("Device_Address_Notify", this.state.address);
      this.service.sendBroadcast(localIntent);
    }
    else {
      AppUtils.logStub(getClass().getSimpleName(), "---> onServicesDiscovered fail " + paramInt + "| " + this.state.address);
      this.state.disposed = false;
      // BleBroadcastReceiver has no branch for this action and only logs it.
      Intent localIntent2 = new Intent("BROADCAST_USED_DEVICE_ADDED_ERROR");
      
      localIntent2.putExtra("Device_Address_Notify", this.state.address);
      this.service.sendBroadcast(localIntent2);
    }
  }
}
