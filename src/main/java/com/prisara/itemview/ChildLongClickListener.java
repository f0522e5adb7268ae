/*
 * Opens a rename dialog when a child row of the group edit list is long-pressed, prefilled with
 * the child's current name. The confirm button passes the typed text, the group name, the group
 * key and the old child name to InsertConfirmListener. The Enter key goes to NewItemKeyListener,
 * which gets the same values plus the dialog itself.
 */
package com.prisara.itemview;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.norvabex.stucchi.aaglight.R;
import com.prisara.common.GroupRegistry;

import java.util.List;
import java.util.Map;

class ChildLongClickListener implements AdapterView.OnItemLongClickListener {
    final GroupEditDialog owner;
    ChildLongClickListener(GroupEditDialog owner) {
        this.owner = owner;
    }
    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // position is a flat index over the visible rows. The list converts it to a packed
        // group/child position, so groupPosition and childPosition only mean something for child
        // rows.
        long packedPosition = owner.groupListView.getExpandableListPosition(position);
        int packedPositionType = ExpandableListView.getPackedPositionType(packedPosition);
        int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
        int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
        switch (packedPositionType) {
            case ExpandableListView.PACKED_POSITION_TYPE_NULL:
                break;
            // Long presses on group headers or on empty space do nothing, yet the method still
            // returns true, which consumes them.
            case ExpandableListView.PACKED_POSITION_TYPE_GROUP:
                break;
            case ExpandableListView.PACKED_POSITION_TYPE_CHILD:
                // Group name, key and child name are resolved here, the same way
                // ChildClickListener does it.
                List<String> groupNames = GroupRegistry.instance.getGroupNames();
                String groupName = groupNames.get(groupPosition);
                String itemKey = GroupRegistry.instance.getGroupKey(groupName);
                List<Map<String, String>> items = (List<Map<String, String>>) owner.children.get(groupPosition);
                Map<String, String> item = items.get(childPosition);
                String itemName = item.get("CHILD_NAME");
                final EditText input = new EditText(owner.itemView.activity);
                AlertDialog.Builder attr = new AlertDialog.Builder(owner.itemView.activity);
                attr.setTitle(owner.itemView.activity.getString(R.string.composer_dialog_insert_item_name));
                attr.setView(input);
                attr.setPositiveButton(owner.itemView.activity.getString(R.string.composer_dialog_button_confirm), new InsertConfirmListener(this, input, groupName, itemKey, itemName));
                attr.setNegativeButton(owner.itemView.activity.getString(R.string.composer_dialog_button_cancel), new InsertCancelListener(this));
                // The dialog is built before the key listener is attached because
                // NewItemKeyListener needs the dialog instance.
                AlertDialog dialog = attr.create();
                input.setText(itemName);
                // Puts the cursor after the prefilled name, e.g. at index 5 for "Relay".
                input.setSelection(input.getText().length());
                input.setOnKeyListener(new NewItemKeyListener(this, input, groupName, itemKey, itemName, dialog));
                dialog.show();
                break;
        }
        return true;
    }
}
