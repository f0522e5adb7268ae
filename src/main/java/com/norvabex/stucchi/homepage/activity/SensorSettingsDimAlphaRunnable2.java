/*
 * Dims the same nine sensor settings views to 30% opacity as SensorSettingsDimAlphaRunnable, with
 * an identical body. Because it changes views it must run on the UI thread.
 */
package com.norvabex.stucchi.homepage.activity;

class SensorSettingsDimAlphaRunnable2 implements Runnable {
  final SensorSettingsActivity activity;

  SensorSettingsDimAlphaRunnable2(SensorSettingsActivity sensorsettingsactivity) {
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
