/*
 * Selects the group at the stored index in the controller's groups list on long press, returning
 * true to consume the click.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import android.view.View;

class GroupLongClickListener implements View.OnLongClickListener {
    final LogicalGroupListActivityCtrl ctrl;
    private final int index;

    GroupLongClickListener(LogicalGroupListActivityCtrl ctrl, int index) {
        this.ctrl = ctrl;
        this.index = index;
    }

    @Override
    public boolean onLongClick(View view) {
        ctrl.selectItem((LogicalGroupItem) ctrl.groups.get(index));
        return true;
    }
}
