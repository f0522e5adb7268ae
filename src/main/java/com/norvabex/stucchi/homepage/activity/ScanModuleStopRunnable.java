/*
 * Despite its name, it calls startScan; the lamp toggle listener posts it 200 ms after clearing
 * searchRunning.
 */
package com.norvabex.stucchi.homepage.activity;

class ScanModuleStopRunnable implements Runnable {
  final ScanModuleLampToggleListener parent;

  ScanModuleStopRunnable(ScanModuleLampToggleListener scanmodulelamptogglelistener) {
    super();
    parent = scanmodulelamptogglelistener;
  }

  @Override
  public void run() {
    parent.activity.startScan();
  }

}
