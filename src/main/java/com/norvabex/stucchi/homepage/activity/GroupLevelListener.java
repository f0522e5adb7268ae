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
        // Stored with views refreshed on every change. Unlike the brightness listener, the command
        // is sent even for programmatic changes.
        this.controller.dynamicWhiteValue = progress;
        this.controller.refreshViews();
        try {
            if (this.controller.controlType == 1) {
                // Rebuilt only when the group changes, and only tunable white lamps are addressed.
                if (this.controller.lastPresetIndex != this.controller.logicalGroup.getIndex()) {
                    this.controller.controlService.clearAddresses();
                    this.controller.lastPresetIndex = this.controller.logicalGroup.getIndex();
                    for (byte index = 0; index < this.controller.logicalGroup.getLights().size(); index++) {
                        if (this.controller.logicalGroup.getLights().get(index) instanceof TunableWhiteLightModel) {

                            final String lampRef = ((LightModel) this.controller.logicalGroup.getLights().get(index)).getLabel();
                            this.controller.controlService.addAddress(Integer.valueOf(lampRef).intValue());
                        }
                    }
                }
            } else {
                // Any other control type targets the single lamp.
                this.controller.controlService.clearAddresses();
                this.controller.controlService.addAddress(this.controller.addrLamp);
            }

            // Sent on the calling thread, with progress times 2.5 truncated.
            this.controller.controlService.send((byte) 7, this.controller.networkMac, (byte) 0xFF, (int) (progress * 2.5), 0, 0, 0, 0);
        } catch (final Exception ignored) {
        }
    }

    @Override public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override public void onStopTrackingTouch(final SeekBar seekBar) {
        try {
            // The final value is sent again when the drag ends.
            this.controller.controlService.send((byte) 7, this.controller.networkMac, (byte) 0xFF,
                    (int) (seekBar.getProgress() * 2.5), 0, 0, 0, 0);
        } catch (final Exception ignored) {

        }
    }


}
