/*
 * Sets nine views of the sensor settings screen to full opacity at once, with no animation.
 * SensorStateUpdater starts it on a new thread after decoding the sensor values.
 */
package com.norvabex.stucchi.homepage.activity;

class ViewFadeInRunnable implements Runnable {
	final SensorStateUpdater owner;

	ViewFadeInRunnable(SensorStateUpdater owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.settingsActivity.lightSensorView.setAlpha(1f);
		owner.owner.settingsActivity.dimmingOffView.setAlpha(1f);
		owner.owner.settingsActivity.broadcastOffView.setAlpha(1f);
		owner.owner.settingsActivity.proximitySensorView.setAlpha(1f);
		owner.owner.settingsActivity.minBrightnessView.setAlpha(1f);
		owner.owner.settingsActivity.maxBrightnessView.setAlpha(1f);
		owner.owner.settingsActivity.dimmingView.setAlpha(1f);
		owner.owner.settingsActivity.broadcastView.setAlpha(1f);
		owner.owner.settingsActivity.groupList.setAlpha(1f);
	}
}
