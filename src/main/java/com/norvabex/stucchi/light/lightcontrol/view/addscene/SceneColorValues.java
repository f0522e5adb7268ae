/*
 * A raw list that starts with six Double zeros and keeps a reference to the scene object passed
 * in. Indexes 0 to 5 can be read as Double before anything else is added.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import java.util.ArrayList;

class SceneColorValues extends ArrayList {

    final ModuleControlActivityLogicalGroupScene scene;


    SceneColorValues(ModuleControlActivityLogicalGroupScene scene) {
        this.scene = scene;
        add(Double.valueOf(0.0d));
        add(Double.valueOf(0.0d));
        add(Double.valueOf(0.0d));
        add(Double.valueOf(0.0d));
        add(Double.valueOf(0.0d));
        add(Double.valueOf(0.0d));
    }
}
