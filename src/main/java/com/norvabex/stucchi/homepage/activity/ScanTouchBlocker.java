/*
 * Touch listener that returns true for every event, so the view it is attached to consumes all
 * touches.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.MotionEvent;
import android.view.View;

class ScanTouchBlocker implements View.OnTouchListener
{

	final ScanModuleControlActivity owner;

	ScanTouchBlocker(ScanModuleControlActivity outstack)
	{
		this.owner = outstack;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{

		return true;

	}
}
