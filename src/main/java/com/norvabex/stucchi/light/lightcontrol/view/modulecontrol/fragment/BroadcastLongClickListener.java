/*
 * Long-press handler for one broadcast preset slot. It gathers that slot's stored level, color and
 * x/y register values and opens ColorChooserActivity for a result. The slot index fixed at
 * construction selects both the list entries and the 1-based register keys. The result comes back
 * to the fragment, because the fragment is the one that starts the activity.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.content.Intent;
import android.view.View;

import com.norvabex.stucchi.homepage.activity.ModuleControlActivity;
import com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteRGBSceneLightModel;

import java.io.Serializable;

class BroadcastLongClickListener implements View.OnLongClickListener {
    final BroadcastModuleControlFragment fragment;
    private final int index;

    BroadcastLongClickListener(BroadcastModuleControlFragment broadcastModuleControlFragment, int i) {
        this.fragment = broadcastModuleControlFragment;
        this.index = i;
    }

    @Override
    public boolean onLongClick(View view) {
        // The shared static broadcast item must be a TunableWhiteRGBSceneLightModel, or this cast
        // throws ClassCastException. Its level and color lists must also hold an entry at this
        // index.
        TunableWhiteRGBSceneLightModel tunableWhiteRGBSceneLightModel = (TunableWhiteRGBSceneLightModel) BroadcastModuleControlFragment.broadcastItem;
        Intent intent = new Intent(this.fragment.getActivity(), ColorChooserActivity.class);
        intent.putExtra("itemModelIndex", 0);
        intent.putExtra("colorX", (Serializable) tunableWhiteRGBSceneLightModel.getLevels().get(this.index));
        intent.putExtra("colorY", (Serializable) tunableWhiteRGBSceneLightModel.getColors().get(this.index));
        intent.putExtra("oldImageIndex", this.index);
        // Stored icons are asset paths; anything else is a custom color preset
        if (this.fragment.memoIcons[this.index].contains("module_control/")) {
            intent.putExtra("presetIndex", this.index);
        } else {
            intent.putExtra("presetIndex", 7);
        }
        intent.putExtra("groupItem", false);
        intent.putExtra("addressLight", 0x80);
        intent.putExtra("macAddress", ModuleControlActivity.moduleMacAddress);
        // Register keys are 1-based: slot index 0 reads "LAMP_DIM_RGB_MSB_1_X_B_" followed by the
        // module MAC address.
        intent.putExtra("xRegister", BroadcastModuleControlFragment.lampSettings.getInt2(new StringBuilder().append("LAMP_DIM_RGB_MSB_").append(this.index + 1).append("_X_B_").append(ModuleControlActivity.moduleMacAddress).toString()));
        intent.putExtra("yRegister", BroadcastModuleControlFragment.lampSettings.getInt2(new StringBuilder().append("LAMP_DIM_RGB_MSB_").append(this.index + 1).append("_Y_B_").append(ModuleControlActivity.moduleMacAddress).toString()));
        this.fragment.startActivityForResult(intent, 0);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
