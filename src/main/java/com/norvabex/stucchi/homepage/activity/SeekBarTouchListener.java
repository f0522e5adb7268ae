/*
 * Touch listener that returns true for every event, so the view it is attached to never handles
 * touches itself.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.MotionEvent;
import android.view.View;

class SeekBarTouchListener implements View.OnTouchListener {
    final BootLoaderActivity activity;

    SeekBarTouchListener(BootLoaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
