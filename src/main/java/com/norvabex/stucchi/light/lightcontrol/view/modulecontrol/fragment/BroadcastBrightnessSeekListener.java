/*
 * Turns a seek bar into brightness commands for the broadcast group of a module. Each progress
 * change updates the label and the shared broadcast item, then sends a mode 0x01 command.
 * Releasing the bar also stores the percent and sets the fragment's dimPending flag. All the state
 * it touches lives in static fields of BroadcastModuleControlFragment and ModuleControlActivity.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.homepage.activity.ModuleControlActivity;

class BroadcastBrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final BroadcastModuleControlFragment fragment;
	
	private final TextView valueText;
	
	BroadcastBrightnessSeekListener(BroadcastModuleControlFragment fragment, TextView valueText) {
		
		this.fragment = fragment;
		this.valueText = valueText;
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
		valueText.setText(String.valueOf(progress) + "%");
		BroadcastModuleControlFragment.broadcastItem.setDimming(progress);
		
		try {
			
			// The level sent is progress × 2.5, truncated: 40% sends 100 and 100% sends 250.
			BroadcastModuleControlFragment.lightService.setMode((byte)0x01, ModuleControlActivity.moduleMacAddress, (byte)(65), (int) (seekBar.getProgress() * 2.5), 0, 0, 0, 0);	
			
		} catch (Exception e) {}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		try {
			
			// The stored value is the raw percent, keyed by module address, while the command
			// carries the scaled level.
			BroadcastModuleControlFragment.lampSettings.putInt("LAMP_DIM_BROADCAST" + (ModuleControlActivity.moduleMacAddress), seekBar.getProgress());
			BroadcastModuleControlFragment.lightService.setMode((byte)0x01, ModuleControlActivity.moduleMacAddress, (byte)(65), (int) (seekBar.getProgress() * 2.5), 0, 0, 0, 0);	
			BroadcastModuleControlFragment.dimPending = true;
			
		} catch (Exception e) {}
		
	}

}
