/*
 * Runnable that retries a scan by simulating a tap on the static scan button.
 */
package com.norvabex.stucchi.homepage.activity;

class ScanRetryClickTask implements Runnable
{
	final ScanModuleControlActivity owner;

	ScanRetryClickTask(ScanModuleControlActivity outstack)
	{
		this.owner = outstack;
	}

	@Override
	public void run()
	{
		ScanModuleControlActivity.scanButton.performClick();
		
	}

}
