/*
 * Builds a six-element raw list of Doubles from channel1[0] to channel1[5]. A shorter array throws
 * ArrayIndexOutOfBoundsException, and entries past index 5 are ignored.
 */
package com.norvabex.stucchi.sharenetwork.activity;

import java.util.ArrayList;

class ExportPixelListB extends ArrayList {
    final ExportNetworkActivity activity;

    ExportPixelListB(ExportNetworkActivity activity, int[] channel1) {
        this.activity = activity;

        add((double) channel1[0]);
        add((double) channel1[1]);
        add((double) channel1[2]);
        add((double) channel1[3]);

        add((double) channel1[4]);
        add((double) channel1[5]);
    }
}
