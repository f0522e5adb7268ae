/*
 * Runnable that switches one arrow ImageView to the downward arrow drawable when run. It changes a
 * view, so it has to be posted to the Android UI thread; the broadcast fragment reference is
 * simply kept alongside.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.widget.ImageView;

import com.norvabex.stucchi.aaglight.R;

class BroadcastArrowBottomRunnable implements Runnable {
    final BroadcastModuleControlFragment fragment;
    private final ImageView arrowView;

    BroadcastArrowBottomRunnable(BroadcastModuleControlFragment broadcastModuleControlFragment, ImageView imageView) {
        this.fragment = broadcastModuleControlFragment;
        this.arrowView = imageView;
    }

    @Override
    public void run() {
        this.arrowView.setImageResource(R.drawable.module_control_icon_arrow_bottom);
    }
}
