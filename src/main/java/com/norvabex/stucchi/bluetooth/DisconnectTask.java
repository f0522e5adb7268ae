/*
 * Thread body for disconnectAsync, calling disconnectAll on the manager's bound service.
 */
package com.norvabex.stucchi.bluetooth;

class DisconnectTask
  implements Runnable
{
  final BleManager manager;
  
  DisconnectTask(BleManager paramBleManager)
  {
    this.manager = paramBleManager;
  }
  
  public void run()
  {
    this.manager.service.disconnectAll();
  }
}
