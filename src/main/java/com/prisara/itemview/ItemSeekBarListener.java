/*
 * Per-row seek bar listener for ComponentListAdapter that applies the level to the group item at
 * its fixed row position.
 */
package com.prisara.itemview;

import android.widget.SeekBar;

class ItemSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final int position;
    final ComponentListAdapter adapter;

    ItemSeekBarListener(ComponentListAdapter componentListAdapter, int p) {
        this.adapter = componentListAdapter;
        // The position is fixed when the row is built; for example, moving row 2 to 120 calls
        // applyDimmingAt(2, 120).
        position = p;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Only user changes are applied, not programmatic setProgress calls
        if(b)
            adapter.model.applyDimmingAt(position, i);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
