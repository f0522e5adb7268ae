/*
 * Opens the colour chooser for one preset of a light on long press. It passes as extras the
 * preset's current colour values, the panel position, the light address and the stored X and Y
 * registers. The result comes back to the fragment with request code 0, and returning true
 * consumes the long press.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.content.Intent;
import android.view.View;

import com.norvabex.stucchi.flowlayout.ExpandablePanelLayout;
import com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteRGBSceneLightModel;

import java.io.Serializable;

class SingleModuleColorLongClickListener implements View.OnLongClickListener {
	
	final SingleModuleControlFragment fragment;
	
	private final ExpandablePanelLayout panel;
	private final int index;
	
	SingleModuleColorLongClickListener(SingleModuleControlFragment fragment, ExpandablePanelLayout panel, int index) {
		
		this.fragment = fragment;
		this.panel = panel;
		this.index = index;
		
	}

	@Override
	public boolean onLongClick(View v) {
		
		TunableWhiteRGBSceneLightModel item = (TunableWhiteRGBSceneLightModel) panel.getTag();

		Intent i = new Intent(fragment.getContext(),ColorChooserActivity.class);
		i.putExtra("itemModelIndex", 0);
		// panelIndex is the panel's position in the shared static panel list, or -1 if the panel
		// is not in it.
		i.putExtra("panelIndex", SingleModuleControlFragment.expandablePanels.indexOf(panel));
		i.putExtra("colorX", (Serializable) item.getLevels().get(index));
		i.putExtra("colorY", (Serializable) item.getColors().get(index));
		i.putExtra("oldImageIndex", index);
		
		// Image presets keep their own index, while colour presets are passed as 7.
		if (fragment.presetIconPaths[index].contains("module_control/")) {
			
			i.putExtra("presetIndex", index);
			
		} else {

			i.putExtra("presetIndex", 7);
			
		}

		i.putExtra("groupItem", false);
		// addressLight is label + 1, the same address byte the click listener sends to.
		i.putExtra("addressLight", Integer.valueOf(item.getLabel())+1);
		i.putExtra("macAddress", SingleModuleControlFragment.moduleKey);
		i.putExtra("xRegister", SingleModuleControlFragment.lampStore.getInt2("LAMP_DIM_RGB_MSB_" + (index + 1)+"_X_" + SingleModuleControlFragment.moduleKey + "_" + item.getLabel()));
		i.putExtra("yRegister", SingleModuleControlFragment.lampStore.getInt2("LAMP_DIM_RGB_MSB_" + (index + 1)+"_Y_" + SingleModuleControlFragment.moduleKey + "_" + item.getLabel()));
		
		
		fragment.startActivityForResult(i, 0);
		
		return true;
		
	}

}
