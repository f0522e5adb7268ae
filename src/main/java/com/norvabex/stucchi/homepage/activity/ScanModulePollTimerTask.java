/*
 * Drives the activity's runStateMachine from a Timer; each tick runs on the Timer's own background
 * thread, not the UI thread.
 */
package com.norvabex.stucchi.homepage.activity;

import java.util.TimerTask;

class ScanModulePollTimerTask extends TimerTask {
  final ScanModuleControlActivity activity;

  ScanModulePollTimerTask(ScanModuleControlActivity scanmodulecontrolactivity) {
    super();
    activity = scanmodulecontrolactivity;
  }

  @Override
  public void run() {
    activity.runStateMachine();
  }

}
