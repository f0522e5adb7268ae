/*
 * Performs one step of the manager's repeating scan cycle, driven by scanStep and scanDelay, and
 * schedules the next step before running this one.
 */
package com.norvabex.stucchi.bluetooth;

class ScanStepTask
  implements Runnable
{
  final ScanDelayTask task;
  
  ScanStepTask(ScanDelayTask paramScanDelayTask)
  {
    this.task = paramScanDelayTask;
  }
  
  public void run()
  {
    // Once handleScanTick(false) sets idle, the pending step does nothing and the chain of posted
    // tasks ends.
    if (!this.task.manager.idle) {
      // The next tick uses scanDelay before the switch changes it, so each new delay applies one
      // tick later. After startScan(true), step 16 runs at 1100 ms and again posts 100 ms, so the
      // next step runs at 2200 ms; the 1500 ms it sets spaces the one after, at 4700 ms.
      this.task.manager.handleScanTick(true);
      
      // scan cycle: 16 start, 32 stop, 48 restart, 64 check whether anything was seen
      switch (this.task.manager.scanStep) {
      case 16: 
        this.task.manager.scanSeen = true;
        this.task.manager.idle = false;
        this.task.manager.scanActive = false;
        this.task.manager.adapter.startLeScan(this.task.manager.scanCallback);
        this.task.manager.scanStep = 32;
        this.task.manager.scanDelay = 1500L;
        break;
      case 32: 
        this.task.manager.adapter.stopLeScan(this.task.manager.scanCallback);
        this.task.manager.scanStep = 48;
        this.task.manager.scanDelay = 500L;
        break;
      case 48: 
        this.task.manager.idle = false;
        this.task.manager.scanActive = false;
        this.task.manager.adapter.startLeScan(this.task.manager.scanCallback);
        this.task.manager.scanSeen = false;
        this.task.manager.scanRetries = 0;
        this.task.manager.scanStep = 64;
        this.task.manager.scanDelay = 1500L;
        break;
      case 64: 
        if (this.task.manager.scanSeen) {
          this.task.manager.scanStep = 32;
          this.task.manager.scanDelay = 1500L;
        } else {
          // The old value is tested, so the seventh empty check in a row, with old value 6, sends
          // the cycle back to step 16.
          byte retries = this.task.manager.scanRetries;
          this.task.manager.scanRetries = ((byte)(retries + 1));
          if (retries > 5) {
            this.task.manager.scanStep = 16;
          }
          this.task.manager.scanDelay = 500L;
        }
        
        break;
      }
      
    }
  }
}
