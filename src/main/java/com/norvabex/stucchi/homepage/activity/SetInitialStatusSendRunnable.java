/*
 * Sends a six-byte command to the module at moduleMacAddress, with a third byte that depends on
 * the enable switch.
 */
package com.norvabex.stucchi.homepage.activity;

class SetInitialStatusSendRunnable implements Runnable {
	
	final SetInitialStatusModuleActivity activity;
	
	SetInitialStatusSendRunnable(SetInitialStatusModuleActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		byte[] message = new byte[6];
		message[0] = (byte) 241;
		message[1] = (byte) 8;
		// The mapping is inverted: a checked switch sends 0 and an unchecked switch sends 1.
		if (this.activity.enableSwitch.isChecked()) {
			message[2] = 0;
		} else {
			message[2] = 1;
		}
		message[3] = 0x33;
		message[4] = (byte) 0x44;
		message[5] = (byte) 0x55;
		NetworkControlActivity.bluetoothManager.writeBytesAsync(message,
				SetInitialStatusModuleActivity.moduleMacAddress);
	}
}
