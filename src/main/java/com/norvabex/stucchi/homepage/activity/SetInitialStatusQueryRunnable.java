/*
 * Sends the three-byte request 0xf1, 0x09, 0 to the module at
 * SetInitialStatusModuleActivity.moduleMacAddress through the shared bluetoothManager.
 */
package com.norvabex.stucchi.homepage.activity;

class SetInitialStatusQueryRunnable implements Runnable {
	final SetInitialStatusModuleActivity activity;
	
	SetInitialStatusQueryRunnable(SetInitialStatusModuleActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		byte[] request = new byte[3];
		request[0] = (byte) 0xf1;
		request[1] = (byte) 0x09;
		request[2] = 0;
		NetworkControlActivity.bluetoothManager.writeBytesAsync(
				request,
				SetInitialStatusModuleActivity.moduleMacAddress);
	}
}
