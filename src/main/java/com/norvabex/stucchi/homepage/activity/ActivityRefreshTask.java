/*
 * Runnable that only calls NetworkControlActivity.postDelayedAction() when it runs.
 */
package com.norvabex.stucchi.homepage.activity;

class ActivityRefreshTask implements Runnable
{

	@Override
	public void run() 
	{
		NetworkControlActivity.postDelayedAction();
	}
	
}
