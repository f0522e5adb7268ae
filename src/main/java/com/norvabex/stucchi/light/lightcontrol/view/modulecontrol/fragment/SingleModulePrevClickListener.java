/*
 * Moves the page navigator back by one page when it is not already on page 0, then refreshes the
 * labels and collapses all panels.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.view.View;

class SingleModulePrevClickListener implements View.OnClickListener {
	
	final SingleModulePageNavigator navigator;
	
	SingleModulePrevClickListener(SingleModulePageNavigator navigator) {
		
		this.navigator = navigator;
		
	}

	@Override
	public void onClick(View v) {
		
		if (navigator.page > 0) {
			
			-- navigator.page;
			navigator.refresh();
			SingleModuleControlFragment.collapseAllPanels();
			
		}
		
	}

}
