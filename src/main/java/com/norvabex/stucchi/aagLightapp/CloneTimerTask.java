/*
 * Runs on the Looper of the thread that called scheduleConnection, once its delay has passed. The
 * connection procedure always runs first. Only a clone flag of 4095 starts the copy: the timer 1
 * frame is written at once and nine more senders are scheduled from 100 to 1150 ms later.
 * Timer2Task and Timer3Task overwrite entries 0, 1 and 4 of the shared v10x array before sending.
 */
package com.norvabex.stucchi.aagLightapp;

import android.os.Handler;

import com.norvabex.stucchi.bluetooth.BleManager;

import java.util.Arrays;

// Delayed job that runs sendConnectionProcedure() and then, if the
// module's CLONE_MODULE_FLAG_<mac> preference is set, sends the stored timer
// settings of the module in a series of delayed packets.
class CloneTimerTask implements Runnable {
	final DeviceCommander owner;
	private final String mac;
	private final BleManager connection;
	private final boolean type;
	private final String networkName;
	private final int flag;

	CloneTimerTask(DeviceCommander owner, String mac, BleManager connection, boolean type, String networkName, int flag) {
		this.owner = owner;
		this.mac = mac;
		this.connection = connection;
		this.type = type;
		this.networkName = networkName;
		this.flag = flag;
	}

	@Override
	public void run() {
		// Returns only after its sleeps, so with flag 0 this thread is blocked for about 550 ms:
		// three 100 ms pauses plus the 250 ms pause in sendStartup.
		owner.sendConnectionProcedure(mac, connection, type, networkName, flag);
		PreferencesStore settings = new PreferencesStore(DeviceCommander.appContext);
		int variable = settings.getInt2("CLONE_MODULE_FLAG_" + mac);
		if (variable == 4095) // 111111111111 in binario
		{

			int v10x[] = new int[15];
			int v10a[] = new int[15];

			Arrays.fill(v10x, 0);

			// Timer 1
			int add = 0;
			int variabile = 0;
			int value = 0;
			variabile = settings.getInt2("TIMER_1_H_" + mac);
			v10x[0] = variabile;
			variabile = settings.getInt2("TIMER_1_M_" + mac);
			v10x[1] = variabile;

			value = settings.getInt2("TIMER_1_BC_VALUE_" + mac);
			v10x[4] = value;

			Arrays.fill(v10a, 0);
			v10a[0] = settings.getInt2("TIMER_1_DW_" + mac);
			v10a[1] = settings.getInt2("TIMER_2_DW_" + mac);
			v10a[2] = settings.getInt2("TIMER_3_DW_" + mac);
			v10a[3] = settings.getInt2("TIMER_4_DW_" + mac);

			byte v1[] = new byte[10]; // array con cui si deve scrivere
			v1[0] = (byte) 0xf1; // cod cmd 0C
			v1[1] = (byte) 0x0C; // cod cmd 0C

			// Bytes 2-9 copy entries 0-7, and only 0, 1 and 4 were set, so hour 7, minute 30 and
			// value 50 give F1 0C 07 1E 00 00 32 00 00 00.
			for (add = 0; add < 8; add++) {
				v1[2 + add] = (byte) v10x[add];
			}

			connection.writeBytesAsync(v1, mac);

			Handler a = new Handler();
			// Delays count from now, not from the previous send, so the frames leave in posting
			// order at least 100 ms apart.
			a.postDelayed(new Timer2Task(this, v10x, settings, mac, connection), 100);

			Handler b = new Handler();
			b.postDelayed(new Timer3Task(this, v10x, settings, mac, connection), 200);

			Handler c = new Handler();
			c.postDelayed(new TimerHourMinuteSender(v10x, settings, mac, connection), 300);

			Handler d = new Handler();
			d.postDelayed(new TimerBroadcastSender(v10a, connection, mac), 400);

			Handler e = new Handler();
			e.postDelayed(new TimerOneSender(settings, mac, connection), 550);

			Handler f = new Handler();
			f.postDelayed(new TimerTwoSender(settings, mac, connection), 700);

			Handler g = new Handler();
			g.postDelayed(new TimerThreeSender(settings, mac, connection), 850);

			Handler h = new Handler();
			h.postDelayed(new TimerFourSender(settings, mac, connection), 1000);

			Handler i = new Handler();
			i.postDelayed(new PhotoSettingsSender(settings, mac, connection), 1150);

			// Reset right after posting, before the delayed frames go out, so later runs only
			// reconnect until the flag is set to 4095 again.
			settings.putInt("CLONE_MODULE_FLAG_" + mac, 0);
		}
	}
}
