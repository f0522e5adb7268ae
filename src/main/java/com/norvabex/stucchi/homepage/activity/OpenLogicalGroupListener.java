/*
 * Click handler for a lamp row. It opens LogicalGroupControlActivityCtrl again for that single
 * lamp, passing control type 2, the activity's control level for the lamp, its room name, the
 * network MAC and the lamp address.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.Intent;
import android.view.View;

import com.norvabex.stucchi.light.lightcontrol.view.item.LightModel;

class OpenLogicalGroupListener implements View.OnClickListener {

    private final LightModel item;
    final LogicalGroupControlActivityCtrl activity;

    OpenLogicalGroupListener(final LogicalGroupControlActivityCtrl activity, final LightModel item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(final View view) {
        final Intent controlActivityIntent = new Intent(activity, LogicalGroupControlActivityCtrl.class);
        controlActivityIntent.putExtra("CONTROL_TYPE", 2);
        controlActivityIntent.putExtra("DEVICE_TYPE", activity.resolveControlLevel(item));
        controlActivityIntent.putExtra("DEVICE_NAME", item.getRoom());
        controlActivityIntent.putExtra("NetWorkMac", activity.networkMac);
        // The lamp label is parsed as an int address; a non-numeric label throws
        // NumberFormatException out of onClick, and then no activity starts.
        controlActivityIntent.putExtra("AddrLamp", Integer.valueOf(item.getLabel()));
        activity.startActivity(controlActivityIntent);
    }
}
