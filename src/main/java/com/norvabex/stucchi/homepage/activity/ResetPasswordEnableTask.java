/*
 * Runnable for the reset dialog's right button that enables the reset button again and restores
 * full opacity.
 */
package com.norvabex.stucchi.homepage.activity;

class ResetPasswordEnableTask implements Runnable
{
	final ResetPasswordProgressTask owner;

	ResetPasswordEnableTask(ResetPasswordProgressTask outstack)
	{
		this.owner = outstack;
	}

	@Override
	public void run()
	{

		ResetPasswordActivity.resetButton.setEnabled(true);
		ResetPasswordActivity.resetButton.setAlpha(1.0f);
	}

}
