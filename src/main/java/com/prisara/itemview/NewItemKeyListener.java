/*
 * Lets Enter in the new item's name field do what the dialog's positive button does, by running an
 * InsertConfirmListener built from the same owner, field, group name and keys.
 */
package com.prisara.itemview;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Adds the new item when Enter is pressed in the name field, the same as confirming the dialog.
 */
class NewItemKeyListener implements View.OnKeyListener {
    final ChildLongClickListener owner;
    private final EditText input;
    private final String groupName;
    private final String itemKey;
    private final String childName;
    private final AlertDialog dialog;

    NewItemKeyListener(ChildLongClickListener owner, EditText input, String groupName, String itemKey, String childName, AlertDialog dialog) {
        this.owner = owner;
        this.input = input;
        this.groupName = groupName;
        this.itemKey = itemKey;
        this.childName = childName;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        boolean handled = false;
        // Only the key-down event counts, so a single press of Enter does not insert twice through
        // its key-up event.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
            new InsertConfirmListener(owner, input, groupName, itemKey, childName).onClick(dialog, AlertDialog.BUTTON_POSITIVE);
            // Returning true consumes the Enter key, so it is not passed on to the text field.
            handled = true;
        }
        return handled;
    }
}
