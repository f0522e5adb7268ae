/*
 * Runs on the UI thread after SensorSyncThread has read the sensor's 16 setting values and the
 * per-lamp replies. It turns them into the activity's mode flags, switches, slider values and lamp
 * group rows, then redraws the screen.
 */
package com.norvabex.stucchi.homepage.activity;

class SensorStateUpdater implements Runnable {
	final SensorSyncThread owner;

	SensorStateUpdater(SensorSyncThread owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		
		// A zero mode byte at index 2 skips decoding and turns both the proximity switch and the
		// light switch off.
		if (owner.settingsActivity.settingsValues[2] != 0) {
			switch (owner.settingsActivity.settingsValues[2]) {
			case 255:
				// Mode 255 zeroes all 16 values, so the value conversions below then yield zeros.
				for(int i=0; i<16; i++){
					owner.settingsActivity.settingsValues[i] = 0;
				}
				break;
			case 2: {
				owner.settingsActivity.proximitySwitch.setChecked(false);
				owner.settingsActivity.timerMode = false;
				owner.settingsActivity.lightSwitch.setChecked(true);
				owner.settingsActivity.manualMode = true;
				break;
			}
			case 1: {
				owner.settingsActivity.proximitySwitch.setChecked(true);
				owner.settingsActivity.timerMode = true;
				owner.settingsActivity.lightSwitch.setChecked(false);
				owner.settingsActivity.manualMode = false;
				// Bit 128 of value 3 sets broadcastEnabled, which is then mirrored on the
				// broadcast switch.
				if ((owner.settingsActivity.settingsValues[3] & 128) == 128) {
					owner.settingsActivity.broadcastEnabled = true;
				} else {
					owner.settingsActivity.broadcastEnabled = false;
				}

				owner.settingsActivity.broadcastSwitch
						.setChecked(owner.settingsActivity.broadcastEnabled);
				break;
			}
			case 0: {
				owner.settingsActivity.proximitySwitch.setChecked(false);
				owner.settingsActivity.timerMode = false;
				owner.settingsActivity.lightSwitch.setChecked(false);
				owner.settingsActivity.manualMode = false;
				break;
			}
			}
			
			// Raw bytes are scaled for display: value 4 of 10 gives timerStart 100, value 5 of 10
			// gives timerStop 40, and 254 at index 0, 1 or 6 gives 100.
			owner.settingsActivity.timerStart = ((int) Math
					.round(((double) owner.settingsActivity.settingsValues[4]) / 2.5 * 25));
			owner.settingsActivity.timerStop = ((int) Math
					.round(((double) owner.settingsActivity.settingsValues[5]) / 2.5 * 10));
			owner.settingsActivity.minBrightness = ((int) Math
					.round(((double) owner.settingsActivity.settingsValues[0]) / 2.54));
			owner.settingsActivity.maxBrightness = ((int) Math
					.round(((double) owner.settingsActivity.settingsValues[1]) / 2.54));
			owner.settingsActivity.dimmingValue = owner.settingsActivity.settingsValues[6];
			owner.settingsActivity.dimmingValue = Math
					.round(((float) owner.settingsActivity.dimmingValue) / 2.54f);
			// Takes the low 7 bits of value 3, doubles them, sets bit 0 and subtracts 150. For
			// example, 0xFF gives 255 and then 105, while any result up to 150 becomes 0.
			owner.settingsActivity.broadcastValue = ((owner.settingsActivity.settingsValues[3] & 127) << 1) | 1;
			if (owner.settingsActivity.broadcastValue > 0 && owner.settingsActivity.broadcastValue > 150) {
				owner.settingsActivity.broadcastValue -= 150;
			} else {
				owner.settingsActivity.broadcastValue = 0;
			}
			
			// Bit of the current channel in the lamp enable mask
			long broadcastMask;
			long maskHigh = owner.settingsActivity.readLampMaskHigh();
			long maskLow = owner.settingsActivity.readLampMaskLow();
			int channel = 0;
			int value = 0;
			boolean enabled = true;
			// A group stays enabled only while each of its channels has its bit set; channels
			// above 31 are checked in the high mask. The int shift uses the channel modulo 32, so
			// channel 33 tests bit 1. A group with no channels stays enabled and uses channel 0.
			for(int i=0; i<owner.settingsActivity.lampGroups.size(); i++){
				enabled = true;
				channel = 0;
				for (byte k = 0; k < ((SensorSettingsItem) owner.settingsActivity.lampGroups.get(i))
						.getChannels().size(); ++k) {
					channel = (Integer) ((SensorSettingsItem) owner.settingsActivity.lampGroups.get(i))
							.getChannels().get(k);
					broadcastMask = (1 << (Integer) ((SensorSettingsItem) owner.settingsActivity.lampGroups
							.get(i)).getChannels().get(k));
					if(channel > 31){
						enabled = ((maskHigh & broadcastMask) == 0L) ? false : true;
					} else {
						enabled = ((maskLow & broadcastMask) == 0L) ? false : true;
					}
					if (enabled == false) {
						break;
					}
				}
				((SensorSettingsItem) owner.settingsActivity.lampGroups.get(i)).setEnabled(enabled);
				if (enabled) {
					// Brightness comes from the last channel tested. 4095 or 255 read as 0, and
					// other values keep their low byte minus 150, e.g. 200 gives 50. Disabled
					// groups keep their old value.
					value = owner.settingsActivity.lampBrightness[channel];
					if (value == 4095 || value == 0xff) {
						value = 0;
					} else {
						value = value & 0xff;
						if (value > 0 && value > 150) {
							value -= 150;
						} else {
							value = 0;
						}
					}
					((SensorSettingsItem) owner.settingsActivity.lampGroups.get(i)).setValue(value);
				}
			}

			owner.settingsActivity.groupAdapter.notifyDataSetChanged();
		} else {
			owner.settingsActivity.proximitySwitch.setChecked(false);
			owner.settingsActivity.lightSwitch.setChecked(false);
			owner.settingsActivity.timerMode = false;
			owner.settingsActivity.manualMode = false;
		}

		// 4 is View.INVISIBLE, so the progress bar is hidden once decoding ends.
		owner.settingsActivity.progressBar.setVisibility(4);
		new Thread(new ViewFadeInRunnable(this)).start();
		owner.settingsActivity.updateViewsForMode();
	}
}
