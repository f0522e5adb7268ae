package com.norvabex.stucchi.homepage.activity;

import android.os.Handler;

import com.norvabex.stucchi.aagLightapp.LayoutUtils;

/**
 * Sets timeoutCounter to 150 and the lock count to 5, then starts the shared worker only if none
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
    activity.timeoutCounter = 150;
    LayoutUtils.setLockCount(5);
    if (SensorSettingsActivity.workerThread == null) {
      SensorSettingsActivity.sensorSettingsHandler = new Handler();
      SensorSettingsActivity.workerThread = new SensorSettingsWorker(activity,
                                                                     activity.getBaseContext(),
                                                                     SensorSettingsActivity.sensorSettingsHandler);
      SensorSettingsActivity.workerThread.start();
    }
  }

}
