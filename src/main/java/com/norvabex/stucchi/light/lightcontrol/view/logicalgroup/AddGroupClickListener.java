/*
 * Starts the group editor for a new group: on click it opens LogicalGroupEditActivity and passes
 * the list activity's network MAC.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import android.content.Intent;
import android.view.View;

class AddGroupClickListener implements View.OnClickListener {
    final LogicalGroupListActivity activity;

    AddGroupClickListener(LogicalGroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This called when add new group button is touched
        Intent intent = new Intent(activity,LogicalGroupEditActivity.class);
        // Unlike EditGroupClickListener, no itemModelIndex extra is added here.
        intent.putExtra("NetWorkMac",activity.networkMac);
        activity.startActivity(intent);
    }
}
