/*
 * TimerTask that calls the owner's runStateMachine each time the Timer fires, on the Timer's own
 * thread.
 */
package com.norvabex.stucchi.homepage.activity;

import java.util.TimerTask;

class ScanTimerTask extends TimerTask
{
	final ScanModuleControlActivity owner;

	ScanTimerTask(ScanModuleControlActivity outstack)
	{
		this.owner = outstack;
	}

	@Override
	public void run()
	{
		owner.runStateMachine();
	}
}
