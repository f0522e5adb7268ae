package com.norvabex.stucchi.homepage.activity;

import android.os.Handler;

import com.norvabex.stucchi.aagLightapp.LayoutUtils;

/**
 * Sets delaySeconds to 150 and the lock count to 5, then starts the shared worker only if none
 * exists. Unlike SensorSettingsStartRunnable, it does not reset the Bluetooth manager.
 */
class SensorSettingsInitRunnable implements Runnable {
  final SensorSettingsActivity activity;

  SensorSettingsInitRunnable(SensorSettingsActivity sensorsettingsactivity) {
    super();
    activity = sensorsettingsactivity;
  }

  @Override
  public void run() {
    activity.delaySeconds = 150;
    LayoutUtils.setLockCount(5);
    if (SensorSettingsActivity.connection == null) {
      SensorSettingsActivity.uiHandler = new Handler();
      SensorSettingsActivity.connection = new SensorSyncThread(activity,
                                                                     activity.getBaseContext(),
                                                                     SensorSettingsActivity.uiHandler);
      SensorSettingsActivity.connection.start();
    }
  }

}
