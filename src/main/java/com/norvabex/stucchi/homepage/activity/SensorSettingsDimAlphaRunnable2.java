package com.norvabex.stucchi.homepage.activity;

/**
 * Its body is the same as SensorSettingsDimAlphaRunnable: every sensor control fades to 30% alpha
 * on the UI thread.
 */
class SensorSettingsDimAlphaRunnable2 implements Runnable {
  final SensorSettingsActivity activity;

  SensorSettingsDimAlphaRunnable2(SensorSettingsActivity sensorsettingsactivity) {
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
