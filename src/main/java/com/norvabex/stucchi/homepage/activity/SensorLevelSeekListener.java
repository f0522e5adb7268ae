/*
 * Handles the broadcast level seek bar. While the broadcast switch is on, each drag and the final
 * release send a mode 1 command with the level scaled by 2.5. While the switch is off, the bar is
 * held at zero.
 */
package com.norvabex.stucchi.homepage.activity;

import android.widget.SeekBar;

import java.util.List;

class SensorLevelSeekListener implements SeekBar.OnSeekBarChangeListener {
	final SensorSettingsActivity settingsActivity;

	SensorLevelSeekListener(SensorSettingsActivity activity) {
		super();
		this.settingsActivity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			this.settingsActivity.broadcastValue = progress;
			if (this.settingsActivity.broadcastSwitch.isChecked()) {
				this.settingsActivity.broadcastSwitch.setChecked(true);
				this.settingsActivity.broadcastEnabled = true;
				try {
					SensorSettingsActivity.service.setMode((byte) 1,
							this.settingsActivity.networkMac, (byte) 65,
							((int) (seekBar.getProgress() * 2.5)), 0, 0, 0,
							0);
				} catch (Exception e) {
				}
			} else {
				// With the switch off, the bar snaps back to 0 and broadcastValue is cleared, so
				// the level cannot be raised.
				seekBar.setProgress(0);
				this.settingsActivity.broadcastValue = 0;
			}
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (this.settingsActivity.broadcastSwitch.isChecked()) {
			try {
				SensorSettingsActivity.service.setMode((byte) 1,
						this.settingsActivity.networkMac, (byte) 65,
						((int) (seekBar.getProgress() * 2.5)), 0, 0, 0, 0);
			} catch (Exception e) {
				// If the send fails, the method returns before the groups and views are updated.
				return;
			}

			// Copies the last dragged level into every lamp group row.
			for(SensorSettingsItem item : (List<SensorSettingsItem>) this.settingsActivity.lampGroups) {
				item.setValue(this.settingsActivity.broadcastValue);
			}

			this.settingsActivity.updateViewsForMode();
		}

	}
}
