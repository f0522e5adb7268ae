/*
 * Hides the search progress view with INVISIBLE, which keeps its layout space; as a view change it
 * must run on the UI thread.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.View;

class ScanModuleHideProgressRunnable implements Runnable {
  final ScanModuleControlActivity activity;

  ScanModuleHideProgressRunnable(ScanModuleControlActivity scanmodulecontrolactivity) {
    super();
    activity = scanmodulecontrolactivity;
  }

  @Override
  public void run() {
    activity.searchProgress.setVisibility(View.INVISIBLE);
  }

}
