/*
 * Turns user drags on the dimming seek bar into setMode commands on SensorSettingsActivity.service
 * and keeps dimmingValue in step. The broadcast switch decides which form of the command is sent.
 */
package com.norvabex.stucchi.homepage.activity;

import android.widget.SeekBar;

import java.util.List;

class SensorBrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
	final SensorSettingsActivity settingsActivity;

	SensorBrightnessSeekListener(SensorSettingsActivity activity) {
		super();
		this.settingsActivity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress changes made from code are ignored, so only drags send commands.
		if (fromUser) {
			this.settingsActivity.dimmingValue = progress;
			try {
				// With the switch off, the code list is rebuilt from the channels of enabled
				// groups before mode 6 is sent, so disabled groups are left out.
				if (!this.settingsActivity.broadcastSwitch.isChecked()) {
					SensorSettingsActivity.service.clearCodes();
					for(SensorSettingsItem item : (List<SensorSettingsItem>) this.settingsActivity.lampGroups) {
						if(item.isEnabled()) {
							// Collect the channels of every enabled group
							for (byte k = 0; k < item.getChannels().size(); ++k) {
								int channel = (Integer) item.getChannels().get(k);
								SensorSettingsActivity.service.addCode(channel);
							}
						}
					}
					// Progress is scaled by 2.5 and truncated, e.g. 40 becomes 100.
					SensorSettingsActivity.service.setMode((byte) 6, 
							this.settingsActivity.networkMac, (byte) 255,
							(int) (seekBar.getProgress() * 2.5), 0, 0, 0, 0);
				} else {
					SensorSettingsActivity.service.setMode((byte) 1,
							this.settingsActivity.networkMac, (byte) 65,
							(int) (seekBar.getProgress() * 2.5), 0, 0, 0, 0);
				}
			} catch (Exception e) {
			}

			// This runs even when setMode threw, because the exception is swallowed above.
			this.settingsActivity.updateViewsForMode();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		this.settingsActivity.dimmingValue = seekBar.getProgress();
	}
}
