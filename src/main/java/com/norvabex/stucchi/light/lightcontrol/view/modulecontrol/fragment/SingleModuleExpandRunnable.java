/*
 * Runs when a panel expands: it points the arrow upwards and, only for items named MULTI, redraws
 * the panel's preset grid. loadMemoPresetIcons is called with the item's numeric label before the
 * loop reads fragment.presetIconPaths.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.flowlayout.ExpandablePanelLayout;
import com.norvabex.stucchi.light.lightcontrol.view.item.LightModel;

class SingleModuleExpandRunnable implements Runnable {
	
	final SingleModuleControlFragment fragment;
	
	private final ImageView arrowView;
	private final LightModel item;
	private final ExpandablePanelLayout panel;

	SingleModuleExpandRunnable(SingleModuleControlFragment fragment, ImageView arrowView, LightModel item, ExpandablePanelLayout panel) {
		
		this.fragment = fragment;
		this.arrowView = arrowView;
		this.item = item;
		this.panel = panel;
		
	}

	@Override
	public void run() {
		
		arrowView.setImageResource(R.drawable.module_control_icon_arrow_top);
		
		if (item.getName().equals("MULTI")) {
			
			int index = Integer.valueOf(item.getLabel());
			fragment.loadMemoPresetIcons(index);
			
			LinearLayout scenesLayout = (LinearLayout) panel.findViewById(R.id.light_control_item_module_control_body_layout_preset);
			// scene counts cells across all rows, so in two rows of four the second row uses paths
			// 4 to 7. presetIconPaths needs at least as many entries as there are cells.
			int scene = 0;
			
			for (int i = 0; i < scenesLayout.getChildCount(); i ++) {
				
				LinearLayout scenesRow = (LinearLayout) scenesLayout.getChildAt(i);
				
				for (int j = 0; j < scenesRow.getChildCount(); j ++) {
					
					if (fragment.presetIconPaths[scene].contains("module_control/")) {
						
						// Paths that contain module_control/ are drawn as images; any other entry
						// must parse as an integer colour.
						fragment.setPresetImage(panel, scene, fragment.presetIconPaths[scene]);
						
					} else {
						
						fragment.setPresetColor(panel, scene, Integer.valueOf(fragment.presetIconPaths[scene]));
						
					}
					
					++ scene;
					
				}
				
			}
			
		}
		
	}
	
}
