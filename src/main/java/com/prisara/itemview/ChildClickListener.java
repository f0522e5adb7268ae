/*
 * Toggles the selection of one child row in the group edit dialog's expandable list. It keeps
 * three things in step: the row highlight, the owner's selectedIndex/editIndex pair, and a
 * selected data item. Selecting builds a data item for the tapped child from GroupRegistry and
 * refreshes it. Deselecting, or switching to another child, zeroes the previous item's count and
 * refreshes it before dropping it.
 */
package com.prisara.itemview;

import android.graphics.Color;
import android.view.View;
import android.widget.ExpandableListView;

import com.prisara.common.GroupRegistry;
import com.prisara.factory.ItemFactory;

import java.util.List;
import java.util.Map;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final GroupEditDialog owner;
    ChildClickListener(GroupEditDialog owner) {
        this.owner = owner;
    }
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Clears the highlight on every row currently attached to the list. Rows that are scrolled
        // out get their color again from HighlightedExpandableAdapter, which reads
        // selectedIndex/editIndex when it rebinds them.
        for (int i = 0; i < owner.groupListView.getChildCount(); i++) {
            View item = owner.groupListView.getChildAt(i);
            item.setBackgroundColor(Color.TRANSPARENT);
        }
        // Tapping the already selected child clears the selection.
        if (owner.selectedIndex == groupPosition && owner.editIndex == childPosition) {
            v.setBackgroundColor(Color.TRANSPARENT);
            // The count is zeroed and refreshed before the reference is dropped, so the registry
            // sees the deselected state.
            owner.selectedItem.setCount(0);
            GroupRegistry.instance.refreshItem(owner.selectedItem);
            owner.selectedItem = null;
            owner.selectedIndex = -1;
            owner.editIndex = -1;
        }
        else {
            v.setBackgroundColor(Color.rgb(138, 198, 116));
            // Both indices are stored before the item is built, so a later rebind of this row
            // keeps the highlight.
            owner.selectedIndex = groupPosition;
            owner.editIndex = childPosition;
            List<String> groupNames = GroupRegistry.instance.getGroupNames();
            String groupName = groupNames.get(groupPosition);
            String itemKey = GroupRegistry.instance.getGroupKey(groupName);
            List<Map<String, String>> items = (List<Map<String, String>>) owner.children.get(groupPosition);
            Map<String, String> item = items.get(childPosition);
            String itemName = item.get("CHILD_NAME");
            // A different child was selected before, so its item is reset to count 0 and only one
            // item stays active.
            if (owner.selectedItem != null) {
                owner.selectedItem.setCount(0);
                GroupRegistry.instance.refreshItem(owner.selectedItem);
            }
            owner.selectedItem = ItemFactory.instance.createDataItem(groupName, itemKey, itemName, null, 254, false);
            GroupRegistry.instance.refreshItem(owner.selectedItem);
        }
        // Returning true marks the click as consumed in both branches.
        return true;
    }
}
