/*
 * Builds the three module-control tabs from their layout containers, plus a separate selected-tab
 * view, and keeps tab selection in step with the activity's fragment stack. Selecting tab i marks
 * only that tab selected, copies its state into the selected-tab view and shows fragment stack
 * entry i, so the stack must be filled before any selection. Shared mode swaps the logical group
 * fragment into slot 0, hides the group tab and reselects tab 0.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.View;
import android.view.ViewGroup;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment.ColorItemView;

import java.util.ArrayList;
import java.util.List;

public class ModuleTabsController {
    /**
     * Holds the tabs in index order: 0 single, 1 group, 2 broadcast. The click handlers use
     * indexOf on this list to find a tab's index.
     */
    List tabs;
    final ModuleControlActivity activity;
    private ColorItemView selectedTab;

    public ModuleTabsController(final ModuleControlActivity activity) {
        this.activity = activity;
        tabs = new ArrayList();
        setupTabs();
        setupSelectedTab();
    }

    private ColorItemView createTab(final int index, final int iconOffRes, final int iconOnRes, final String label) {
        // The index selects the container id, so only 0, 1 and 2 are valid; 3 would throw
        // ArrayIndexOutOfBoundsException.
        final int[] containerIds = new int[]{
                R.id.light_control_activity_module_control_tab_single_module_control,
                R.id.light_control_activity_module_control_tab_group_module_control,
                R.id.light_control_activity_module_control_tab_broadcast_module_control
        };
        final ViewGroup container = (ViewGroup) activity.findViewById(containerIds[index]);
        final ColorItemView tab = new ColorItemView(container, iconOffRes, iconOnRes);
        tab.getLabel().setText(label);
        tab.getLabel().setTextSize(20.0f);
        tab.getLabel().setTextColor(-7829368);
        LayoutUtils.setImageResourceScaled(tab.getIcon(), iconOffRes, 0.4, LayoutUtils.getScreenWidth(activity), R.drawable.icon_launcher);
        // Each tab gets its own listener holding the tab, which looks up the tab's index in tabs
        // when clicked.
        container.setOnClickListener(new TabClickListener(this, tab));
        return tab;
    }

    private void setupTabs() {
        ColorItemView singleTab = createTab(0,
                R.drawable.module_control_icon_single_off,
                R.drawable.module_control_icon_single_on,
                activity.getString(R.string.light_control_activity_module_control_tab_single_module_control_text));

        ColorItemView groupTab = createTab(1,
                R.drawable.module_control_icon_group_off,
                R.drawable.module_control_icon_group_on,
                activity.getString(R.string.light_control_activity_module_control_tab_group_module_control_text));

        ColorItemView broadcastTab = createTab(2,
                R.drawable.module_control_icon_broadcast_off,
                R.drawable.module_control_icon_broadcast_on,
                activity.getString(R.string.light_control_activity_module_control_tab_broadcast_module_control_text));

        tabs.add(singleTab);
        tabs.add(groupTab);
        tabs.add(broadcastTab);

        // Every tab starts highlighted; which tab is selected is set separately by selectTab.
        for (Object tabObj : tabs) {
            ColorItemView tab = (ColorItemView) tabObj;
            tab.setHighlighted(true);
        }
    }

    private void setupSelectedTab() {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.light_control_activity_module_control_tab_selected);
        selectedTab = new ColorItemView(container);
        selectedTab.getLabel().setTextSize(20.0f);
        selectedTab.getLabel().setTextColor(-7829368);
        LayoutUtils.setImageResourceScaled(
                selectedTab.getIcon(),
                R.drawable.module_control_icon_single_off,
                0.4,
                LayoutUtils.getScreenWidth(activity),
                R.drawable.icon_launcher
        );
        // Only the icon of the selected-tab view is clickable, and it triggers
        // TabSwitchClickListener's on/off toggle.
        selectedTab.getIcon().setOnClickListener(new TabSwitchClickListener(this));
    }

    /**
     * hideTab and showTab change only visibility; the tab stays in tabs, so its index and fragment
     * slot are unchanged.
     */
    private void hideTab(int index) {
        ((ColorItemView) tabs.get(index)).getContainer().setVisibility(View.GONE);
    }

    private void showTab(int index) {
        ((ColorItemView) tabs.get(index)).getContainer().setVisibility(View.VISIBLE);
    }

    public void selectTab(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            if (i == index) {
                ((ColorItemView) tabs.get(i)).setSelected(true);
                // For example, selectTab(2) deselects tabs 0 and 1, selects tab 2, copies its
                // state into the selected view and shows fragment stack entry 2.
                selectedTab.copyStateFrom((ColorItemView) tabs.get(i));
            } else {
                ((ColorItemView) tabs.get(i)).setSelected(false);
            }
        }
        // No tab reaches slot 3; that slot holds whichever fragment setSharedMode moved out of
        // slot 0.
        activity.showFragment((android.support.v4.app.Fragment) activity.fragmentStack.get(index));
    }

    public void setSharedMode(boolean shared) {
        // swaps the fragments at slots 0 and 3 and toggles the group tab
        if (shared) {
            // In shared mode slot 0 shows the logical group fragment and the single fragment waits
            // in slot 3; the false branch restores the order ModuleSlotsTask built.
            activity.fragmentStack.set(0, activity.logicalGroupModuleFragment);
            activity.fragmentStack.set(3, ModuleControlActivity.singleModuleFragment);
            hideTab(1);
        } else {
            activity.fragmentStack.set(0, ModuleControlActivity.singleModuleFragment);
            activity.fragmentStack.set(3, activity.logicalGroupModuleFragment);
            showTab(1);
        }
        // Reselecting tab 0 shows the swapped fragment at once and picks a tab that is still
        // visible, since tab 1 may now be hidden.
        selectTab(0);
    }
}
