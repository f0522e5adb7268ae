/*
 * Click handler that dims the add-group button, opens LogicalGroupListActivity for the module MAC
 * and, five seconds later, restores the button through LogicalGroupListResetTask.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupListActivity;

class LogicalGroupListClickListener implements View.OnClickListener {
    final ModuleControlActivity activity;

    LogicalGroupListClickListener(final ModuleControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // Alpha 0.2 is the pressed look; the delayed task sets it back to 1.0.
        activity.addGroupButton.setAlpha(0.2F);
        final Intent intent = new Intent(activity, LogicalGroupListActivity.class);
        intent.putExtra("NetWorkMac", ModuleControlActivity.moduleMacAddress);
        activity.startActivity(intent);
        (new Handler()).postDelayed(new LogicalGroupListResetTask(this), 5000L);
    }
}
