/*
 * Long-click handler that only returns true, which tells Android the long click was consumed, so
 * no ordinary click follows it.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.View;

class GroupLongClickListener implements View.OnLongClickListener {
    final LogicalGroupControlActivityCtrl controller;

    GroupLongClickListener(final LogicalGroupControlActivityCtrl controller) {
        this.controller = controller;
    }

    @Override public boolean onLongClick(final View view) {
        return true;
    }


}
