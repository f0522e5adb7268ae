/*
 * Routes the list screen's back button to the activity's normal back handling by calling
 * onBackPressed on click.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import android.view.View;

class ListBackClickListener implements View.OnClickListener {
    final LogicalGroupListActivity activity;

    ListBackClickListener(LogicalGroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
