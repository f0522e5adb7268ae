/*
 * Runnable for the reset dialog's left button that clears the pending-reset and busy flags, then
 * leaves the reset screen.
 */
package com.norvabex.stucchi.homepage.activity;

import com.norvabex.stucchi.fixture.network.activity.selectFixtureNetworkActivity;

class ResetPasswordFinishTask implements Runnable
{
	final ResetPasswordProgressTask owner;

	ResetPasswordFinishTask(ResetPasswordProgressTask outstack)
	{
		this.owner = outstack;
	}

	@Override
	public void run()
	{

		selectFixtureNetworkActivity.pendingReset = false;
		selectFixtureNetworkActivity.busy = false;

		// owner.owner reaches ResetPasswordActivity through the progress task that created this
		// task.
		owner.owner.onBackPressed();

	}
}
