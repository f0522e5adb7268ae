/*
 * Click handler that finds its tab's current index in the controller's list, selects that tab and
 * saves the index in preferences under FRAGMENT_SELECTED.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.View;

import com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment.ColorItemView;

class TabClickListener implements View.OnClickListener {

    private final ColorItemView tab;
    final ModuleTabsController tabController;

    TabClickListener(final ModuleTabsController tabController, final ColorItemView tab) {
        this.tabController = tabController;
        this.tab = tab;
    }

    @Override
    public void onClick(final View v) {
        // For the three built tabs, indexOf yields 0 to 2, the same values stored and later used
        // as fragment slots.
        int index = tabController.tabs.indexOf(tab);
        tabController.selectTab(index);
        ModuleControlActivity.preferences.putInt("FRAGMENT_SELECTED", index);
    }
}
