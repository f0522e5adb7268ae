/*
 * Seek bar listener for the white level, sent as mode 7. On every progress change, user-driven or
 * not, it stores the value, refreshes the controller's views, makes sure the control service is
 * addressed and sends the level scaled by 2.5. On release it sends the final level once more.
 */
package com.norvabex.stucchi.homepage.activity;

import android.widget.SeekBar;

import com.norvabex.stucchi.light.lightcontrol.view.item.LightModel;
import com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteLightModel;

class GroupLevelListener implements SeekBar.OnSeekBarChangeListener {
    final LogicalGroupControlActivityCtrl controller;

    GroupLevelListener(final LogicalGroupControlActivityCtrl controller) {
        this.controller = controller;
    }

    @Override public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        this.controller.dynamicWhiteValue = progress;
        this.controller.refreshViews();
        try {
            if (this.controller.controlType == 1) {
                // For a group, the address list is rebuilt only when the group id differs from
                // lastPresetIndex, and only TunableWhiteLightModel lamps are added, so other lamps
                // in the group are left out.
                if (this.controller.lastPresetIndex != this.controller.logicalGroup.getId()) {
                    this.controller.controlService.clearCodes();
                    this.controller.lastPresetIndex = this.controller.logicalGroup.getId();
                    for (byte index = 0; index < this.controller.logicalGroup.getItems().size(); index++) {
                        if (this.controller.logicalGroup.getItems().get(index) instanceof TunableWhiteLightModel) {

                            final String lampRef = ((LightModel) this.controller.logicalGroup.getItems().get(index)).getLabel();
                            this.controller.controlService.addCode(Integer.valueOf(lampRef).intValue());
                        }
                    }
                }
            } else {
                // Any type other than 1, including 0, addresses the single lamp addrLamp.
                this.controller.controlService.clearCodes();
                this.controller.controlService.addCode(this.controller.addrLamp);
            }

            // This sends on the calling thread and also for programmatic changes, since fromUser
            // is not checked; a bad lamp label lands in the catch and nothing is sent.
            this.controller.controlService.setMode((byte) 7, this.controller.networkMac, (byte) 0xFF, (int) (progress * 2.5), 0, 0, 0, 0);
        } catch (final Exception ignored) {
        }
    }

    @Override public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override public void onStopTrackingTouch(final SeekBar seekBar) {
        try {
            this.controller.controlService.setMode((byte) 7, this.controller.networkMac, (byte) 0xFF,
                    (int) (seekBar.getProgress() * 2.5), 0, 0, 0, 0);
        } catch (final Exception ignored) {

        }
    }


}
