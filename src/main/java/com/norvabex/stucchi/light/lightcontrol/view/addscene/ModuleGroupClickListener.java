/*
 * Click handler set on a row's broadcast icon. It does nothing on a tap and only keeps the
 * adapter.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import android.view.View;

class ModuleGroupClickListener implements View.OnClickListener{
	final ModulesAdapter adapter;
	@Override
	public void onClick(View view) {
		// Broadcast control is not selectable here
	}
	
	ModuleGroupClickListener(ModulesAdapter adapter) {
		this.adapter =adapter;
	}
}
