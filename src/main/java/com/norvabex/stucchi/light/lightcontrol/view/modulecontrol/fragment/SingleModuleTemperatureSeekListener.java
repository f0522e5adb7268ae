/*
 * Turns a seek bar into white-temperature commands for one light of a single module, addressed by
 * label + 1 of the panel's tagged model. Dragging shows the value as a percent and sends a mode
 * 0x02 command. Release stores the scaled level, updates the model and sends the command again.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.flowlayout.ExpandablePanelLayout;
import com.norvabex.stucchi.light.lightcontrol.view.item.LightModel;
import com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteLightModel;

class SingleModuleTemperatureSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final SingleModuleControlFragment fragment;
	
	private final ExpandablePanelLayout panel;
	private final TextView valueText;
	
	SingleModuleTemperatureSeekListener(SingleModuleControlFragment fragment, ExpandablePanelLayout panel, TextView valueText) {
		
		this.fragment = fragment;
		this.panel = panel;
		this.valueText = valueText;
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
		if (fromUser) {
			
			LightModel item = (LightModel) panel.getTag();
			// Dragging does not update the model, so the model changes only on release.
			valueText.setText(String.valueOf(progress) + "%");
			
			int itemIndex;
			try {
				
				itemIndex = Integer.valueOf(item.getLabel());
				SingleModuleControlFragment.connectionService.setMode((byte)0x02, SingleModuleControlFragment.moduleKey, (byte)((itemIndex + 1)), (int)(seekBar.getProgress() * 2.5), 0, 0, 0, 0);	
				
			} catch (Exception e) {}
			
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		int itemIndex;
		
		try {
			
			// Release needs the tag to be a TunableWhiteLightModel. Any other model type, or a
			// non-numeric label, throws into the catch, and nothing is stored or sent.
			TunableWhiteLightModel item = (TunableWhiteLightModel) panel.getTag();
			itemIndex = Integer.valueOf(item.getLabel());

			// Save the value
			SingleModuleControlFragment.lampStore.putInt("LAMP_DIM_TW_" + SingleModuleControlFragment.moduleKey + "_" + itemIndex, (int)(seekBar.getProgress() * 2.5));
			
			// Update the item
			item.setDynamicWhite(seekBar.getProgress());
			
			// Set live
			SingleModuleControlFragment.connectionService.setMode((byte)0x02, SingleModuleControlFragment.moduleKey, (byte)((itemIndex + 1)), (int)(seekBar.getProgress() * 2.5), 0, 0, 0, 0);
			
		} catch (Exception e) {}
		
	}

}
