/*
 * Receives the bind result for BleManager: on connect it casts the binder to ServiceBinder, stores
 * the returned BleService in the manager and marks it bound. On disconnect only bound is cleared,
 * and the old service reference stays.
 */
package com.norvabex.stucchi.bluetooth;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class BleServiceConnection
  implements ServiceConnection
{
  final BleManager manager;
  
  BleServiceConnection(BleManager paramBleManager)
  {
    this.manager = paramBleManager;
  }
  
  public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    ServiceBinder localServiceBinder = (ServiceBinder)paramIBinder;
    this.manager.service = localServiceBinder.getService();
    this.manager.bound = true;
  }
  
  public void onServiceDisconnected(ComponentName paramComponentName)
  {
    this.manager.bound = false;
  }
}
