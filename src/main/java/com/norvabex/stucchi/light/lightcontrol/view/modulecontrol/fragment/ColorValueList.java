/*
 * Copies indices 0 through 5 of the given int array, in order, into six Double entries and keeps
 * the logical group fragment reference. A shorter array throws ArrayIndexOutOfBoundsException.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import java.util.ArrayList;

class ColorValueList extends ArrayList<Double> {
    final LogicalGroupModuleControlFragment fragment;

    ColorValueList(LogicalGroupModuleControlFragment logicalGroupModuleControlFragment, int[] iArr) {
        this.fragment = logicalGroupModuleControlFragment;
        add(Double.valueOf(iArr[0]));
        add(Double.valueOf(iArr[1]));
        add(Double.valueOf(iArr[2]));
        add(Double.valueOf(iArr[3]));
        add(Double.valueOf(iArr[4]));
        add(Double.valueOf(iArr[5]));
    }
}
