/*
 * Starts with six Double zeros, matching the six entries that IntArrayDoubleSecondList copies from
 * an int array.
 */
package com.norvabex.stucchi.homepage.activity;

import java.util.ArrayList;

class ZeroDoubleSecondList extends ArrayList {

    final ModuleControlActivityCtrl ctrl;

    ZeroDoubleSecondList(ModuleControlActivityCtrl activity) {
        this.ctrl = activity;

        add(Double.valueOf(0.0));
        add(Double.valueOf(0.0));
        add(Double.valueOf(0.0));
        add(Double.valueOf(0.0));
        add(Double.valueOf(0.0));
        add(Double.valueOf(0.0));
    }
}
