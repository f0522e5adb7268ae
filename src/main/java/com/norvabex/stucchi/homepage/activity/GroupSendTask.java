/*
 * Runnable started on a new thread by GroupSeekBarListener; it reads the seek bar's progress when
 * it runs, scales it by 2.5 and sends it through the static scan service.
 */
package com.norvabex.stucchi.homepage.activity;

import android.widget.SeekBar;

class GroupSendTask implements Runnable {
    final GroupSeekBarListener listener;
    private final SeekBar seekBar;

    GroupSendTask(final GroupSeekBarListener listener, final SeekBar seekBar) {
        this.listener = listener;
        this.seekBar = seekBar;
    }

    @Override
    public void run() {
        ModuleControlActivityCtrl.scanService.setMode((byte) 6, ModuleControlActivityCtrl.moduleMacAddress, (byte) -1, (int) (seekBar.getProgress() * 2.5), 0, 0, 0, 0);
    }
}
