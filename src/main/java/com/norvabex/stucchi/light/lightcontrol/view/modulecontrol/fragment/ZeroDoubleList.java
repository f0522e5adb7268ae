/*
 * List of six Doubles, each 0.0, that keeps a reference to its logical group fragment. Its size
 * matches the six-entry lists copied from int arrays.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import java.util.ArrayList;

class ZeroDoubleList extends ArrayList<Double> {
    final LogicalGroupModuleControlFragment fragment;

    ZeroDoubleList(LogicalGroupModuleControlFragment logicalGroupModuleControlFragment) {
        this.fragment = logicalGroupModuleControlFragment;
        add(Double.valueOf(0.0d));
        add(Double.valueOf(0.0d));
        add(Double.valueOf(0.0d));
        add(Double.valueOf(0.0d));
        add(Double.valueOf(0.0d));
        add(Double.valueOf(0.0d));
    }
}
