/*
 * Listener for SetInitialStatusModuleActivity whose onCheckedChanged takes no action on any
 * change, whether it comes from touch or from code.
 */
package com.norvabex.stucchi.homepage.activity;

import com.norvabex.stucchi.customswitch.CheckedChangeListener;
import com.norvabex.stucchi.customswitch.CustomSwitch;

class SetInitialStatusSwitchListener implements CheckedChangeListener {

	final SetInitialStatusModuleActivity activity;
	
	SetInitialStatusSwitchListener(SetInitialStatusModuleActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CustomSwitch view, boolean checked, boolean fromTouch) {
	}
}
