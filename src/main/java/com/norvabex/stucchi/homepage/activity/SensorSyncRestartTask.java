/*
 * Timer task that advanceState creates for each following step, so the state machine runs again 50
 * ms later.
 */
package com.norvabex.stucchi.homepage.activity;

import java.util.TimerTask;

class SensorSyncRestartTask extends TimerTask {
	final SensorSyncThread owner;

	SensorSyncRestartTask(SensorSyncThread owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.advanceState();
	}
}
