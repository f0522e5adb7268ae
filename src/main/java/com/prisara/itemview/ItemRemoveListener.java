/*
 * A long click on an item row removes it from GroupEditDialog's copy of the items and redraws the
 * list.
 */
package com.prisara.itemview;

import android.view.View;
import android.widget.AdapterView;

class ItemRemoveListener implements AdapterView.OnItemLongClickListener {
    final GroupEditDialog owner;

    ItemRemoveListener(GroupEditDialog groupEditDialog) {
        owner = groupEditDialog;

    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int i, long l) {
        owner.items.remove(i);
        owner.itemAdapter.notifyDataSetChanged();
        // Returning true consumes the long press, so the row's click handler (rename) does not
        // also run.
        return true;
    }
}
