/*
 * Seek bar listener for the broadcast dim level. Each progress change copies the value into the
 * controller and every logical group, sends it scaled to the module and refreshes visibility.
 * Releasing the bar stores the level in lamp settings under a key built from the module MAC and
 * sends it once more.
 */
package com.norvabex.stucchi.homepage.activity;

import android.util.Log;
import android.widget.SeekBar;

import com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem;

import java.util.List;

class BroadcastSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ModuleControlActivityCtrl controller;

    BroadcastSeekBarListener(final ModuleControlActivityCtrl controller) {
        this.controller = controller;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        controller.broadcastLevel = progress;

        // Every group in the shared static list takes the broadcast value, so each group's stored
        // brightness matches the broadcast level after any change.
        for (final LogicalGroupItem group : (List<LogicalGroupItem>) ModuleControlActivityCtrl.groups) {
            final LogicalGroupItem groupItem = group;
            groupItem.setBrightness(controller.broadcastLevel);
        }

        // Exceptions from the send during dragging are discarded, so refreshVisibility below still
        // runs on every change.
        try {
            // progress 0-100 is sent scaled to 0-250
            ModuleControlActivityCtrl.scanService.setMode((byte) 1, ModuleControlActivityCtrl.moduleMacAddress, (byte) 65, (int) (seekBar.getProgress() * 2.5), 0, 0, 0, 0);
        } catch (final Exception e) {
        }

        controller.refreshVisibility();
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        try {
            // The stored value is raw progress (0-100), while the group listeners store the scaled
            // value (0-250).
            ModuleControlActivityCtrl.lampSettings.putInt("LAMP_DIM_BROADCAST" + ModuleControlActivityCtrl.moduleMacAddress, seekBar.getProgress());
            ModuleControlActivityCtrl.scanService.setMode((byte) 1, ModuleControlActivityCtrl.moduleMacAddress, (byte) 65, (int) (seekBar.getProgress() * 2.5), 0, 0, 0, 0);
        } catch (final Exception e) {
            Log.e("BroadcastSeekBarListener", "Failed to store or send broadcast dim level", e);
        }
    }
}
