/*
 * Handles one group's slider in the scene list. Moving it updates the group's brightness and the
 * row's percentage text. For user moves, it loads that group's lamp labels into the command
 * service's code list when a different group is touched, then sends the scaled level from a
 * background thread. Releasing it writes each lamp's stored dim value, sends the level again on
 * the calling thread and saves it per module and group.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.light.lightcontrol.view.item.LightModel;
import com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem;

class GroupSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ModuleControlActivityLogicalGroupScene scene;
    private final LogicalGroupItem  group;

    GroupSeekBarListener(ModuleControlActivityLogicalGroupScene scene,
                         LogicalGroupItem group) {
        this.scene = scene;
        this.group = group;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        //set the changes on item
        group.setBrightness(progress);
        //update text into view
        ViewGroup itemGroup = (ViewGroup)seekBar.getParent();
        // Relies on the row layout keeping the percentage TextView as the third child of the seek
        // bar's parent.
        TextView itemtextbrightness = (TextView)itemGroup.getChildAt(2);
        itemtextbrightness.setText(group.getBrightness()+"%");

        try {
            if (fromUser) {
                //if group changes I add the new lamps to broadcast
                if (scene.selectedGroupId != group.getId()){
                    scene.commandService.clearCodes();
                    scene.selectedGroupId = group.getId();
                    for (byte i = 0; i < group.getItems().size(); i++) {
                        LightModel elem = (LightModel) group.getItems().get(i);
                        String strLabel = elem.getLabel();
                        // Labels are parsed as decimal lamp addresses; a label that does not parse
                        // throws, and the surrounding catch absorbs it.
                        scene.commandService.addCode(Integer.valueOf(strLabel));
                    }
                }
                // send the broadcast for the selected fixtures
                final int dimLVL;
                // Scales the slider value by 2.5, e.g. 40 becomes 100; 0 is sent as 0.
                if (progress > 0){dimLVL = (int)(seekBar.getProgress() *2.5); }
                else {dimLVL = progress;}
                new Thread(new DimCommandTask( this, dimLVL )).start();
            }
        } catch (Exception exc) {	}
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {	
        int dimLVL;
        // Same +150 offset as the broadcast slider, which loadGroups subtracts: 40 is stored as
        // 190.
        if (seekBar.getProgress() > 0){dimLVL = seekBar.getProgress() + 150;}
        else {dimLVL= seekBar.getProgress();}
        for (byte i = 0; i < group.getItems().size(); i++) {
            LightModel elem = (LightModel) group.getItems().get(i);
            String strLabel = elem.getLabel();
            scene.dimmingValues[Integer.valueOf(strLabel)] = dimLVL;
        }
        //send the broadcast to all lamps connected into the group selected
        scene.commandService.setMode((byte)6, scene.moduleMacAddress,
                (byte) 0xFF, (int)(seekBar.getProgress() *2.5), 0, 0, 0, 0);
        scene.preferences.putInt("LAMP_VIRTUAL_DIM_VALUE_" + scene.moduleMacAddress + group.getId(), (int)(seekBar.getProgress()*2.5));
    }
}
