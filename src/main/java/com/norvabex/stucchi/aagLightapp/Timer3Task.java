/*
 * Sends the stored timer 3 settings as an F1 10 frame, 200 ms after CloneTimerTask starts the
 * clone. It overwrites entries 0, 1 and 4 of the array shared with CloneTimerTask and Timer2Task,
 * then copies entries 0-7 into bytes 2-9 with whatever the other entries hold. Exceptions are
 * swallowed.
 */
package com.norvabex.stucchi.aagLightapp;

import com.norvabex.stucchi.bluetooth.BleManager;

class Timer3Task implements Runnable {
	final CloneTimerTask owner;
	private final int[] timerValues;
	private final PreferencesStore settings;
	private final String mac;
	private final BleManager connection;

	Timer3Task(CloneTimerTask owner, int[] timerValues, PreferencesStore settings, String mac, BleManager connection) {
		this.owner = owner;
		this.timerValues = timerValues;
		this.settings = settings;
		this.mac = mac;
		this.connection = connection;
	}

	@Override
	public void run() {

		try {
			int add;
			byte[] packet = new byte[10];

			// Timer 3
			timerValues[0] = settings.getInt2("TIMER_3_H_" + mac);
			timerValues[1] = settings.getInt2("TIMER_3_M_" + mac);
			timerValues[4] = settings.getInt2("TIMER_3_BC_VALUE_" + mac);

			packet[0] = (byte) 0xf1; // cod cmd 10
			packet[1] = (byte) 0x10; // cod cmd 10

			for (add = 0; add < 8; add++) {
				packet[2 + add] = (byte) timerValues[add];
			}

			connection.writeBytesAsync(packet, mac);

		} catch (Exception e) {

		}
	}
}
