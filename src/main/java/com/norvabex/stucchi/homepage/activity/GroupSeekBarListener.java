/*
 * Seek bar listener for one logical group row. Each change updates the group's brightness and the
 * row's percentage label; a user drag points the scan service at the group's lamps and sends the
 * scaled level on a new thread through GroupSendTask. Releasing the bar sends the level again on
 * the calling thread and stores the scaled value in lamp settings, keyed by module MAC plus group
 * id.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.light.lightcontrol.view.item.LightModel;
import com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem;

class GroupSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final ModuleControlActivityCtrl controller;
    private final LogicalGroupItem group;

    GroupSeekBarListener(final ModuleControlActivityCtrl controller, final LogicalGroupItem group) {
        this.controller = controller;
        this.group = group;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        group.setBrightness(progress);
        final ViewGroup listItem = (ViewGroup) seekBar.getParent();
        // The row layout must keep the percentage TextView as child 2 of the seek bar's parent, or
        // this cast fails.
        final TextView itemPercent = (TextView) listItem.getChildAt(2);
        itemPercent.setText(group.getBrightness() + "%");

        try {
            // Programmatic setProgress calls (fromUser false) only update the label, so rebinding
            // a row sends nothing.
            if (fromUser) {
                // re-target the lamps only when another group is being dimmed
                if (ModuleControlActivityCtrl.selectedIndex != group.getId()) {
                    // The code list is cleared and refilled only on a switch to another group;
                    // later drags on the same group reuse the codes already added.
                    ModuleControlActivityCtrl.scanService.clearCodes();
                    ModuleControlActivityCtrl.selectedIndex = group.getId();

                    // The targets are rebuilt from the group's lamp labels. A label that does not
                    // parse throws, and the catch below swallows it after selectedIndex has
                    // already changed.
                    for (byte index = 0; index < group.getItems().size(); index++) {
                        final LightModel item = (LightModel) group.getItems().get(index);
                        final int itemId = Integer.valueOf(item.getLabel());
                        ModuleControlActivityCtrl.scanService.addCode(itemId);
                    }
                }

                // Each progress event starts a fresh thread, so the send does not run on the
                // thread that delivers the seek bar callbacks.
                final Thread sendThread = new Thread(new GroupSendTask(this, seekBar));
                sendThread.start();
            }
        } catch (final Exception e) {
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        final LogicalGroupItem logicalGroupItem = group;
        ModuleControlActivityCtrl.scanService.setMode((byte) 6, ModuleControlActivityCtrl.moduleMacAddress, (byte) -1, (int) (seekBar.getProgress() * 2.5), 0, 0, 0, 0);
        // The stored value is scaled: progress 40 is stored as 100, and progress 37 as 92 after
        // the int cast truncates 92.5.
        ModuleControlActivityCtrl.lampSettings.putInt("LAMP_VIRTUAL_DIM_VALUE_" + ModuleControlActivityCtrl.moduleMacAddress + logicalGroupItem.getId(), (int) (seekBar.getProgress() * 2.5));
    }
}
