/*
 * Confirm-button handler for the child rename dialog. It builds an ItemData from the typed value
 * and the stored group name, key and child name. It adds that item to the owner's item list unless
 * an equal one is already there, then refreshes the list.
 */
package com.prisara.itemview;

import android.content.DialogInterface;
import android.widget.EditText;

import com.prisara.data.ItemData;
import com.prisara.factory.ItemFactory;

import java.util.List;

class InsertConfirmListener implements DialogInterface.OnClickListener {
    final ChildLongClickListener owner;
    private final EditText input;
    private final String groupName;
    private final String itemKey;
    private final String childName;
    InsertConfirmListener(ChildLongClickListener owner, EditText input, String groupName, String itemKey, String childName) {
        this.owner = owner;
        this.input = input;
        this.groupName = groupName;
        this.itemKey = itemKey;
        this.childName = childName;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value = input.getText().toString();
        // Passes count 0 and the typed text as the value.
        ItemData data = ItemFactory.instance.createDataItem(groupName, itemKey, childName, value, 0, false);
        List items = owner.owner.items;
        // contains relies on ItemData.equals, so an equal item is not added twice. The adapter is
        // notified in either case.
        if (!items.contains(data))
            items.add(data);
        owner.owner.itemAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
