/*
 * Turns a seek bar into brightness commands for one light of a single module. The light is the
 * LightModel held as the panel's tag, and its label, read as an integer, gives the address byte
 * label + 1. Dragging updates the text and the model and sends a mode 0x01 command. Release also
 * stores the value, under a different key and scale in initial-status mode.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.flowlayout.ExpandablePanelLayout;
import com.norvabex.stucchi.light.lightcontrol.view.item.LightModel;

class SingleModuleBrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final SingleModuleControlFragment fragment;
	
	private final ExpandablePanelLayout panel;
	private final TextView valueText;
	
	SingleModuleBrightnessSeekListener(SingleModuleControlFragment fragment, ExpandablePanelLayout panel, TextView valueText) {
		
		this.fragment = fragment;
		this.panel = panel;
		this.valueText = valueText;
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
		if (fromUser) {
			
			// Only user drags act here, so setting the progress from code updates neither the
			// model nor the light.
			LightModel item = (LightModel) panel.getTag();
			valueText.setText(String.valueOf(progress) + "%");
			item.setDimming(progress);
			
			int itemIndex;
			try {
				
				// A label that is not a number throws here, and nothing is sent for that panel.
				// Progress 0–100 is sent as 0–250, so 40 becomes 100.
				itemIndex = Integer.valueOf(item.getLabel());
				SingleModuleControlFragment.connectionService.setMode((byte)0x01, SingleModuleControlFragment.moduleKey, (byte)((itemIndex + 1)), (int)(seekBar.getProgress() * 2.5), 0, 0, 0, 0);	
				
			} catch (Exception e) {}
			
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		int itemIndex;
		
		try {
			
			LightModel item = (LightModel) panel.getTag();
			itemIndex = Integer.valueOf(item.getLabel());
			
			// Save the value
			if (SingleModuleControlFragment.initialStatusMode) {
				
				// Initial-status mode saves the raw percent under its own key, as Save does,
				// rather than the ×2.5 value used by the normal key.
				SingleModuleControlFragment.lampStore.putInt("LAMP_START_DIM_" + SingleModuleControlFragment.moduleKey + "_" + itemIndex, seekBar.getProgress());
				
			} else {
				
				// The normal key stores the scaled level, so 40% is stored as 100.
				SingleModuleControlFragment.lampStore.putInt("LAMP_DIM_" + SingleModuleControlFragment.moduleKey + "_" + itemIndex, (int)(seekBar.getProgress() * 2.5));
				
			}
			
			// Update the item
			item.setDimming(seekBar.getProgress());
			
			// Set live
			SingleModuleControlFragment.connectionService.setMode((byte)0x01, SingleModuleControlFragment.moduleKey, (byte)((itemIndex + 1)), (int)(seekBar.getProgress() * 2.5), 0, 0, 0, 0);
			
		} catch (Exception e) {}
		
	}

}
