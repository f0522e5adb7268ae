/*
 * Runs when a group panel expands: it flips the arrow to point up. For a preset item named
 * "MULTI", it also reloads that group's preset icons and paints each preset cell of the panel.
 * Cells are walked row by row and numbered across rows, so the fragment's iconKeys must hold one
 * entry per cell. Asset-path keys become images, and other keys are parsed as color integers.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.flowlayout.ExpandablePanelLayout;
import com.norvabex.stucchi.light.lightcontrol.view.item.LightModel;

class GroupExpandRunnable implements Runnable {
    final GroupModuleControlFragment fragment;
    private final ImageView arrowView;
    private final LightModel presetItem;
    private final ExpandablePanelLayout panel;

    GroupExpandRunnable(GroupModuleControlFragment groupModuleControlFragment, ImageView imageView, LightModel lightModel, ExpandablePanelLayout expandablePanelLayout) {
        this.fragment = groupModuleControlFragment;
        this.arrowView = imageView;
        this.presetItem = lightModel;
        this.panel = expandablePanelLayout;
    }

    @Override
    public void run() {
        this.arrowView.setImageResource(R.drawable.module_control_icon_arrow_top);
        if (this.presetItem.getName().equals("MULTI")) {
            // The item's label must be integer text, or Integer.valueOf throws
            // NumberFormatException.
            int group = Integer.valueOf(this.presetItem.getLabel()).intValue();
            // This call runs before the loop below, which then reads fragment.iconKeys.
            GroupModuleControlFragment.callLoadPresetIcons(this.fragment, group);
            LinearLayout linearLayout = (LinearLayout) this.panel.findViewById(R.id.light_control_item_module_control_body_layout_preset);
            int indexPreset = 0;
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                LinearLayout rowLayout = (LinearLayout) linearLayout.getChildAt(i);
                for (int j = 0; j < rowLayout.getChildCount(); j++) {
                    // Icon keys are either asset paths or color values
                    if (this.fragment.iconKeys[indexPreset].contains("module_control/")) {
                        GroupModuleControlFragment.callSetPresetIcon(this.fragment, this.panel, indexPreset, this.fragment.iconKeys[indexPreset]);
                    } else {
                        // A non-asset key must parse as an int, such as "255", or this throws
                        // NumberFormatException.
                        GroupModuleControlFragment.callSetPresetColor(this.fragment, this.panel, indexPreset, Integer.valueOf(this.fragment.iconKeys[indexPreset]));
                    }
                    // The index keeps counting across rows: rows of 4 and 3 cells give indices 0
                    // to 3, then 4 to 6.
                    indexPreset++;
                }
            }
        }
    }
}
