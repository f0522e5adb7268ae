/*
 * Click handler set on a row's single-module icon. It does nothing on a tap and only keeps the
 * adapter.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import android.view.View;

class ModuleSingleClickListener implements View.OnClickListener{
	final ModulesAdapter adapter;
	@Override
	public void onClick(View view) {
		// Single-module control is not selectable here
	}
	
	ModuleSingleClickListener(ModulesAdapter adapter) {
		this.adapter =adapter;
	}
}
