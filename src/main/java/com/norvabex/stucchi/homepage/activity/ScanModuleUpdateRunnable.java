/*
 * Calls updateLampCounts on the activity when run, with the same body as
 * ScanModuleRefreshRunnable.
 */
package com.norvabex.stucchi.homepage.activity;

class ScanModuleUpdateRunnable implements Runnable {
  final ScanModuleControlActivity activity;

  ScanModuleUpdateRunnable(ScanModuleControlActivity scanmodulecontrolactivity) {
    super();
    activity = scanmodulecontrolactivity;
  }

  @Override
  public void run() {
    activity.updateLampCounts();
  }

}
