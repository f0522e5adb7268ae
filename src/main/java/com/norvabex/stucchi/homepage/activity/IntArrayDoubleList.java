/*
 * Copies the first six ints of the given array into the list as Doubles, so {5,0,...} becomes
 * [5.0, 0.0, ...]. An array shorter than six throws ArrayIndexOutOfBoundsException.
 */
package com.norvabex.stucchi.homepage.activity;

import java.util.ArrayList;

class IntArrayDoubleList extends ArrayList {

    final ModuleControlActivityCtrl ctrl;

    IntArrayDoubleList(ModuleControlActivityCtrl activity, int i[]) {
        this.ctrl = activity;

        add(Double.valueOf(i[0]));
        add(Double.valueOf(i[1]));
        add(Double.valueOf(i[2]));
        add(Double.valueOf(i[3]));
        add(Double.valueOf(i[4]));
        add(Double.valueOf(i[5]));
    }
}
