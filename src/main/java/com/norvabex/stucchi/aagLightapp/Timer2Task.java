package com.norvabex.stucchi.aagLightapp;

import com.norvabex.stucchi.bluetooth.BleManager;

// Runnable used by CloneTimerTask to send the stored timer 2 settings to the
// module; the timer array is shared with CloneTimerTask.
class Timer2Task implements Runnable {
	final CloneTimerTask owner;
	private final int[] timerValues;
	private final PreferencesStore settings;
	private final String mac;
	private final BleManager connection;

	Timer2Task(CloneTimerTask owner, int[] timerValues, PreferencesStore settings, String mac, BleManager connection) {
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

			// Timer 2
			timerValues[0] = settings.getInt2("TIMER_2_H_" + mac);
			timerValues[1] = settings.getInt2("TIMER_2_M_" + mac);
			timerValues[4] = settings.getInt2("TIMER_2_BC_VALUE_" + mac);

			// Command code 0x0E carries timer 2; timer 1 uses 0x0C and timer 3 uses 0x10.
			packet[0] = (byte) 0xf1; // cod cmd 0E
			packet[1] = (byte) 0x0E; // cod cmd 0E

			// Slots 2, 3 and 5-7 are still zero from CloneTimerTask; each value is cut to 8 bits.
			for (add = 0; add < 8; add++) {
				packet[2 + add] = (byte) timerValues[add];
			}

			connection.writeBytesAsync(packet, mac);

		} catch (Exception e) {

		}

	}
}
