/*
 * Stores user changes of a custom switch in broadcastEnabled and redraws the screen. Changes made
 * from code, such as those in SensorStateUpdater, are ignored.
 */
package com.norvabex.stucchi.homepage.activity;

import com.norvabex.stucchi.customswitch.CheckedChangeListener;
import com.norvabex.stucchi.customswitch.CustomSwitch;

class SensorSwitchListener implements CheckedChangeListener {
	final SensorSettingsActivity settingsActivity;

	SensorSwitchListener(SensorSettingsActivity activity) {
		super();
		this.settingsActivity = activity;
	}

	@Override
	public void onCheckedChanged(CustomSwitch customSwitch, boolean isChecked,
			boolean fromUser) {
		if (fromUser) {
			this.settingsActivity.broadcastEnabled = isChecked;
			this.settingsActivity.updateViewsForMode();
		}
	}
}
