/*
 * Applies one of a light's colour presets when its button is tapped. The panel's tag must be a
 * TunableWhiteRGBSceneLightModel whose label parses as an integer. The preset is marked in the
 * fragment before the stored X and Y values are read and sent as a mode 0x03 command to address
 * byte label + 1.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.view.View;

import com.norvabex.stucchi.flowlayout.ExpandablePanelLayout;
import com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteRGBSceneLightModel;

class SingleModuleColorClickListener implements View.OnClickListener {
	
	final SingleModuleControlFragment fragment;
	
	private final ExpandablePanelLayout panel;
	private final int index;
	
	SingleModuleColorClickListener(SingleModuleControlFragment fragment, ExpandablePanelLayout panel, int index) {
		
		this.fragment = fragment;
		this.panel = panel;
		this.index = index;
		
	}

	@Override
	public void onClick(View v) {
		
		TunableWhiteRGBSceneLightModel item = (TunableWhiteRGBSceneLightModel) panel.getTag();
		// This parse runs before selectPreset, so a non-numeric label throws out of onClick before
		// the icon changes.
		int itemIndex = Integer.valueOf(item.getLabel());
		fragment.selectPreset(panel, index);
		
		// Keys combine preset number index + 1, the module key and the light label. Each value
		// splits into high and low bytes, so 6699 yields 26 and 43.
		int msbx = SingleModuleControlFragment.lampStore.getInt2("LAMP_DIM_RGB_MSB_" + (index + 1) + "_X_" + SingleModuleControlFragment.moduleKey + "_" + itemIndex) >> 8;
		int lsbx = SingleModuleControlFragment.lampStore.getInt2("LAMP_DIM_RGB_MSB_" + (index + 1) + "_X_" + SingleModuleControlFragment.moduleKey + "_" + itemIndex) & 0xFF;
		int msby = SingleModuleControlFragment.lampStore.getInt2("LAMP_DIM_RGB_MSB_" + (index + 1) + "_Y_" + SingleModuleControlFragment.moduleKey + "_" + itemIndex) >> 8;
		int lsby = SingleModuleControlFragment.lampStore.getInt2("LAMP_DIM_RGB_MSB_" + (index + 1) + "_Y_" + SingleModuleControlFragment.moduleKey + "_" + itemIndex) & 0xFF;
		
		SingleModuleControlFragment.connectionService.setMode((byte) 0x03, SingleModuleControlFragment.moduleKey, (byte)(itemIndex + 1), 0, msbx, lsbx, msby, lsby);
	
	}

}
