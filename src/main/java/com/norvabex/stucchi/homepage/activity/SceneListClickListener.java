/*
 * On click, opens SceneListActivity for the current network, passing the activity's module names
 * and MACs, the static module count and the network name.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.Intent;
import android.view.View;

class SceneListClickListener implements View.OnClickListener {
    final NetworkControlActivity activity;

    SceneListClickListener(NetworkControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View p1) {
        Intent sceneListActivity = new Intent(activity, SceneListActivity.class);
        // The scene list must read these exact keys, including NetWorkName with its capital W.
        sceneListActivity.putExtra("ModuleName", activity.moduleNames);
        sceneListActivity.putExtra("ModuleMacAddress", activity.moduleMacs);
        sceneListActivity.putExtra("ModuleSize", NetworkControlActivity.moduleCount);
        sceneListActivity.putExtra("NetWorkName", NetworkControlActivity.networkName);
        activity.startActivity(sceneListActivity);
    }
}
