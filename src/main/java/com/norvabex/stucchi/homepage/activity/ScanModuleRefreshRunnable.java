/*
 * Calls updateLampCounts on the activity when run; its body matches ScanModuleUpdateRunnable, so
 * either can be posted.
 */
package com.norvabex.stucchi.homepage.activity;

class ScanModuleRefreshRunnable implements Runnable {
  final ScanModuleControlActivity activity;

  ScanModuleRefreshRunnable(ScanModuleControlActivity scanmodulecontrolactivity) {
    super();
    activity = scanmodulecontrolactivity;
  }

  @Override
  public void run() {
    activity.updateLampCounts();
  }

}
