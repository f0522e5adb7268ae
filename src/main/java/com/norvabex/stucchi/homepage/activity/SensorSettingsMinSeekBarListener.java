/*
 * On user moves only, the slider sets minBrightness in manual mode or timerStart in timer mode,
 * then refreshes the views. In manual mode max is pushed up to stay at or above min: min 60 with
 * max 30 makes max 60.
 */
package com.norvabex.stucchi.homepage.activity;

import android.widget.SeekBar;

class SensorSettingsMinSeekBarListener implements SeekBar.OnSeekBarChangeListener {
  final SensorSettingsActivity activity;

  SensorSettingsMinSeekBarListener(SensorSettingsActivity sensorsettingsactivity) {
    super();
    activity = sensorsettingsactivity;
  }

  @Override
  public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
    if (flag) {
      if (activity.manualMode) {
        activity.minBrightness = i;
        if (activity.maxBrightness < activity.minBrightness) activity.maxBrightness = activity.minBrightness;
      } else if (activity.timerMode) activity.timerStart = i;
      activity.updateViewsForMode();
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekbar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekbar) {
  }

}
