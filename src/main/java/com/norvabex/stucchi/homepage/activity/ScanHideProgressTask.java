/*
 * Runnable that hides the owner's search progress bar with INVISIBLE, so its space in the layout
 * is kept.
 */
package com.norvabex.stucchi.homepage.activity;

import android.widget.ProgressBar;

class ScanHideProgressTask implements Runnable
{
	final ScanModuleControlActivity owner;

	ScanHideProgressTask(ScanModuleControlActivity outstack)
	{
		this.owner = outstack;
	}

	@Override
	public void run()
	{

		// Hide search progress
		owner.searchProgress.setVisibility(ProgressBar.INVISIBLE);

	}
	
}
