/*
 * Holds the same six values as DimLevelList, 0.0 to 5.0. SaveClickListener passes it as a new
 * group's scenes list.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import java.util.ArrayList;

class SeekLevelList extends ArrayList {
    final SaveClickListener listener;


    SeekLevelList(final SaveClickListener listener) {
        this.listener = listener;
        add(0.0);
        add(1.0);
        add(2.0);
        add(3.0);
        add(4.0);
        add(5.0);
    }
}
