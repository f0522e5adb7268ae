/*
 * Countdown that dismisses its dialog when it runs out; the ticks do nothing, so only the total
 * duration matters.
 */
package com.prisara.view;

import android.app.Dialog;
import android.os.CountDownTimer;

class DialogDismissTimer extends CountDownTimer {
	final CanvasGestureListener owner;
	private final Dialog dialog;
	DialogDismissTimer(CanvasGestureListener owner, long millisInFuture, long countDownInterval, Dialog dialog) {
		super(millisInFuture, countDownInterval);
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		dialog.dismiss();
	}
}
