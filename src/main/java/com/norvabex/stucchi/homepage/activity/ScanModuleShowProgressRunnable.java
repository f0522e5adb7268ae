/*
 * Makes the search progress view visible again, pairing with ScanModuleHideProgressRunnable; as a
 * view change it must run on the UI thread.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.View;

class ScanModuleShowProgressRunnable implements Runnable {
  final ScanModuleControlActivity activity;

  ScanModuleShowProgressRunnable(ScanModuleControlActivity scanmodulecontrolactivity) {
    super();
    activity = scanmodulecontrolactivity;
  }

  @Override
  public void run() {
    activity.searchProgress.setVisibility(View.VISIBLE);
  }

}
