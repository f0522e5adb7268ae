/*
 * Acting only when the third argument is true, it copies the switch state into manualMode; turning
 * it on also unchecks proximitySwitch and clears timerMode, so this listener does not leave both
 * modes on, then refreshes the views.
 */
package com.norvabex.stucchi.homepage.activity;

import com.norvabex.stucchi.customswitch.CheckedChangeListener;
import com.norvabex.stucchi.customswitch.CustomSwitch;

class SensorSettingsAutoSwitchListener implements CheckedChangeListener {
  final SensorSettingsActivity activity;

  SensorSettingsAutoSwitchListener(SensorSettingsActivity sensorsettingsactivity) {
    super();
    activity = sensorsettingsactivity;
  }

  @Override
  public void onCheckedChanged(CustomSwitch customswitch, boolean flag, boolean flag1) {
    if (flag1) {
      activity.manualMode = flag;
      if (flag) {
        activity.proximitySwitch.setChecked(false);
        activity.timerMode = false;
      }
      activity.updateViewsForMode();
    }
  }

}
