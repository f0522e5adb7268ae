/*
 * Click handler that opens LogicalGroupControlActivityCtrl for one logical group, passing control
 * type 1, the controller's classification of the group, its name, its position in the shared
 * static group list and the module MAC.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.Intent;
import android.view.View;

import com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem;

class GroupOpenClickListener implements View.OnClickListener {
    private final LogicalGroupItem group;
    final ModuleControlActivityCtrl controller;

    GroupOpenClickListener(final ModuleControlActivityCtrl controller, final LogicalGroupItem group) {
        this.controller = controller;
        this.group = group;
    }

    @Override
    public void onClick(final View v) {
        final Intent intent = new Intent(controller, LogicalGroupControlActivityCtrl.class);
        intent.putExtra("CONTROL_TYPE", 1);
        intent.putExtra("DEVICE_TYPE", controller.classifyGroup(group));
        intent.putExtra("DEVICE_NAME", group.getName());
        // indexOf matches with equals and gives -1 when the group is no longer in the list, and
        // that -1 is what gets sent.
        intent.putExtra("GROUP_INDEX", ModuleControlActivityCtrl.groups.indexOf(group));
        intent.putExtra("NetWorkMac", ModuleControlActivityCtrl.moduleMacAddress);
        controller.startActivity(intent);
    }
}
