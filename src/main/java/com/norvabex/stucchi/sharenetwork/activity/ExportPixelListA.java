/*
 * Builds a six-element raw list of Doubles from channel0[0] to channel0[5]. A shorter array throws
 * ArrayIndexOutOfBoundsException, and entries past index 5 are ignored.
 */
package com.norvabex.stucchi.sharenetwork.activity;

import java.util.ArrayList;

class ExportPixelListA extends ArrayList {
    final ExportNetworkActivity activity;

    ExportPixelListA(ExportNetworkActivity activity, int[] channel0) {
        this.activity = activity;

        add((double) channel0[0]);
        add((double) channel0[1]);
        add((double) channel0[2]);
        add((double) channel0[3]);

        add((double) channel0[4]);
        add((double) channel0[5]);
    }
}
