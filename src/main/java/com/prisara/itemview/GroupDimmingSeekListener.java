/*
 * Header seek bar listener for ComponentControlDialog: every progress change, from the user or
 * from code, sets the group's dimming, and releasing the thumb redraws the item list.
 */
package com.prisara.itemview;

import android.widget.SeekBar;

import com.prisara.model.GroupItem;

class GroupDimmingSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ComponentControlDialog dialog;

    GroupDimmingSeekListener(ComponentControlDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        ((GroupItem)dialog.itemModel).setDimming(i);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The list is redrawn only once the drag ends, not on every step, so the rows rebuild once
        // per gesture.
        dialog.listAdapter.notifyDataSetChanged();
    }
}
