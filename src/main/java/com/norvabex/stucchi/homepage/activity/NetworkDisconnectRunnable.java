/*
 * When run, asks the bluetoothManager shared through NetworkControlActivity to disconnect
 * asynchronously.
 */
package com.norvabex.stucchi.homepage.activity;

class NetworkDisconnectRunnable implements Runnable {
	NetworkDisconnectRunnable() {
		super();
	}

	@Override
	public void run() {
		NetworkControlActivity.bluetoothManager.disconnectAsync();
	}
}
