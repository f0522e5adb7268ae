/*
 * Runnable that, on whatever thread starts it, reads the seek bar's progress at run time and sends
 * it times 2.5, truncated to int (progress 33 gives 82), through the activity's control service.
 */
package com.norvabex.stucchi.homepage.activity;

import android.widget.SeekBar;

class BrightnessSendTask implements Runnable {
    final LogicalGroupBrightnessListener listener;
    private final SeekBar seekBar;

    BrightnessSendTask(final LogicalGroupBrightnessListener listener, final SeekBar seekBar) {
        this.listener = listener;
        this.seekBar = seekBar;
    }

    @Override
    public void run() {
        listener.activity.controlService.setMode((byte) 6, listener.activity.networkMac, (byte) -1, (int) (seekBar.getProgress() * 2.5), 0, 0, 0, 0);
    }
}
