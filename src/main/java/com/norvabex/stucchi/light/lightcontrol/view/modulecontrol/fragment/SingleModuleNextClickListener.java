/*
 * Moves the page navigator forward by one page, but only while a later row exists in
 * fragment.itemRows, then refreshes the labels and collapses all panels.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.view.View;

class SingleModuleNextClickListener implements View.OnClickListener {
	
	final SingleModulePageNavigator navigator;
	
	SingleModuleNextClickListener(SingleModulePageNavigator navigator) {
		
		this.navigator = navigator;
		
	}

	@Override
	public void onClick(View v) {
		
		if ((navigator.page + 1) < navigator.fragment.itemRows.size()) {
			
			++ navigator.page;
			navigator.refresh();
			SingleModuleControlFragment.collapseAllPanels();
			
		}
		
	}

}
