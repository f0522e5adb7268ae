/*
 * Expandable list adapter for the group edit dialog. It paints the child at the owner's
 * selectedIndex/editIndex with the highlight color and every other child transparent.
 */
package com.prisara.itemview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleExpandableListAdapter;

import java.util.List;

class HighlightedExpandableAdapter extends SimpleExpandableListAdapter {
    final GroupEditDialog owner;
    HighlightedExpandableAdapter(GroupEditDialog owner, Context context, List list, int i, String[] strings, int[] ints, List list1, int i1, String[] strings1, int[] ints1) {
        super(context, list, i, strings, ints, list1, i1, strings1, ints1);
        this.owner = owner;
    }
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Passing null instead of convertView inflates a fresh row on every call instead of
        // reusing one.
        View childView = super.getChildView(groupPosition, childPosition, isLastChild, null, parent);
        // Both branches set the background, so a rebind always shows the current selection,
        // including after it is cleared to -1/-1.
        if (groupPosition == owner.selectedIndex && childPosition == owner.editIndex) {
            childView.setBackgroundColor(Color.rgb(138, 198, 116));
        }
        else {
            childView.setBackgroundColor(Color.TRANSPARENT);
        }
        return childView;
    }
}
