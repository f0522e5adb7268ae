/*
 * Switches from the group list controller to the editor: a background thread runs
 * SendLampStatesRunnable while the editor starts with the network MAC and the current activity
 * finishes.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import android.content.Intent;
import android.view.View;

class OpenEditClickListener implements View.OnClickListener {
    final LogicalGroupListActivityCtrl ctrl;

    OpenEditClickListener(LogicalGroupListActivityCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public void onClick(View v) {
        // Open the logical group edit activity
    	new Thread(new SendLampStatesRunnable(this)).start();
    	Intent intent = new Intent(ctrl,LogicalGroupEditActivity.class);
        intent.putExtra("NetWorkMac",ctrl.networkMac);
        ctrl.startActivity(intent);
        ctrl.finish();
    }
}
