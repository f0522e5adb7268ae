/*
 * Stores 0 as the virtual position for the current network, under LAMP_VIRTUAL_POSITION_ plus its
 * MAC, then leaves the screen via onBackPressed.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import android.view.View;

class ResetPositionClickListener implements View.OnClickListener {
    final LogicalGroupListActivityCtrl ctrl;

    ResetPositionClickListener(LogicalGroupListActivityCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public void onClick(View v) {
    	ctrl.settings.putInt("LAMP_VIRTUAL_POSITION_" + ctrl.networkMac, 0);
        ctrl.onBackPressed();
    }
}
