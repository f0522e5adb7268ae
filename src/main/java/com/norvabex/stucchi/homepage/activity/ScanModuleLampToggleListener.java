/*
 * One click handler switches on the static searchRunning flag. While a search runs it clears the
 * flag, stores position 1 for this network and calls startScan 200 ms later; otherwise it marks
 * the lamp ready, stops scanning, allows exit and presses back 200 ms later.
 */
package com.norvabex.stucchi.homepage.activity;

import android.os.Handler;
import android.view.View;

class ScanModuleLampToggleListener implements View.OnClickListener {
  final ScanModuleControlActivity activity;

  ScanModuleLampToggleListener(ScanModuleControlActivity scanmodulecontrolactivity) {
    super();
    activity = scanmodulecontrolactivity;
  }

  @Override
  public void onClick(View view) {
    if (ScanModuleControlActivity.searchRunning) {
      ScanModuleControlActivity.searchRunning = false;
      activity.settingsStore.putInt("LAMP_VIRTUAL_POSITION_" + activity.networkMac, 1);
      (new Handler()).postDelayed(new ScanModuleStopRunnable(this),
                                  200L);
      return;
    } else {
      activity.settingsStore.putBoolean("LAMP_VIRTUAL_READY_" + activity.networkMac, true);
      activity.stopScan();
      activity.exitAllowed = true;
      (new Handler()).postDelayed(new ScanModuleBackPressRunnable(this), 200L);
      return;
    }
  }

}
