/*
 * Seek bar listener for one lamp row in the logical group screen. Each change updates the lamp's
 * dimming and percentage label; a user drag targets that lamp alone and sends the level on a new
 * BrightnessSendTask thread. Releasing the bar stores the scaled level under the group's key and
 * sends it again on the calling thread.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.light.lightcontrol.view.item.LightModel;
import com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem;

class LogicalGroupBrightnessListener implements SeekBar.OnSeekBarChangeListener {

    private final LightModel item;
    final LogicalGroupControlActivityCtrl activity;

    LogicalGroupBrightnessListener(final LogicalGroupControlActivityCtrl activity, final LightModel item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {

        item.setDimming(progress);
        final ViewGroup listItem = (ViewGroup) seekBar.getParent();
        final TextView itemPercent = (TextView) listItem.getChildAt(2);
        itemPercent.setText(item.getDimming() + "%");

        // Programmatic changes stop here after updating the label.
        if (fromUser) {
            try {
                // Resetting lastSelectedIndex to -1 and replacing the code list with this lamp's
                // label makes the send address only this lamp. A non-numeric label throws
                // NumberFormatException, and then no send thread is started.
                activity.lastSelectedIndex = -1;
                activity.controlService.clearCodes();
                activity.lastDynamicWhiteIndex = activity.logicalGroup.getId();
                activity.controlService.addCode(Integer.valueOf(item.getLabel()));

                final Thread sendThread = new Thread(new BrightnessSendTask(this, seekBar));
                sendThread.start();
            } catch (final Exception e) {
            }
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        final LogicalGroupItem group = activity.logicalGroup;
        // progress 0-100 is sent scaled to 0-250
        activity.sessionManager.putInt("LAMP_VIRTUAL_DIM_VALUE_" + activity.networkMac + group.getId(), (int) (seekBar.getProgress() * 2.5));
        // The storage key uses the group id rather than the lamp, so every lamp in the group
        // writes to the same stored value.
        activity.controlService.setMode((byte) 6, activity.networkMac, (byte) -1, (int) (seekBar.getProgress() * 2.5), 0, 0, 0, 0);
    }
}
