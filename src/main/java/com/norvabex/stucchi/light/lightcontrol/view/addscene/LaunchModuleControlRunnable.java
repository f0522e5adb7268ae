/*
 * Does the same launch as the switch-driven runnable, but after a tap on a row's group icon. It
 * builds an intent carrying the row's MAC address, group size 64, position and LampGroup values.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import android.content.Intent;

import com.norvabex.stucchi.homepage.activity.AddSceneActivity;

class LaunchModuleControlRunnable implements Runnable{

	final ModuleDelayedClickListener clickListener;
	private final int position;
	
	LaunchModuleControlRunnable(ModuleDelayedClickListener moduledelayedclicklistener, int position) {
		clickListener = moduledelayedclicklistener;
		this.position = position;
	}
	
	@Override
    public void run()
    {
		AddSceneActivity addsceneactivity = (AddSceneActivity)clickListener.adapter.fragment.getActivity();
		Intent intent = new Intent(addsceneactivity, ModuleControlActivityLogicalGroupScene.class);
		intent.putExtra("ModuleMacAddress", AddSceneActivity.moduleMacAddresses[position]);
		intent.putExtra("sizeLampsIntoGroup", 64);
		intent.putExtra("positionLampsIntoGroup", position);
		// selectedModules must hold a LampGroup at this same position, or the cast fails.
		int groupValues[] = ((LampGroup) AddSceneSelectModulesFragment.selectedModules.get(position)).lampValues;
		intent.putExtra("lampsIntoGroup", groupValues);
		// The activity is started from the fragment rather than the activity, so the fragment's
		// onActivityResult receives request code 77.
		clickListener.adapter.fragment.startActivityForResult(intent, 77);
		
    }
}
