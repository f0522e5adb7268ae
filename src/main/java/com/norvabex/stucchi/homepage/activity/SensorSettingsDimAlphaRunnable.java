package com.norvabex.stucchi.homepage.activity;

/**
 * Fades every sensor control to 30% alpha. It changes views, so post it to the UI thread; its body
 * is the same as SensorSettingsDimAlphaRunnable2.
 */
class SensorSettingsDimAlphaRunnable implements Runnable {
  final SensorSettingsActivity activity;

  SensorSettingsDimAlphaRunnable(SensorSettingsActivity sensorsettingsactivity) {
    super();
    activity = sensorsettingsactivity;
  }

  @Override
  public void run() {
    activity.autoModeLayout.setAlpha(0.3F);
    activity.minTitle.setAlpha(0.3F);
    activity.maxTitle.setAlpha(0.3F);
    activity.manualModeLayout.setAlpha(0.3F);
    activity.minSeekBar.setAlpha(0.3F);
    activity.maxSeekBar.setAlpha(0.3F);
    activity.minValueText.setAlpha(0.3F);
    activity.maxValueText.setAlpha(0.3F);
    activity.dimmingPanel.setAlpha(0.3F);
  }

}
