/*
 * Runnable, started on its own thread by GroupBrightnessListener, that sends the seek bar's
 * current progress times 2.5. Group and single-lamp control (types 1 and 2) use mode 6 with 0xFF;
 * any other type uses mode 1 with 0x41.
 */
package com.norvabex.stucchi.homepage.activity;

import android.widget.SeekBar;

class SendBrightnessTask implements Runnable {

	final GroupBrightnessListener listener;

	private final SeekBar seekBar;

	SendBrightnessTask(final GroupBrightnessListener listener, final SeekBar seekBar) {
		this.listener = listener;
		this.seekBar = seekBar;
	}

	@Override public void run() {
		if (this.listener.controller.controlType == 2 || this.listener.controller.controlType == 1) {
			this.listener.controller.controlService.setMode((byte) 6, this.listener.controller.networkMac, (byte) 0xFF,
					(int) (this.seekBar.getProgress() * 2.5), 0, 0, 0, 0);
		} else {
			this.listener.controller.controlService.setMode((byte) 1, this.listener.controller.networkMac, (byte) 0x41,
					(int) (this.seekBar.getProgress() * 2.5), 0, 0, 0, 0);
		}
	}
}
