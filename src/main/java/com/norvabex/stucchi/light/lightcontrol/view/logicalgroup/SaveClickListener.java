/*
 * Saves the edit screen's group when it has a name and at least one selected lamp. A new group is
 * written into the next free settings slot and gets the highest position plus one. It is then
 * added as a LogicalGroupItem to ModuleControlActivityCtrl.getGroups(). An edited group overwrites
 * the slot found by its old name and updates its in-memory item. Slot keys are built from
 * ModuleControlActivityCtrl.moduleMacAddress. The final position flag uses the edit activity's
 * networkMac.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import android.os.Handler;
import android.view.View;

import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.homepage.activity.ModuleControlActivityCtrl;
import com.norvabex.stucchi.light.lightcontrol.view.item.LightModel;

import java.util.List;

class SaveClickListener implements View.OnClickListener {
    final LogicalGroupEditActivity activity;

    SaveClickListener(final LogicalGroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final String name = activity.nameEdit.getText().toString();

        final List targets = activity.collectSelectedLamps();

        // If no lamp is selected or the name is empty, nothing is saved and the screen stays open.
        if ((targets.size() > 0) && (name.length() > 0)) {
            // The stored count is also the index of the next free slot. With 3 groups, a new group
            // goes into slot 3.
            final int groupAmount = LogicalGroupEditActivity.deviceController.getInt2("LAMP_VIRTUAL_GROUP_" + ModuleControlActivityCtrl.moduleMacAddress);

            if (activity.editingItem == null) {
                // Store the new group
                LogicalGroupEditActivity.deviceController.putString("LAMP_VIRTUAL_NAME_" + ModuleControlActivityCtrl.moduleMacAddress + groupAmount, name.toString());
                LogicalGroupEditActivity.deviceController.putInt("LAMP_VIRTUAL_IN_GROUP_" + ModuleControlActivityCtrl.moduleMacAddress + groupAmount, targets.size());
                LogicalGroupEditActivity.deviceController.putInt("LAMP_VIRTUAL_DIM_VALUE_" + ModuleControlActivityCtrl.moduleMacAddress + groupAmount, 0);
                // Each lamp label must parse as a decimal integer.
                for (int ind = 0; ind < targets.size(); ind++) {
                    LogicalGroupEditActivity.deviceController.putInt("LAMP_VIRTUAL_" + ModuleControlActivityCtrl.moduleMacAddress + groupAmount + "_" + ind, Integer.valueOf(((LightModel) targets.get(ind)).getLabel()));
                }

                // update position
                int maximum = 0;
                // Only non-empty slots count toward the maximum. For example, positions 1, 3 and 2
                // give a maximum of 3, so the new slot gets 4.
                for(int i = 0; i < groupAmount; i++){
                    // find max position
                    String storedName = LogicalGroupEditActivity.deviceController.getString2("LAMP_VIRTUAL_NAME_" + ModuleControlActivityCtrl.moduleMacAddress + i);
                    if(!storedName.equals("")){
                        final int position = LogicalGroupEditActivity.deviceController.getInt2("LAMP_VIRTUAL_POSITION_" + ModuleControlActivityCtrl.moduleMacAddress + "_" + i);
                        if(position > maximum){
                            maximum = position;
                        }
                    }
                }
                LogicalGroupEditActivity.deviceController.putInt("LAMP_VIRTUAL_POSITION_" + ModuleControlActivityCtrl.moduleMacAddress + "_" + groupAmount, maximum + 1);

                // The count is raised only after every key of the new slot is written.
                LogicalGroupEditActivity.deviceController.putInt("LAMP_VIRTUAL_GROUP_" + ModuleControlActivityCtrl.moduleMacAddress, groupAmount + 1);

                int nextSceneId = activity.nextSceneId();

                // The new item gets its id from nextSceneId, brightness 0 and order 0.
                // DimLevelList becomes its sensors list and SeekLevelList its scenes list.
                activity.editingItem = new LogicalGroupItem(nextSceneId, name, 0, 0,
                        new DimLevelList(this),
                        new SeekLevelList(this),
                        targets);

                // new item
                ModuleControlActivityCtrl.getGroups().add(activity.editingItem);
            } else {
                // edit old item
                final String oldName = activity.editingItem.getName();
                for(int i = 0; i < groupAmount; i++){
                    final String storedName = LogicalGroupEditActivity.deviceController.getString2("LAMP_VIRTUAL_NAME_" + ModuleControlActivityCtrl.moduleMacAddress + i);
                    // Only the first slot with the old name is rewritten. If no slot matches,
                    // nothing is stored, though the in-memory item is still updated below.
                    if(storedName.equals(oldName)) {
                        // Update name and size in group
                        LogicalGroupEditActivity.deviceController.putString("LAMP_VIRTUAL_NAME_" + ModuleControlActivityCtrl.moduleMacAddress + i, name.toString());
                        LogicalGroupEditActivity.deviceController.putInt("LAMP_VIRTUAL_IN_GROUP_" + ModuleControlActivityCtrl.moduleMacAddress + i, targets.size());
                        // An edit resets the stored dim value to 0.
                        LogicalGroupEditActivity.deviceController.putInt("LAMP_VIRTUAL_DIM_VALUE_" + ModuleControlActivityCtrl.moduleMacAddress + i, 0);
                        for (int ind = 0; ind < targets.size(); ind++) {
                            LogicalGroupEditActivity.deviceController.putInt("LAMP_VIRTUAL_" + ModuleControlActivityCtrl.moduleMacAddress + i + "_" + ind, Integer.valueOf(((LightModel) targets.get(ind)).getLabel()));
                        }
                        break;
                    }
                }

                // update edited item
                activity.editingItem.setName(name);
                // The same editingItem object is modified, so the list holding it shows the new
                // name after a redraw.
                activity.editingItem.setItems(targets);
            }

            // Writes 30 to the per-network position key. DeleteRunnable writes 20 to the same key.
            LogicalGroupEditActivity.deviceController.putInt("LAMP_VIRTUAL_POSITION_" + activity.networkMac, 30);

            LayoutUtils.hideKeyboard(activity);
            // EditBackRunnable runs 70 ms later, after the keyboard hide has been requested.
            new Handler().postDelayed(new EditBackRunnable(this), 70);
        }
    }
}
