/*
 * Applies one stored colour preset to the broadcast group of a module when its button is tapped.
 * The preset icon is marked first. Then the preset's stored X and Y values are each split into two
 * bytes and sent as a mode 0x03 command.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.view.View;

import com.norvabex.stucchi.homepage.activity.ModuleControlActivity;

class BroadcastColorClickListener implements View.OnClickListener {
	
	final BroadcastModuleControlFragment fragment;
	
	private final int index;
	
	BroadcastColorClickListener(BroadcastModuleControlFragment fragment, int index) {
		
		this.fragment = fragment;
		this.index = index;
		
	}

	@Override
	public void onClick(View v) {
		
		fragment.setPresetIcon(fragment.panelLayout, index);
		
		// Each getInt2 value is split into a high byte (>> 8) and a low byte (& 0xff), so a stored
		// 6699 gives 26 and 43. The key uses index + 1, so button 0 reads preset 1.
		int msbx = BroadcastModuleControlFragment.lampSettings.getInt2("LAMP_DIM_RGB_MSB_" + (index + 1) + "_X_B_" + ModuleControlActivity.moduleMacAddress) >> 8;
		int lsbx = BroadcastModuleControlFragment.lampSettings.getInt2("LAMP_DIM_RGB_MSB_" + (index + 1) + "_X_B_" + ModuleControlActivity.moduleMacAddress) & 0xff;
		int msby = BroadcastModuleControlFragment.lampSettings.getInt2("LAMP_DIM_RGB_MSB_" + (index + 1) + "_Y_B_" + ModuleControlActivity.moduleMacAddress) >> 8;
		int lsby = BroadcastModuleControlFragment.lampSettings.getInt2("LAMP_DIM_RGB_MSB_" + (index + 1) + "_Y_B_" + ModuleControlActivity.moduleMacAddress) & 0xff;
		
		BroadcastModuleControlFragment.lightService.setMode((byte)0x03, ModuleControlActivity.moduleMacAddress, (byte)(-128), 0, msbx, lsbx, msby, lsby);
		
	}

}
