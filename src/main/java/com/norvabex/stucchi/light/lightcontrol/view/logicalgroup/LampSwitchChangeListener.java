/*
 * Keeps a lamp row's on flag and title color in step with its switch, reacting only when fromTouch
 * is true.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import android.graphics.Color;

import com.norvabex.stucchi.customswitch.CheckedChangeListener;
import com.norvabex.stucchi.customswitch.CustomSwitch;

class LampSwitchChangeListener implements CheckedChangeListener {
    final LogicalGroupEditAdapter adapter;
    private final LampItem item;
    private final EditItemViewHolder holder;

    LampSwitchChangeListener(LogicalGroupEditAdapter adapter, LampItem item, EditItemViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CustomSwitch customSwitch, boolean isChecked,
                                 boolean fromTouch) {
        if(fromTouch) {
            item.setOn(isChecked);
            // Green marks a switched-on lamp; otherwise the color shows brightness, red at 250 or
            // above and white below, matching LampItemClickListener.
            if (item.isOn()) {
                holder.titleView.setTextColor(Color.GREEN);
            } else {
            	if (item.getBrightness()>=250) {
                    holder.titleView.setTextColor(Color.RED);
            	} else {
                    holder.titleView.setTextColor(Color.WHITE);
            	}
            }
        }
    }
}
