/*
 * Acting only when the third argument is true, it copies the switch state into timerMode; turning
 * it on also unchecks lightSwitch and clears manualMode, mirroring
 * SensorSettingsAutoSwitchListener, then refreshes the views.
 */
package com.norvabex.stucchi.homepage.activity;

import com.norvabex.stucchi.customswitch.CheckedChangeListener;
import com.norvabex.stucchi.customswitch.CustomSwitch;

class SensorSettingsManualSwitchListener implements CheckedChangeListener {
  final SensorSettingsActivity activity;

  SensorSettingsManualSwitchListener(SensorSettingsActivity sensorsettingsactivity) {
    super();
    activity = sensorsettingsactivity;
  }

  @Override
  public void onCheckedChanged(CustomSwitch customswitch, boolean flag, boolean flag1) {
    if (flag1) {
      activity.timerMode = flag;
      if (flag) {
        activity.lightSwitch.setChecked(false);
        activity.manualMode = false;
      }
      activity.updateViewsForMode();
    }
  }

}
