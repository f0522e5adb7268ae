/*
 * Click handler that refreshViews attaches to the broadcast touch area when the arrow is shown;
 * onClick does nothing.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import android.view.View;

class SceneClickListener implements View.OnClickListener {
    final ModuleControlActivityLogicalGroupScene scene;

    SceneClickListener(ModuleControlActivityLogicalGroupScene scene) {
        this.scene = scene;
    }

    public void onClick(View v) {
    }
}
