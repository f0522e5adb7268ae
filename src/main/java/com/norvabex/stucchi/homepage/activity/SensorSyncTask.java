/*
 * Timer task scheduled by SensorSyncThread.run to start the first advanceState step.
 */
package com.norvabex.stucchi.homepage.activity;

import java.util.TimerTask;

class SensorSyncTask extends TimerTask {
	final SensorSyncThread owner;

	SensorSyncTask(SensorSyncThread owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.advanceState();
	}
}
