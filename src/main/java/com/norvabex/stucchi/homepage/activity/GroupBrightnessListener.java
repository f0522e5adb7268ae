/*
 * Seek bar listener for brightness. During a user drag it stores the value, loads the control
 * service's address list for a group (controlType 1) or a single lamp (2), leaving the list alone
 * for other types, and sends the level from a new thread via SendBrightnessTask. On release it
 * sends the final level with mode 6, stores it on each group lamp and refreshes the controller's
 * views. Exceptions in either callback are swallowed.
 */
package com.norvabex.stucchi.homepage.activity;

import android.widget.SeekBar;

import com.norvabex.stucchi.light.lightcontrol.view.item.LightModel;

import java.util.List;

class GroupBrightnessListener implements SeekBar.OnSeekBarChangeListener {

    final LogicalGroupControlActivityCtrl controller;


    GroupBrightnessListener(final LogicalGroupControlActivityCtrl controller) {
        this.controller = controller;
    }

    @Override public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        this.controller.dimmingValue = progress;
        try {
            if (fromUser) {
                if (this.controller.controlType == 1) {
                    this.controller.lastDynamicWhiteIndex = -1;
                    // The group's addresses are reloaded only when its id differs from
                    // lastSelectedIndex. Lamp labels are parsed as decimal addresses, and a
                    // non-numeric label throws and skips the send.
                    if (this.controller.lastSelectedIndex != this.controller.logicalGroup.getId()) {
                        this.controller.controlService.clearCodes();
                        this.controller.lastSelectedIndex = this.controller.logicalGroup.getId();
                        for (byte index = 0; index < this.controller.logicalGroup.getItems().size(); index++) {
                            final String lampRef = ((LightModel) this.controller.logicalGroup.getItems().get(index)).getLabel();
                            this.controller.controlService.addCode(Integer.valueOf(lampRef).intValue());
                        }
                    }
                } else if (this.controller.controlType == 2) {
                    this.controller.controlService.clearCodes();
                    this.controller.controlService.addCode(this.controller.addrLamp);
                }

                // SendBrightnessTask reads the seek bar's progress when the thread runs, not the
                // progress value passed here.
                new Thread(new SendBrightnessTask(this, seekBar)).start();
            }

        } catch (final Exception ignored) {
        }
    }


    @Override public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override public void onStopTrackingTouch(final SeekBar seekBar) {
        try {
            // Progress is scaled by 2.5 and truncated: 40 sends 100, 37 sends 92.
            this.controller.controlService.setMode((byte) 6, this.controller.networkMac, (byte) 0xFF,
                    (int) (seekBar.getProgress() * 2.5), 0, 0, 0, 0);
            if (this.controller.controlType == 1) {
                for (final LightModel lamp : (List<LightModel>) this.controller.logicalGroup.getItems()) {
                    lamp.setDimming(this.controller.dimmingValue);
                }
            }
            this.controller.refreshViews();
        } catch (final Exception ignored) {

        }
    }
}
