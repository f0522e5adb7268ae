/*
 * Long-press handler for one preset slot of a logical group panel. It loads the group's lights
 * into ColorChooserActivity's static state. It then opens that activity for a result with the
 * slot's stored values, the group's position and id, and the slot's x/y registers. The result
 * returns to the fragment, which starts the activity. Returning true consumes the press, so no
 * click follows.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.content.Intent;
import android.view.View;

import com.norvabex.stucchi.flowlayout.ExpandablePanelLayout;
import com.norvabex.stucchi.homepage.activity.ModuleControlActivity;
import com.norvabex.stucchi.light.lightcontrol.view.item.LightModel;
import com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem;

import java.io.Serializable;

class LogicalGroupPresetLongClickListener implements View.OnLongClickListener {
    final LogicalGroupModuleControlFragment fragment;
    private final ExpandablePanelLayout panel;
    private final int index;
    private final String[] names;

    LogicalGroupPresetLongClickListener(LogicalGroupModuleControlFragment logicalGroupModuleControlFragment, ExpandablePanelLayout expandablePanelLayout, int i, String[] strArr) {
        this.fragment = logicalGroupModuleControlFragment;
        this.panel = expandablePanelLayout;
        this.index = i;
        this.names = strArr;
    }

    @Override
    public boolean onLongClick(View view) {
        LogicalGroupItem logicalGroup = (LogicalGroupItem) this.panel.getTag();
        // Clearing and refilling happen before startActivityForResult, so the chooser starts with
        // this group's lights.
        ColorChooserActivity.removeAllColor();
        for (byte i = (byte) 0; i < logicalGroup.getItems().size(); i = (byte) (i + 1)) {
            ColorChooserActivity.addColor(Integer.valueOf(((LightModel) logicalGroup.getItems().get(i)).getLabel()).intValue());
        }
        Intent intent = new Intent(this.fragment.getActivity(), ColorChooserActivity.class);
        // indexOf gives -1 when the group is not in the shared logicalGroups list.
        intent.putExtra("itemModelIndex", LogicalGroupModuleControlFragment.logicalGroups.indexOf(logicalGroup));
        intent.putExtra("colorX", (Serializable) logicalGroup.getSensors().get(this.index));
        intent.putExtra("colorY", (Serializable) logicalGroup.getScenes().get(this.index));
        intent.putExtra("presetIndex", this.index);
        intent.putExtra("oldImageIndex", this.index);
        // Intent extras keep the last value put under a key, so this choice, not the earlier put,
        // sets presetIndex. Asset-path icons keep the slot index; other icons send 7.
        if (this.names[this.index].contains("module_control/")) {
            intent.putExtra("presetIndex", this.index);
        } else {
            intent.putExtra("presetIndex", 7);
        }
        intent.putExtra("groupItem", false);
        intent.putExtra("virtualGroupItem", true);
        // The broadcast listener sends a fixed address, but this one is derived from the group id
        // as getId() + 1.
        intent.putExtra("addressLight", logicalGroup.getId() + 1);
        intent.putExtra("macAddress", ModuleControlActivity.moduleMacAddress);
        intent.putExtra("xRegister", LogicalGroupModuleControlFragment.lampSettings.getInt2(new StringBuilder().append("LAMP_DIM_RGB_MSB_").append(this.index + 1).append("_X_").append(ModuleControlActivity.moduleMacAddress).append("_").append(logicalGroup.getId()).toString()));
        // The keys match the ones the tap listener reads for the same slot and group, such as
        // "LAMP_DIM_RGB_MSB_1_Y_" plus the MAC address and "_" plus the id.
        intent.putExtra("yRegister", LogicalGroupModuleControlFragment.lampSettings.getInt2(new StringBuilder().append("LAMP_DIM_RGB_MSB_").append(this.index + 1).append("_Y_").append(ModuleControlActivity.moduleMacAddress).append("_").append(logicalGroup.getId()).toString()));
        this.fragment.startActivityForResult(intent, 0);
        return true;
    }
}
