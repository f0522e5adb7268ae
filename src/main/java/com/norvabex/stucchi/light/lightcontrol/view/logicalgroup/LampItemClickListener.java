/*
 * Toggles one lamp in the group editor when its icon is tapped. Brightness flips between 0 and
 * 254, with 250 as the on threshold. The command goes straight to the editor's static lamp
 * service, and then the edit list is redrawn.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import android.graphics.Color;
import android.view.View;

class LampItemClickListener implements View.OnClickListener {
    final LogicalGroupEditAdapter adapter;
    private final LampItem item;
    private final EditItemViewHolder holder;

    LampItemClickListener(LogicalGroupEditAdapter adapter, LampItem item, EditItemViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (item.isOn()) {
        	if(item.getBrightness()>=250) {
        		item.setBrightness(0);
        	} else {
        		item.setBrightness(254);
        	}
        } else {
        	// When the switch is off, the title color follows the new state: red when lit and
        	// white when dark.
        	if (item.getBrightness()>=250) {
                holder.titleView.setTextColor(Color.WHITE);
                item.setBrightness(0);
        	} else {
                holder.titleView.setTextColor(Color.RED);
                item.setBrightness(254);
        	}
        }
        int lampIndex = Integer.valueOf(item.getIndex());
        // Lamp addresses sent are the item index plus one, e.g. index 0 is sent as 1.
        LogicalGroupEditActivity.lampService.setMode((byte)1,adapter.activity.networkMac,(byte)(lampIndex+1),item.getBrightness(),0,0,0,0);
        adapter.activity.lampAdapter.notifyDataSetChanged();
    }
}
