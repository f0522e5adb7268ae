/*
 * Raw list pre-filled with six Double zeros, the same length as the list ExportPixelListA builds
 * from channel data.
 */
package com.norvabex.stucchi.sharenetwork.activity;

import java.util.ArrayList;

class ExportZeroedListA extends ArrayList {
    final ExportNetworkActivity activity;

    ExportZeroedListA(ExportNetworkActivity activity) {
        this.activity = activity;

        add((double) 0);
        add((double) 0);
        add((double) 0);
        add((double) 0);
        add((double) 0);
        add((double) 0);
    }
}
