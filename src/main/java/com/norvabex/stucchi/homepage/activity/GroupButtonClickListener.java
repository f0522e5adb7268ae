/*
 * Click handler for the preset button at a fixed index. It highlights that preset, picks the
 * addresses and the stored-preset key for the controller's control type, reads the saved x and y
 * values from the session manager and sends them with setMode.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.View;

import com.norvabex.stucchi.light.lightcontrol.view.item.LightModel;

class GroupButtonClickListener implements View.OnClickListener {

    private final int index;
    final LogicalGroupControlActivityCtrl controller;

    GroupButtonClickListener(final LogicalGroupControlActivityCtrl controller, final int index) {
        this.controller = controller;
        this.index = index;
    }

    @Override public void onClick(final View v) {
        this.controller.highlightPreset(this.index);
        // The stored x/y registers of the preset are sent split into high and low bytes: the
        // module's presets to the module or to a group's lamps, a lamp's own to that lamp.
        String key = "_B_" + this.controller.networkMac;
        // Type 0 leaves the address list untouched. Type 1 loads every group lamp label as an
        // address but keeps the network key. Any other type addresses the single lamp and switches
        // to the lamp key: for network M and lamp 5 the key becomes _M_5.
        if (this.controller.controlType != 0) {
            this.controller.controlService.clearCodes();
            if (this.controller.controlType == 1) {
                for (final Object lamp : this.controller.logicalGroup.getItems()) {
                    this.controller.controlService.addCode(Integer.valueOf(((LightModel) lamp).getLabel()));
                }
            } else {
                this.controller.controlService.addCode(this.controller.addrLamp);
                key = "_" + this.controller.networkMac + "_" + this.controller.addrLamp;
            }
        }
        // Preset keys count from 1, so button index 0 reads LAMP_DIM_RGB_MSB_1_X followed by the
        // key.
        final int x = this.controller.sessionManager.getInt2("LAMP_DIM_RGB_MSB_" + (this.index + 1) + "_X" + key);
        final int y = this.controller.sessionManager.getInt2("LAMP_DIM_RGB_MSB_" + (this.index + 1) + "_Y" + key);
        if (this.controller.controlType == 0) {
            // Each value is split into its high and low byte: x = 0x1234 is sent as 0x12 and 0x34.
            // Type 0 uses mode 3 with (byte) -128, that is 0x80, while group and lamp use mode 8
            // with 0xFF.
            this.controller.controlService.setMode((byte) 3, this.controller.networkMac, (byte) -128, 0, x >> 8, x & 255, y >> 8, y & 255);
        } else {
            this.controller.controlService.setMode((byte) 8, this.controller.networkMac, (byte) -1, 0, x >> 8, x & 255, y >> 8, y & 255);
        }
    }
}
