/*
 * Holds the display state of one module row: address, name, a control mode, a progress value and a
 * checked flag. Only progress and checked can change after construction.
 */
package com.norvabex.stucchi.homepage.activity;

public class ModuleEntry {

	/**
	 * Intended values for controlMode; the constructor accepts any int and does not check it
	 * against these.
	 */
	public static final int DEFAULT_STATE = 0;
	public static final int SINGLE_CONTROL = 1;
	public static final int GROUP_CONTROL = 2;
	public static final int BROADCAST_CONTROL = 3;

	private String address;
	private String name;
	private int controlMode;
	/**
	 * No range is enforced on progress.
	 */
	private int progress;
	private boolean checked;


	public ModuleEntry(final String address, final String name, final int controlMode, final int progress, final boolean checked) {
		this.address = address;
		this.name = name;
		this.controlMode = controlMode;
		this.progress = progress;
		this.checked = checked;
	}


	public String getName() {
		return name;
	}


	public String getAddress() {
		return address;
	}


	/**
	 * Returns the name, the same value as getName().
	 */
	public String getModule() {
		return name;
	}


	public int getControlMode() {
		return controlMode;
	}


	public int getProgress() {
		return progress;
	}


	public void setProgress(final int progress) {
		this.progress = progress;
	}


	public boolean isChecked() {
		return checked;
	}


	public void setChecked(final boolean checked) {
		this.checked = checked;
	}


	/**
	 * Returns the same flag as isChecked().
	 */
	public boolean isSelected() {
		return checked;
	}
}
