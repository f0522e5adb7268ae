package com.prisara.itemview;

import android.app.Dialog;
import android.view.View;

import com.prisara.model.GroupItem;

/**
 * Confirm button of the group editor: the group takes the edited name and the edited item list.
 */
class ApplyClickListener implements View.OnClickListener {
    final GroupEditDialog owner;
    private final Dialog dialog;

    ApplyClickListener(GroupEditDialog groupEditDialog, Dialog dialog) {
        owner = groupEditDialog;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        GroupItem group = (GroupItem) owner.itemModel;
        group.setDescription(owner.nameEdit.getText().toString());
        group.setItems(owner.items);
        owner.itemView.refresh();
        dialog.dismiss();
    }
}
