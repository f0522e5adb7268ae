/*
 * List of six Doubles copied in order from the first six entries of an int array, keeping a
 * reference to the logical group fragment. The array needs at least six entries, or
 * ArrayIndexOutOfBoundsException is thrown; any entries beyond six are ignored.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import java.util.ArrayList;

class ColorValueBackupList extends ArrayList<Double> {
    final LogicalGroupModuleControlFragment fragment;

    ColorValueBackupList(LogicalGroupModuleControlFragment logicalGroupModuleControlFragment, int[] iArr) {
        this.fragment = logicalGroupModuleControlFragment;
        add(Double.valueOf(iArr[0]));
        add(Double.valueOf(iArr[1]));
        add(Double.valueOf(iArr[2]));
        add(Double.valueOf(iArr[3]));
        add(Double.valueOf(iArr[4]));
        add(Double.valueOf(iArr[5]));
    }
}
