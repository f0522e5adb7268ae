/*
 * Holds one module's 64 dimming values, each starting at 4095. getLampCount returns that same
 * fixed 64, and getDimming reads one value by index, which must be 0 to 63.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import java.util.Arrays;

public class LampGroup {
	
	final AddSceneSelectModulesFragment fragment;
    int lampValues[];
    
    
    public LampGroup(AddSceneSelectModulesFragment addsceneselectmodulesfragment)
    {
    	fragment=addsceneselectmodulesfragment;
        lampValues = new int[64];
        Arrays.fill(lampValues, 4095);
    }


	public int getLampCount() {
		return 64;
	}


	public int getDimming(int index) {
		return lampValues[index];
	}
}
