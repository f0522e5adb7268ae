/*
 * Drives the broadcast slider of the scene activity. While the thumb moves, it pushes the level
 * into every group and sends one command with the value scaled by 2.5. On release, it also writes
 * each lamp's stored dim value and saves the raw level. All the state it touches lives on the
 * activity passed in, so that activity's groups, dimmingValues, preferences and commandService
 * must be set up first.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import android.widget.SeekBar;

import com.norvabex.stucchi.light.lightcontrol.view.item.LightModel;
import com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem;

class BroadcastSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ModuleControlActivityLogicalGroupScene scene;

    BroadcastSeekBarListener(ModuleControlActivityLogicalGroupScene scene) {
        this.scene = scene;
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        scene.broadcastProgress = progress;
        for (Object element : scene.groups) {
            LogicalGroupItem elem = (LogicalGroupItem) element;
            elem.setBrightness(scene.broadcastProgress);
        }

        try {
            scene.commandService.setMode((byte) 0x01, scene.moduleMacAddress,
                    (byte) 0x41, (int) (seekBar.getProgress() * 2.5), 0, 0, 0, 0);
        } catch (Exception e) {

        }

        // Redraws the broadcast bar and its percentage text from broadcastProgress, and notifies
        // the adapter so the group rows show the new brightness.
        scene.refreshViews();
    }

    public void onStopTrackingTouch(SeekBar seekBar) {

        try {
            for (Object element : scene.groups) {
                LogicalGroupItem elem = (LogicalGroupItem) element;
                elem.setBrightness(seekBar.getProgress());
                int dimLVL;
                if (seekBar.getProgress() > 0) {
                    // Stored values carry a 150 offset that loadGroups subtracts again: a progress
                    // of 40 is stored as 190, while 0 stays 0.
                    dimLVL = seekBar.getProgress() + 150;
                } else {
                    dimLVL = seekBar.getProgress();
                }
                // Every lamp of each group gets its stored value updated, found by its label used
                // as an address.
                for (Object item : elem.getItems()) {
                    String strLabel = ((LightModel) item).getLabel();
                    scene.dimmingValues[Integer.valueOf(strLabel)] = dimLVL;
                }
            }
            // Saves the unscaled progress, e.g. 40, while the command below carries 40 * 2.5 =
            // 100.
            scene.preferences.putInt("LAMP_DIM_BROADCAST" + scene.moduleMacAddress, seekBar.getProgress());
            scene.commandService.setMode((byte) 0x01, scene.moduleMacAddress,
                    (byte) 0x41, (int) (seekBar.getProgress() * 2.5), 0, 0, 0, 0);
        } catch (Exception exc) {
        }
    }
}
