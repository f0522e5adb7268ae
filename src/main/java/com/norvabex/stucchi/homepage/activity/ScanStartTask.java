/*
 * Runnable that blocks leaving the screen, marks a search as running and not finished, and sets
 * lampsPresent before starting the scan.
 */
package com.norvabex.stucchi.homepage.activity;

class ScanStartTask implements Runnable
{
	final ScanModuleControlActivity owner;

	ScanStartTask(ScanModuleControlActivity outstack)
	{
		this.owner = outstack;
	}

	@Override
	public void run()
	{

		owner.exitAllowed = false;

		ScanModuleControlActivity.searchRunning = true;
		ScanModuleControlActivity.searchFinished = false;
		owner.lampsPresent = true;
		// The flags are set first so the scan button's click handler sees a search already
		// running.
		ScanModuleControlActivity.scanButton.performClick();
	}
}
