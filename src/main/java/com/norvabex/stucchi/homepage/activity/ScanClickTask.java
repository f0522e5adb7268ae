/*
 * Runnable that simulates a tap on ScanModuleControlActivity's static scan button.
 */
package com.norvabex.stucchi.homepage.activity;

class ScanClickTask implements Runnable
{
	final ScanModuleControlActivity owner;

	ScanClickTask(ScanModuleControlActivity outstack)
	{
		this.owner = outstack;
	}

	@Override
	public void run()
	{
		ScanModuleControlActivity.scanButton.performClick();
	}
}
