/*
 * Click handler for the selected-tab icon. It finds the first selected tab and, only when that is
 * tab 0, flips the activity's directOn flag and sets the logical group fragment's level to 100 or
 * 0 to match. On any other tab the click changes nothing.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.View;

import com.norvabex.stucchi.aagLightapp.AppUtils;
import com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment.ColorItemView;

class TabSwitchClickListener implements View.OnClickListener {
    final ModuleTabsController tabController;

    TabSwitchClickListener(final ModuleTabsController tabController) {
        this.tabController = tabController;
    }

    @Override
    public void onClick(final View view) {
        try {
            for (int index = 0; index < tabController.tabs.size(); index++) {
                if (((ColorItemView) tabController.tabs.get(index)).isSelected()) {
                    // on the first tab, toggle the direct control between 0 and 100
                    if (index == 0) {
                        if (tabController.activity.directOn) {
                            tabController.activity.directOn = false;
                            tabController.activity.logicalGroupModuleFragment.setLevel(0);
                        } else {
                            tabController.activity.directOn = true;
                            tabController.activity.logicalGroupModuleFragment.setLevel(100);
                        }
                    }
                    // Returning at the first selected tab means at most one toggle per click.
                    return;
                }
            }
        } catch (final Exception e) {
            // Any exception in the toggle, for example from setLevel, is logged with a fixed
            // message and the click ends there.
            AppUtils.logMessage(getClass().getSimpleName(), "Exception to send Data over Ble");
        }
    }
}
