/*
 * On a long press of a module tile, stores the tile's position as the activity's selected index.
 * It then opens ModuleSettingsActivity with the module's MAC, index, board type, firmware and
 * name, plus the network name.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.Intent;
import android.view.View;

import com.norvabex.stucchi.moduleSettings.ModuleSettingsActivity;

import java.util.List;

class ModuleSettingsLongClickListener implements View.OnLongClickListener {
    private final List modules;
    private final View view;

    final NetworkControlActivity activity;

    ModuleSettingsLongClickListener(NetworkControlActivity activity, List list, View view) {
        this.activity = activity;
        this.modules = list;
        this.view = view;
    }

    @Override
    public boolean onLongClick(View p1) {
        String moduleName;
        // As in the short-click listener, the view's index here also indexes the shared module
        // list, so both lists must stay in the same order.
        int pos = modules.indexOf(view);
        String macAddress = ((NetworkItem) NetworkControlActivity.modules.get(pos)).getNetworkId();
        String title = ((NetworkItem) NetworkControlActivity.modules.get(pos)).getTitle();
        String fw_version = ((NetworkItem) NetworkControlActivity.modules.get(pos)).getModule();
        int type = ((NetworkItem) NetworkControlActivity.modules.get(pos)).getType();
        NetworkControlActivity.selectedIndex = pos;

        Intent modulesSettings = new Intent(this.activity, ModuleSettingsActivity.class);
        modulesSettings.putExtra("ModuleMacAddress", macAddress);
        modulesSettings.putExtra("moduleIndex", pos);
        modulesSettings.putExtra("TypeBoard", type);
        modulesSettings.putExtra("fwVersion", fw_version);
        moduleName = title;
        // The keys here are moduleName and nameNetwork, not the ModuleName and networkName used
        // for the control screen.
        modulesSettings.putExtra("moduleName", moduleName);
        modulesSettings.putExtra("nameNetwork", NetworkControlActivity.networkName);
        this.activity.startActivity(modulesSettings);
        // Returning true consumes the long press, so no ordinary click follows.
        return true;
    }
}
