/*
 * Polling step of the password reset, working on static fields of ResetPasswordActivity. A
 * progress of 0x64 ends the reset. Values above 0x5a only re-arm the callback. From 0 to 0x5a the
 * bar advances one step per run. Moving past 0x5a stops the handler and shows a dialog that either
 * closes the screen or enables the reset button again.
 */
package com.norvabex.stucchi.homepage.activity;

import android.app.Activity;
import android.content.Intent;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.fixture.network.activity.selectFixtureNetworkActivity;
import com.norvabex.stucchi.light.lightcontrol.view.dialog.ConfirmDialog;

class ResetPasswordProgressTask implements Runnable
{
	final ResetPasswordActivity owner;

	ResetPasswordProgressTask(ResetPasswordActivity outstack)
	{
		this.owner = outstack;
	}

	@Override
	public void run()
	{

		// 0x64 ends the reset: both flags are cleared, pending callbacks are dropped, and the
		// screen closes with RESULT_CANCELED.
		if (ResetPasswordActivity.progress == 0x64)
		{

			selectFixtureNetworkActivity.pendingReset = false;
			selectFixtureNetworkActivity.busy = false;

			if (ResetPasswordActivity.handler != null)
			{
				ResetPasswordActivity.handler.removeCallbacksAndMessages(null);
				ResetPasswordActivity.handler = null;
			}

			Intent returnIntent = new Intent();
			
			owner.setResult(Activity.RESULT_CANCELED, returnIntent);
			owner.onBackPressed();

		}
		else
		{
			// For example 0x7f, set by ResetPasswordClickListener, stays unchanged here and keeps
			// re-arming until other code sets it.
			if (ResetPasswordActivity.progress > 0x5a)
			{
				owner.setCallbackActive(true);
			}
			else
			{
				// The factor 2.4 maps 0 to 0x5a onto 0 to 216, so 50 shows as 120.
				ResetPasswordActivity.loadingBar.setProgress((int) (ResetPasswordActivity.progress * 2.4));

				ResetPasswordActivity.progress++;

				// Keep polling while the value before the increment was below the limit
				if (ResetPasswordActivity.progress <= 0x5a)
				{
					owner.setCallbackActive(true);
				}
				else
				{
					// Here progress has just gone from 0x5a to 0x5b; the handler's callbacks are
					// dropped before the dialog opens.
					ResetPasswordActivity.handler.removeCallbacksAndMessages(null);
					ResetPasswordActivity.handler = null;

					ResetPasswordActivity.loadingBar.setProgress(0);

					// Confirm Dialog
					final ConfirmDialog dialog = new ConfirmDialog(owner);

					// Show dialog
					dialog.show();

					// Setup dialog title
					dialog.setTitleText(owner.getString(R.string.message_reset_password));

					// Setup dialog buttons
					dialog.setButton1Text(owner.getString(R.string.light_control_activity_module_control_decoupler_module_control_button_close));
					dialog.setButton2Text(owner.getString(R.string.light_control_activity_module_control_decoupler_module_control_button));

					// Setup dialog actions
					Runnable close = new ResetPasswordFinishTask(this);
					Runnable reset = new ResetPasswordEnableTask(this);
					
					// Left button clears the flags and leaves; right button re-enables the reset
					// button for another try.
					dialog.setButton1Action(close);
					dialog.setButton2Action(reset);

				}
			}
		}
	}
}
