/*
 * Wraps the first six entries of an int array as a list of Doubles. The array must hold at least
 * six values, and any further values are ignored.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import java.util.ArrayList;

class BroadcastColorList extends ArrayList<Double> {
	
	final BroadcastModuleControlFragment fragment;
	
	BroadcastColorList(BroadcastModuleControlFragment fragment, int[] ct) {
		
		super();
		
		this.fragment = fragment;
	
		add((double)ct[0]);
		add((double)ct[1]);
		add((double)ct[2]);
		add((double)ct[3]);
		add((double)ct[4]);
		add((double)ct[5]);

	}

}
