/*
 * A raw list that starts empty and only keeps a reference to the scene object passed in.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import java.util.ArrayList;

class SceneEmptyValues extends ArrayList {

    final ModuleControlActivityLogicalGroupScene scene;


    SceneEmptyValues(ModuleControlActivityLogicalGroupScene scene) {
        this.scene = scene;
    }
}
