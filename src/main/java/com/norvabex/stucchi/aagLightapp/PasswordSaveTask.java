/*
 * Posted by sendNetworkConfig 1500 ms after the password frame is written, it reads the static
 * BleManager.receivedData once. No data, or any other first byte, leaves the stored module
 * password unchanged, so the next sendNetworkConfig still sees a mismatch and sends the password
 * again.
 */
package com.norvabex.stucchi.aagLightapp;

import com.norvabex.stucchi.bluetooth.BleManager;

// Stores the new module password once the first received byte is 0x33.
class PasswordSaveTask implements Runnable {
	private final PreferencesStore network;
	private final int networkIndex;
	private final int macAddessIndex;
	private final String password;

	PasswordSaveTask(PreferencesStore network, byte networkPosition, int macAddessIndex, String password) {
		this.network = network;
		this.networkIndex = networkPosition;
		this.macAddessIndex = macAddessIndex;
		this.password = password;
	}

	@Override
	public void run() {
		byte[] dataListen = new byte[3];

		if ((BleManager.receivedData == null) || (BleManager.receivedData.length < 1))
			return;

		dataListen[0] = BleManager.receivedData[0];

		if (dataListen[0] == 0x33) {
			network.putString("NETWORK_MODULE_PASSWORD_" + networkIndex + "_" + macAddessIndex, password);
		}

	}
}
