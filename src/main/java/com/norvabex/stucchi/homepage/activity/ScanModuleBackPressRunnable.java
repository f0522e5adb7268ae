/*
 * Runs the back press of the listener's activity; ScanModuleLampToggleListener posts it 200 ms
 * after allowing exit.
 */
package com.norvabex.stucchi.homepage.activity;

class ScanModuleBackPressRunnable implements Runnable {
  final ScanModuleLampToggleListener parent;

  ScanModuleBackPressRunnable(ScanModuleLampToggleListener scanmodulelamptogglelistener) {
    super();
    parent = scanmodulelamptogglelistener;
  }

  @Override
  public void run() {
    parent.activity.onBackPressed();
  }

}
