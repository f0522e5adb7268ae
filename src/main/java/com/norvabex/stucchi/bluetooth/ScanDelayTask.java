/*
 * Second stage of each scan tick: after scanDelay elapses it waits a further fixed 1000 ms, then
 * runs a ScanStepTask.
 */
package com.norvabex.stucchi.bluetooth;

import android.os.Handler;

class ScanDelayTask
  implements Runnable
{
  final BleManager manager;
  
  ScanDelayTask(BleManager paramBleManager)
  {
    this.manager = paramBleManager;
  }
  
  public void run()
  {
    new Handler().postDelayed(new ScanStepTask(this), 1000L);
  }
}
