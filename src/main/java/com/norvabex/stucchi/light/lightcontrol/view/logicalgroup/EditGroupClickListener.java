/*
 * Opens LogicalGroupEditActivity for an existing group, passing the network MAC and the row's
 * position as itemModelIndex.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import android.content.Intent;
import android.view.View;

class EditGroupClickListener implements View.OnClickListener {
    final LogicalGroupListAdapter adapter;
    private final int position;

    EditGroupClickListener(LogicalGroupListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Open the logical group edit activity
        Intent intent = new Intent(adapter.activity,LogicalGroupEditActivity.class);
        intent.putExtra("NetWorkMac",adapter.activity.networkMac);
        // The position is captured when the adapter binds the row, so it is the index the row had
        // at that moment.
        intent.putExtra("itemModelIndex", position);
        adapter.activity.startActivity(intent);
    }
}
