/*
 * Listener for the quick dimming bar: every progress change sets the group's dimming and cancels
 * the auto-dismiss timer, and releasing the thumb restarts it from its full duration. So the
 * dialog stays open while the thumb moves and closes once the timer runs out after the last
 * release.
 */
package com.prisara.itemview;

import android.os.CountDownTimer;
import android.widget.SeekBar;

import com.prisara.model.GroupItem;

class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
    private final GroupItem model;
    private final CountDownTimer timer;
    final LightItemView itemView;

    SeekBarProgressListener(LightItemView lightItemView, CountDownTimer t, GroupItem m) {
        this.itemView = lightItemView;
        timer = t;
        model = m;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        model.setDimming(i);
        timer.cancel();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        timer.start();
    }
}
