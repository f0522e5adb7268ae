/*
 * Seek bar callbacks for the dimming dialog. Each progress change is stored in activity.itemCount
 * and applied to the aggregate group.
 */
package com.prisara.view;

import android.os.CountDownTimer;
import android.widget.SeekBar;

import com.prisara.model.GroupItem;

class ControlSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final CanvasGestureListener owner;
	private final CountDownTimer timer;
	private final GroupItem itemModel;
	ControlSeekBarListener(CanvasGestureListener owner, CountDownTimer timer, GroupItem itemModel) {
		this.owner = owner;
		this.timer = timer;
		this.itemModel = itemModel;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		owner.activity.itemCount = progress;
		itemModel.setDimming(owner.activity.itemCount);
		// Cancelling on every change keeps the dialog open while the user adjusts the level.
		timer.cancel();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Restarting on release gives a fresh 5-second countdown before the dialog closes.
		timer.start();
	}
}
