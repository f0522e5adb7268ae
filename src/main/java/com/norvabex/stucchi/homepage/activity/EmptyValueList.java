/*
 * An ArrayList that starts empty and only keeps a reference to its ModuleControlActivityCtrl.
 */
package com.norvabex.stucchi.homepage.activity;

import java.util.ArrayList;

class EmptyValueList extends ArrayList {

    final ModuleControlActivityCtrl ctrl;

    EmptyValueList(ModuleControlActivityCtrl activity) {
        this.ctrl = activity;

    }
}
