/*
 * Opens ModuleControlActivityLogicalGroupScene for one row after its switch turns on. The intent
 * carries that module's MAC address, the fixed group size 64, the row position and the LampGroup
 * values stored for that position. The activity is started through the adapter's fragment with
 * request code 77, so the result goes back to that fragment.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import android.content.Intent;

import com.norvabex.stucchi.homepage.activity.AddSceneActivity;

class LaunchModuleControlDelayedRunnable implements Runnable{
	final ModuleSwitchListener switchListener;
	private final int position;
	
	LaunchModuleControlDelayedRunnable(ModuleSwitchListener moduleswitchlistener, int i) {
		switchListener = moduleswitchlistener;
		position = i;
	}
	
	@Override
	public void run() {
		AddSceneActivity addsceneactivity = (AddSceneActivity)switchListener.adapter.fragment.getActivity();
		Intent intent = new Intent(addsceneactivity, ModuleControlActivityLogicalGroupScene.class);
		intent.putExtra("ModuleMacAddress", AddSceneActivity.moduleMacAddresses[position]);
		intent.putExtra("sizeLampsIntoGroup", 64);
		intent.putExtra("positionLampsIntoGroup", position);
		int groupValues[] = ((LampGroup) AddSceneSelectModulesFragment.selectedModules.get(position)).lampValues;
		intent.putExtra("lampsIntoGroup", groupValues);
		switchListener.adapter.fragment.startActivityForResult(intent, 77);
	}

}
