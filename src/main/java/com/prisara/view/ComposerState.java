/*
 * Process-wide holder for the composer view settings: zoom scale, selection index and count,
 * screen size, and the locked and enabled flags. It is reached through the static INSTANCE field,
 * which starts null and must be assigned before any listener here reads it.
 */
package com.prisara.view;

public class ComposerState {
	public static ComposerState INSTANCE;

	/**
	 * Default is 0. With scale 0 the pan limits collapse to 0 and any pinch lands on the 0.5 floor
	 * in ZoomScaleListener.
	 */
	private float scale;
	private int selectedIndex;
	private int selectedCount;
	private int screenWidth;
	private int screenHeight;
	/**
	 * When true, taps open the dimming dialog and drags and pinches leave the canvas alone.
	 */
	private boolean locked;
	private boolean enabled;

	public float getScale() {
		return this.scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public int getSelectedIndex() {
		return this.selectedIndex;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setSelectedCount(int selectedCount) {
		this.selectedCount = selectedCount;
	}

	public int getSelectedCount() {
		return this.selectedCount;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenWidth() {
		return this.screenWidth;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public int getScreenHeight() {
		return this.screenHeight;
	}

	public boolean isLocked() {
		return this.locked;
	}

	public boolean isEnabled() {
		return this.enabled;
	}
}
