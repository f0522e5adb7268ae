/*
 * On user moves only, the slider sets maxBrightness in manual mode or timerStop in timer mode,
 * then refreshes the views. In manual mode min is pulled down to stay at or below max: max 20 with
 * min 50 makes min 20.
 */
package com.norvabex.stucchi.homepage.activity;

import android.widget.SeekBar;

class SensorSettingsMaxSeekBarListener implements SeekBar.OnSeekBarChangeListener {
  final SensorSettingsActivity activity;

  SensorSettingsMaxSeekBarListener(SensorSettingsActivity sensorsettingsactivity) {
    super();
    activity = sensorsettingsactivity;
  }

  @Override
  public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
    if (flag) {
      if (activity.manualMode) {
        activity.maxBrightness = i;
        if (activity.maxBrightness < activity.minBrightness) activity.minBrightness = activity.maxBrightness;
      } else if (activity.timerMode) activity.timerStop = i;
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
