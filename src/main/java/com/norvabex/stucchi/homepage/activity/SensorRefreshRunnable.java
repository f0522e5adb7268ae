/*
 * Posted to the UI thread by SensorSyncThread, this redraws the settings screen through
 * updateViewsForMode.
 */
package com.norvabex.stucchi.homepage.activity;

class SensorRefreshRunnable implements Runnable {
	final SensorSyncThread owner;
	
	SensorRefreshRunnable(SensorSyncThread owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		this.owner.settingsActivity.updateViewsForMode();
	}

}
