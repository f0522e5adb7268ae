/*
 * Marks the module panel as collapsed: it shows the downward arrow and stores false under
 * NETWORK_MENU_EXPANDEBLE, the key that ExpandMenuRunnable sets to true.
 */
package com.norvabex.stucchi.homepage.activity;

import com.norvabex.stucchi.aaglight.R;

class CollapseMenuRunnable implements Runnable {

    final NetworkControlActivity activity;

    CollapseMenuRunnable(NetworkControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        activity.modulePanelArrow.setImageResource(R.drawable.network_control_icon_arrow_bottom);
        activity.settings.putBoolean("NETWORK_MENU_EXPANDEBLE", false);
    }
}
