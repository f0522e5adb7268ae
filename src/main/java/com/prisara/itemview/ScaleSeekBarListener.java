package com.prisara.itemview;

import android.widget.SeekBar;

/**
 * Size slider: progress 1 to 30 is a scale factor of 0.1 to 3.0.
 */
class ScaleSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ItemView owner;

    ScaleSeekBarListener(ItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 is raised to 1 so the factor never drops below 0.1; for example, progress 15
        // gives 1.5, and each change fires the model's scaleFactor event.
        owner.model.setScaleFactor(Math.max(progress, 1) / 10f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
