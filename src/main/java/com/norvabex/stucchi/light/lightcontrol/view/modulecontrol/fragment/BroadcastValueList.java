/*
 * Copies the first six ints of the given array, in order, as Double values. An array shorter than
 * six makes the constructor throw ArrayIndexOutOfBoundsException.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import java.util.ArrayList;

class BroadcastValueList extends
ArrayList
{
    final BroadcastModuleControlFragment fragment;
    
    BroadcastValueList(final BroadcastModuleControlFragment fragment, final int[] array) {
        super();
        this.fragment = fragment;
        this.add((double)array[0]);
        this.add((double)array[1]);
        this.add((double)array[2]);
        this.add((double)array[3]);
        this.add((double)array[4]);
        this.add((double)array[5]);
    }
}
