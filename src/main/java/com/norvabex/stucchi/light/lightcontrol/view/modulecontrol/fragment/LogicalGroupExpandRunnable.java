/*
 * Runs when a logical group panel expands: it flips the arrow up. If the group has dimmer items,
 * it also shows that group in the fragment and paints every preset cell of the panel. Cells are
 * numbered across rows in order, so presetIconPaths needs one entry per cell. Asset paths become
 * images, and other entries are parsed as color integers.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.flowlayout.ExpandablePanelLayout;
import com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem;

class LogicalGroupExpandRunnable implements Runnable {
    final LogicalGroupModuleControlFragment fragment;
    private final ImageView arrowView;
    private final LogicalGroupItem presetItem;
    private final ExpandablePanelLayout panel;

    LogicalGroupExpandRunnable(LogicalGroupModuleControlFragment logicalGroupModuleControlFragment, ImageView imageView, LogicalGroupItem logicalGroupItem, ExpandablePanelLayout expandablePanelLayout) {
        this.fragment = logicalGroupModuleControlFragment;
        this.arrowView = imageView;
        this.presetItem = logicalGroupItem;
        this.panel = expandablePanelLayout;
    }

    @Override
    public void run() {
        this.arrowView.setImageResource(R.drawable.module_control_icon_arrow_top);
        if (this.presetItem.hasDimmerItems()) {
            int group = Integer.valueOf(this.presetItem.getId());
            // showGroup runs before the loop that reads presetIconPaths.
            this.fragment.showGroup(group);
            LinearLayout linearLayout = (LinearLayout) this.panel.findViewById(R.id.light_control_item_module_control_body_layout_preset);
            int indexPreset = 0;
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                LinearLayout rowLayout = (LinearLayout) linearLayout.getChildAt(i);
                for (int j = 0; j < rowLayout.getChildCount(); j++) {
                    // Icon paths are either asset paths or color values
                    if (this.fragment.presetIconPaths[indexPreset].contains("module_control/")) {
                        this.fragment.setPresetImage(this.panel, indexPreset, this.fragment.presetIconPaths[indexPreset]);
                    } else {
                        // A non-asset entry must parse as an int, or Integer.valueOf throws
                        // NumberFormatException.
                        this.fragment.setPresetColor(this.panel, indexPreset, Integer.valueOf(this.fragment.presetIconPaths[indexPreset]));
                    }
                    // indexPreset keeps counting across rows: two rows of 4 cells cover entries 0
                    // to 7.
                    indexPreset++;
                }
            }
        }
    }
}
