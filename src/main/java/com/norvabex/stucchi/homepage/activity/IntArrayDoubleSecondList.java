/*
 * Fills the list with the first six entries of the int array as Doubles, in order, so
 * {1,2,3,4,5,6} gives 1.0 to 6.0. Fewer than six entries throws ArrayIndexOutOfBoundsException.
 */
package com.norvabex.stucchi.homepage.activity;

import java.util.ArrayList;

class IntArrayDoubleSecondList extends ArrayList {

    final ModuleControlActivityCtrl ctrl;

    IntArrayDoubleSecondList(ModuleControlActivityCtrl activity, int i[]) {
        this.ctrl = activity;

        add(Double.valueOf(i[0]));
        add(Double.valueOf(i[1]));
        add(Double.valueOf(i[2]));
        add(Double.valueOf(i[3]));
        add(Double.valueOf(i[4]));
        add(Double.valueOf(i[5]));
    }
}
