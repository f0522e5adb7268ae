/*
 * Delete button handler for GroupEditDialog: it closes the edit dialog first, then asks the item
 * view to confirm deletion.
 */
package com.prisara.itemview;

import android.view.View;

class GroupCancelClickListener implements View.OnClickListener {
    final GroupEditDialog owner;

    GroupCancelClickListener(GroupEditDialog groupEditDialog) {
        owner = groupEditDialog;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();
        owner.itemView.confirmDelete();
    }
}
