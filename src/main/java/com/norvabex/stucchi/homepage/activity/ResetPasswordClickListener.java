/*
 * Click handler that starts a password reset. It disables and dims the reset button and sets the
 * shared progress to 0x7f. It raises the reset flags on selectFixtureNetworkActivity and connects
 * to the module's MAC. Then it makes sure a Handler exists and re-arms the owner's callback.
 */
package com.norvabex.stucchi.homepage.activity;

import android.os.Handler;
import android.view.View;

import com.norvabex.stucchi.fixture.network.activity.selectFixtureNetworkActivity;

class ResetPasswordClickListener implements View.OnClickListener
{
	final ResetPasswordActivity owner;

	ResetPasswordClickListener(ResetPasswordActivity outstack)
	{
		this.owner = outstack;
	}

	@Override
	public void onClick(View v)
	{

		ResetPasswordActivity.resetButton.setEnabled(false);
		ResetPasswordActivity.resetButton.setAlpha(0.3f);
		// 0x7f is above 0x5a and not 0x64, so ResetPasswordProgressTask just keeps re-arming
		// without moving the bar until progress changes.
		ResetPasswordActivity.progress = 0x7f;

		selectFixtureNetworkActivity.pendingReset = true;
		selectFixtureNetworkActivity.scanState = 5;
		selectFixtureNetworkActivity.busy = true;
		selectFixtureNetworkActivity.bleManager.connectDevice(owner.moduleMacAddress, true);

		// The handler is created only when missing, so a second tap reuses the one still running.
		if (ResetPasswordActivity.handler == null)
		{
			ResetPasswordActivity.handler = new Handler();
		}

		owner.setCallbackActive(true);

	}
}
