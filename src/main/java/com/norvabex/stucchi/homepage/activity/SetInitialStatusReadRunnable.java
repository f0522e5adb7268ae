/*
 * Sets the activity's enable switch from the first received byte: on when the byte equals 0x33,
 * off for any other value.
 */
package com.norvabex.stucchi.homepage.activity;

import java.util.ArrayList;
import java.util.List;

class SetInitialStatusReadRunnable implements Runnable {
	
	final SetInitialStatusModuleActivity activity;

	SetInitialStatusReadRunnable(SetInitialStatusModuleActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		List<Byte> rxData = new ArrayList<Byte>();
		// With an empty receive buffer nothing is read, and the switch keeps its state.
		if (NetworkControlActivity.bluetoothManager.getReceivedLength() >= 1) {
			
			NetworkControlActivity.bluetoothManager
					.copyReceivedData(rxData);
			 byte value = (byte) rxData.get(0);
			
			if( (value & 0xff) == 0x33){
				this.activity.enableSwitch.setChecked(true);
			} else {
				this.activity.enableSwitch.setChecked(false);
			}
		}
	}
}
