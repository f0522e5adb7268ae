/*
 * Dims nine sensor settings views, from lightSensorView to groupList, to 30% opacity. Because it
 * changes views it must run on the UI thread; SensorSettingsDimAlphaRunnable2 has the same body.
 */
package com.norvabex.stucchi.homepage.activity;

class SensorSettingsDimAlphaRunnable implements Runnable {
  final SensorSettingsActivity activity;

  SensorSettingsDimAlphaRunnable(SensorSettingsActivity sensorsettingsactivity) {
    super();
    activity = sensorsettingsactivity;
  }

  @Override
  public void run() {
    activity.lightSensorView.setAlpha(0.3F);
    activity.dimmingOffView.setAlpha(0.3F);
    activity.broadcastOffView.setAlpha(0.3F);
    activity.proximitySensorView.setAlpha(0.3F);
    activity.minBrightnessView.setAlpha(0.3F);
    activity.maxBrightnessView.setAlpha(0.3F);
    activity.dimmingView.setAlpha(0.3F);
    activity.broadcastView.setAlpha(0.3F);
    activity.groupList.setAlpha(0.3F);
  }

}
