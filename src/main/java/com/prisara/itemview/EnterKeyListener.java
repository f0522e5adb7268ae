/*
 * Commits an edit dialog's text to an ItemData when Enter is pressed. It then refreshes the list
 * adapter, reached through the owner of ItemEditClickListener, and closes the dialog.
 */
package com.prisara.itemview;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.prisara.data.ItemData;

class EnterKeyListener implements View.OnKeyListener {
    final ItemEditClickListener owner;
    private final EditText input;
    private final ItemData model;
    private final AlertDialog dialog;
    EnterKeyListener(ItemEditClickListener owner, EditText input, ItemData model, AlertDialog dialog) {
        this.owner = owner;
        this.input = input;
        this.model = model;
        this.dialog = dialog;
    }
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        boolean handled = false;
        // Only the key-down of Enter acts, so one press does not save twice. Every other key
        // returns false and reaches the EditText as normal.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
            String value = input.getText().toString();
            model.setValue(value);
            // The model is updated first so the refreshed adapter shows the new value.
            owner.owner.itemAdapter.notifyDataSetChanged();
            dialog.dismiss();
            handled = true;
        }
        return handled;
    }
}
