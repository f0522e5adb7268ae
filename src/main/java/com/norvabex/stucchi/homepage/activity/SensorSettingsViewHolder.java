/*
 * Caches the title, seek bar, value label and switch of one inflated settings row, so
 * SensorSettingsAdapter can rebind the row without searching the layout again.
 */
package com.norvabex.stucchi.homepage.activity;

import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.customswitch.CustomSwitch;

class SensorSettingsViewHolder {
	TextView titleView;
	SeekBar seekBar;
	TextView valueView;
	CustomSwitch switchView;
	final SensorSettingsAdapter adapter;
	
	SensorSettingsViewHolder(SensorSettingsAdapter sensorSettingsAdapter){
		this.adapter = sensorSettingsAdapter;
	}
}
