/*
 * A list that starts with six Double zeros, the same length that IntArrayDoubleList copies from an
 * int array.
 */
package com.norvabex.stucchi.homepage.activity;

import java.util.ArrayList;

class ZeroDoubleList extends ArrayList {
    final ModuleControlActivityCtrl ctrl;

    ZeroDoubleList(ModuleControlActivityCtrl activity) {
        this.ctrl = activity;

        add(Double.valueOf(0.0));
        add(Double.valueOf(0.0));
        add(Double.valueOf(0.0));
        add(Double.valueOf(0.0));
        add(Double.valueOf(0.0));
        add(Double.valueOf(0.0));
    }
}
