/*
 * Click handler that opens LogicalGroupControlActivityCtrl for broadcast control, passing the
 * controller's group type, the fixed name "Broadcast" and the shared module MAC as intent extras.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.Intent;
import android.view.View;

class BroadcastClickListener implements View.OnClickListener {
    final ModuleControlActivityCtrl controller;

    BroadcastClickListener(final ModuleControlActivityCtrl controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent(controller, LogicalGroupControlActivityCtrl.class);
        // Control type 0 marks a broadcast launch; the group and single-lamp listeners launch the
        // same activity with 1 and 2.
        intent.putExtra("CONTROL_TYPE", 0);
        intent.putExtra("DEVICE_TYPE", controller.groupType);
        intent.putExtra("DEVICE_NAME", "Broadcast");
        intent.putExtra("NetWorkMac", ModuleControlActivityCtrl.moduleMacAddress);
        controller.startActivity(intent);
    }
}
