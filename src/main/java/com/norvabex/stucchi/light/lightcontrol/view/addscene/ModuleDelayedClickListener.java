/*
 * Handles a tap on a row's group icon. If that row's module entry is checked, it schedules
 * LaunchModuleControlRunnable 300 ms later on a new Handler; taps on unchecked modules do nothing.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import android.os.Handler;
import android.view.View;

import com.norvabex.stucchi.homepage.activity.ModuleEntry;

class ModuleDelayedClickListener implements View.OnClickListener{
	final ModulesAdapter adapter;
	private final ModuleEntry moduleentry;
	private final int position;
	
	ModuleDelayedClickListener(ModulesAdapter adapter, ModuleEntry moduleentry2, int position) {
		this.adapter = adapter;
		moduleentry = moduleentry2;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		if(moduleentry.isChecked())
		{
			Handler handler = new Handler();
			handler.postDelayed(new LaunchModuleControlRunnable(this,position), 300L);
		}
	}
}
