/*
 * Counterpart of CollapseMenuRunnable: it shows the upward arrow on the module panel and stores
 * true under NETWORK_MENU_EXPANDEBLE in the activity settings.
 */
package com.norvabex.stucchi.homepage.activity;

import com.norvabex.stucchi.aaglight.R;

class ExpandMenuRunnable implements Runnable {

    final NetworkControlActivity activity;

    ExpandMenuRunnable(NetworkControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        activity.modulePanelArrow.setImageResource(R.drawable.network_control_icon_arrow_top);
        activity.settings.putBoolean("NETWORK_MENU_EXPANDEBLE", true);
    }
}
