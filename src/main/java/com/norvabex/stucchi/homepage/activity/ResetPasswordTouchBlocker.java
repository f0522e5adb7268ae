/*
 * Touch listener that reports every touch as handled.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.MotionEvent;
import android.view.View;

class ResetPasswordTouchBlocker implements View.OnTouchListener
{
	final ResetPasswordActivity owner;

	ResetPasswordTouchBlocker(ResetPasswordActivity outstack)
	{
		this.owner = outstack;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{

		// Returning true consumes each event, so the view gets no further touch handling.
		return true;
	}

}
