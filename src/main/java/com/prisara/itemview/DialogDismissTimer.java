/*
 * Countdown that dismisses its dialog when the time runs out; ticks do nothing.
 * SeekBarProgressListener cancels and restarts it, so the dialog stays open while the user drags.
 */
package com.prisara.itemview;

import android.app.Dialog;
import android.os.CountDownTimer;

class DialogDismissTimer extends CountDownTimer {
    private final Dialog dialog;
    final LightItemView itemView;

    DialogDismissTimer(LightItemView lightItemView, long millisInFuture, long countDownInterval, Dialog d) {
        super(millisInFuture, countDownInterval);
        this.itemView = lightItemView;
        dialog = d;
    }

    @Override
    public void onFinish() {
        dialog.dismiss();
    }

    @Override
    public void onTick(long l) {
    }
}
