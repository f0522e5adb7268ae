/*
 * Runs when a panel collapses and points that panel's arrow icon downwards. The arrow view is
 * fixed at construction, so each panel needs its own instance.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.widget.ImageView;

import com.norvabex.stucchi.aaglight.R;

class SingleModuleCollapseRunnable implements Runnable {
	
	final SingleModuleControlFragment fragment;
	
	private final ImageView arrowView;
	
	SingleModuleCollapseRunnable(SingleModuleControlFragment fragment, ImageView arrowView) {
		
		this.fragment = fragment;
		this.arrowView = arrowView;
		
	}

	@Override
	public void run() {
		
		arrowView.setImageResource(R.drawable.module_control_icon_arrow_bottom);
		
	}
	
}
