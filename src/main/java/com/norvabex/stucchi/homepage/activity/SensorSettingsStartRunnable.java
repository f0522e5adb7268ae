/*
 * Sets the lock count to 3, drops data the Bluetooth manager has received, then starts the shared
 * SensorSyncThread only if none exists. The Handler it creates binds to the calling thread's
 * Looper, so this must run on a thread that has one, such as the UI thread.
 */
package com.norvabex.stucchi.homepage.activity;

import android.os.Handler;

import com.norvabex.stucchi.aagLightapp.LayoutUtils;

class SensorSettingsStartRunnable implements Runnable {
  final SensorSettingsActivity activity;

  SensorSettingsStartRunnable(SensorSettingsActivity sensorsettingsactivity) {
    super();
    activity = sensorsettingsactivity;
  }

  @Override
  public void run() {
    LayoutUtils.setLockCount(3);
    NetworkControlActivity.bluetoothManager.clearReceivedData();
    if (SensorSettingsActivity.connection == null) {
      SensorSettingsActivity.uiHandler = new Handler();
      SensorSettingsActivity.connection = new SensorSyncThread(activity,
                                                                     activity.getBaseContext(),
                                                                     SensorSettingsActivity.uiHandler);
      SensorSettingsActivity.connection.start();
    }
  }

}
