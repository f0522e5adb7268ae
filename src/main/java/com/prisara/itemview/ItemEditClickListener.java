/*
 * Opens a rename prompt for the tapped row of GroupEditDialog's items list, with confirm, cancel
 * and key handlers bound to that item.
 */
package com.prisara.itemview;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.norvabex.stucchi.aaglight.R;
import com.prisara.data.ItemData;

class ItemEditClickListener implements AdapterView.OnItemClickListener {
    final GroupEditDialog owner;

    ItemEditClickListener(GroupEditDialog groupEditDialog) {
        owner = groupEditDialog;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        // Position i indexes items directly, because that list backs the item adapter.
        final ItemData item = (ItemData) owner.items.get(i);
        final EditText edit = new EditText(owner.itemView.activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.itemView.activity);
        builder.setTitle(owner.itemView.activity.getString(R.string.composer_dialog_insert_item_name));
        builder.setView(edit);
        builder.setPositiveButton(owner.itemView.activity.getString(R.string.composer_dialog_button_confirm),
                new ItemNameConfirmListener(this, edit, item));
        builder.setNegativeButton(owner.itemView.activity.getString(R.string.composer_dialog_button_cancel),
                new DismissClickListener2(this));
        AlertDialog dialog = builder.create();
        // The text is filled in after create but before show, and the cursor is placed at the end
        // so typing appends.
        edit.setText(item.getValue());
        edit.setSelection(edit.getText().length());
        // The key listener gets the built dialog, so EnterKeyListener can act on the dialog as
        // well as on the item.
        edit.setOnKeyListener(new EnterKeyListener(this, edit, item, dialog));
        dialog.show();
    }
}
