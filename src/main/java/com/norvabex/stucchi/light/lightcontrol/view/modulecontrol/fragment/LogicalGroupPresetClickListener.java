/*
 * Tap handler for one preset slot of a logical group panel. It loads the group's lights into the
 * shared lamp service, highlights the slot, and sends the slot's stored x/y color registers for
 * that group through setMode. Each register value is looked up by a key built from the 1-based
 * slot number, the module MAC address and the group id. That value is then split into a high byte
 * and a low byte.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.view.View;

import com.norvabex.stucchi.flowlayout.ExpandablePanelLayout;
import com.norvabex.stucchi.homepage.activity.ModuleControlActivity;
import com.norvabex.stucchi.light.lightcontrol.view.item.LightModel;
import com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem;

class LogicalGroupPresetClickListener implements View.OnClickListener {
    final LogicalGroupModuleControlFragment fragment;
    private final ExpandablePanelLayout panel;
    private final int index;

    LogicalGroupPresetClickListener(LogicalGroupModuleControlFragment logicalGroupModuleControlFragment, ExpandablePanelLayout expandablePanelLayout, int i) {
        this.fragment = logicalGroupModuleControlFragment;
        this.panel = expandablePanelLayout;
        this.index = i;
    }

    @Override
    public void onClick(View view) {
        // The panel's tag must be the LogicalGroupItem it shows, or this cast throws
        // ClassCastException.
        LogicalGroupItem logicalGroup = (LogicalGroupItem) this.panel.getTag();
        // The light set is replaced here, and selectedPresetIndex names the group it now holds.
        LogicalGroupModuleControlFragment.lampService.clearCodes();
        LogicalGroupModuleControlFragment.selectedPresetIndex = logicalGroup.getId();
        for (byte i = (byte) 0; i < logicalGroup.getItems().size(); i = (byte) (i + 1)) {
            String lightId = ((LightModel) logicalGroup.getItems().get(i)).getLabel();
            // Each light's label must be integer text, or Integer.valueOf throws
            // NumberFormatException.
            LogicalGroupModuleControlFragment.lampService.addCode(Integer.valueOf(lightId).intValue());
        }
        // Key example: slot index 2 in group 5 reads "LAMP_DIM_RGB_MSB_3_X_", then the MAC
        // address, then "_5".
        int id = Integer.valueOf(logicalGroup.getId());
        this.fragment.highlightPreset(this.panel, this.index);
        // Stored x/y registers are split into high and low bytes
        int x1 = LogicalGroupModuleControlFragment.lampSettings.getInt2(new StringBuilder().append("LAMP_DIM_RGB_MSB_").append(this.index + 1).append("_X_").append(ModuleControlActivity.moduleMacAddress).append("_").append(id).toString()) >> 8;
        // Example: a stored value of 4660 (0x1234) gives a high byte of 0x12 = 18 from the shift
        // above, and a low byte of 0x34 = 52 from this mask.
        int x2 = LogicalGroupModuleControlFragment.lampSettings.getInt2(new StringBuilder().append("LAMP_DIM_RGB_MSB_").append(this.index + 1).append("_X_").append(ModuleControlActivity.moduleMacAddress).append("_").append(id).toString()) & 255;
        int y1 = LogicalGroupModuleControlFragment.lampSettings.getInt2(new StringBuilder().append("LAMP_DIM_RGB_MSB_").append(this.index + 1).append("_Y_").append(ModuleControlActivity.moduleMacAddress).append("_").append(id).toString()) >> 8;
        LogicalGroupModuleControlFragment.lampService.setMode((byte) 8, ModuleControlActivity.moduleMacAddress, (byte) -1, 0, x1, x2, y1, LogicalGroupModuleControlFragment.lampSettings.getInt2(new StringBuilder().append("LAMP_DIM_RGB_MSB_").append(this.index + 1).append("_Y_").append(ModuleControlActivity.moduleMacAddress).append("_").append(id).toString()) & 255);
    }
}
