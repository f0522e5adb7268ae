/*
 * Wraps the first six entries of an int array as a Double list. Fewer than six entries makes the
 * constructor throw, and extra entries are dropped.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import java.util.ArrayList;

class SingleModuleColorXList extends ArrayList<Double> {
	
	final SingleModuleControlFragment fragment;
	
	SingleModuleColorXList(SingleModuleControlFragment fragment, int[] ct) {
		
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
