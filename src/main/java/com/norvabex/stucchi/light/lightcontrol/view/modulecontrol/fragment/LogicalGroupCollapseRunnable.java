/*
 * When run, sets the given header arrow ImageView back to the downward arrow icon, the same icon
 * GroupModuleControlFragment gives tunable white panels when binding them.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.widget.ImageView;

import com.norvabex.stucchi.aaglight.R;

class LogicalGroupCollapseRunnable implements Runnable {

    private final ImageView arrowView;
    final LogicalGroupModuleControlFragment fragment;
    
    LogicalGroupCollapseRunnable(final LogicalGroupModuleControlFragment fragment, final ImageView arrowView) {
        this.fragment = fragment;
        this.arrowView = arrowView;
    }
    
    @Override
    public void run() {
        this.arrowView.setImageResource(R.drawable.module_control_icon_arrow_bottom);
    }
}
