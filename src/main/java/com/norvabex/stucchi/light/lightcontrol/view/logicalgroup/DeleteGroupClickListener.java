/*
 * Handles a row's delete button by asking for confirmation first: it opens a ConfirmDialog titled
 * with the group's name and hooks its second button to a DeleteGroupRunnable, which does the
 * actual removal.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import android.view.View;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.light.lightcontrol.view.dialog.ConfirmDialog;

class DeleteGroupClickListener implements View.OnClickListener {
    final LogicalGroupListAdapter adapter;
    private final LogicalGroupItem item;

    DeleteGroupClickListener(LogicalGroupListAdapter adapter, LogicalGroupItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
    	// The dialog is shown before its texts and action are set, so the calls below change a
    	// dialog that is already visible.
    	ConfirmDialog dialog = new ConfirmDialog(adapter.activity);
    	dialog.show();
    	  	
        // Ask user to confirm deletion
        dialog.setTitleText(adapter.activity.getString(R.string.light_control_activity_logical_group_list_dialog_delete_group_title)+" \""+item.getName()+"\"?");
        dialog.setButton1Text(adapter.activity.getString(R.string.light_control_activity_logical_group_list_dialog_delete_group_button_left));
        dialog.setButton2Text(adapter.activity.getString(R.string.light_control_activity_logical_group_list_dialog_delete_group_button_right));
        // Only the second button gets an action in this method; the first is given just its label.
        dialog.setButton2Action(new DeleteGroupRunnable(this,item));
    }
}
