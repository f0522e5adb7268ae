/*
 * Starts as an empty list of Doubles and only stores a reference to the logical group fragment.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import java.util.ArrayList;

class LogicalGroupList extends ArrayList<Double> {
    final LogicalGroupModuleControlFragment fragment;

    LogicalGroupList(LogicalGroupModuleControlFragment logicalGroupModuleControlFragment) {
        this.fragment = logicalGroupModuleControlFragment;
    }
}
