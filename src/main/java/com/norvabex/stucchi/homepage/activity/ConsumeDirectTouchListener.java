/*
 * Touch listener that returns true for every event, so it consumes all touches and the view's own
 * touch handling never receives them.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.MotionEvent;
import android.view.View;

class ConsumeDirectTouchListener implements View.OnTouchListener {
    final BootLoaderDirectActivity activity;

    ConsumeDirectTouchListener(BootLoaderDirectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
