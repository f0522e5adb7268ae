/*
 * Runnable that resets one group panel's arrow ImageView to the downward arrow drawable. It
 * changes a view, so it must run on the Android UI thread.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.widget.ImageView;

import com.norvabex.stucchi.aaglight.R;

class GroupCollapseRunnable implements Runnable {
    final GroupModuleControlFragment fragment;
    private final ImageView arrowView;

    GroupCollapseRunnable(GroupModuleControlFragment groupModuleControlFragment, ImageView imageView) {
        this.fragment = groupModuleControlFragment;
        this.arrowView = imageView;
    }

    @Override
    public void run() {
        this.arrowView.setImageResource(R.drawable.module_control_icon_arrow_bottom);
    }
}
