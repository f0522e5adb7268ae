/*
 * Confirm handler of the rename prompt: stores the typed text as the item's value, redraws
 * GroupEditDialog's item list and closes the prompt.
 */
package com.prisara.itemview;

import android.content.DialogInterface;
import android.widget.EditText;

import com.prisara.data.ItemData;

class ItemNameConfirmListener implements DialogInterface.OnClickListener {
    private final EditText nameEdit;
    final ItemEditClickListener owner;
    private final ItemData item;

    ItemNameConfirmListener(ItemEditClickListener itemEditClickListener, EditText edit, ItemData data) {
        owner = itemEditClickListener;
        nameEdit = edit;
        item = data;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String value = nameEdit.getText().toString();
        item.setValue(value);
        // Reached through ItemEditClickListener's owner, the GroupEditDialog; the list shows the
        // new value only after this notify.
        owner.owner.itemAdapter.notifyDataSetChanged();
        dialogInterface.dismiss();
    }
}
