/*
 * Holds one lamp group row: its name, index, level, enable flag and channel list. The adapter
 * reads it, and the seek listeners and SensorStateUpdater update it.
 */
package com.norvabex.stucchi.homepage.activity;

import java.util.List;

class SensorSettingsItem {
	private String name;
	private int value;
	private List channels;
	private boolean enabled;
	final SensorSettingsActivity settingsActivity;
	private int index;

	public SensorSettingsItem(SensorSettingsActivity activity, int index, String name, int value,
			List channels, boolean enabled) {
		super();
		this.settingsActivity = activity;
		this.index = index;
		this.name = name;
		this.value = value;
		this.channels = channels;
		this.enabled = enabled;
	}

	public int getIndex(){
		return this.index;
	}
	
	public void setValue(int value) {
		this.value = value;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getName() {
		return this.name;
	}

	public int getValue() {
		return this.value;
	}

	/**
	 * Returns the stored list itself, not a copy. Other code reads its elements as Integer channel
	 * numbers.
	 */
	public List getChannels() {
		return this.channels;
	}

	public boolean isEnabled() {
		return this.enabled;
	}
}
