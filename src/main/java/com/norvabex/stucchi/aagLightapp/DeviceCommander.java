/*
 * Builds the byte frames for a BLE module addressed by its MAC and writes them through
 * BleManager.writeBytesAsync. The constructor stores its context in the static appContext, which
 * buildPasswordPacket and CloneTimerTask read, so an instance must exist before either runs.
 * scheduleConnection posts a CloneTimerTask that calls sendConnectionProcedure. sendNetworkConfig
 * posts a PasswordSaveTask that stores the password once the module answers. Network data lives in
 * PreferencesStore keys indexed by network slot, 0 to 49, and by module index within the slot.
 */
package com.norvabex.stucchi.aagLightapp;

import android.content.Context;
import android.os.Handler;

import com.norvabex.stucchi.bluetooth.BleManager;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

public class DeviceCommander {

	static Context appContext;

	public DeviceCommander(Context context) {
		appContext = context;
	}

	/**
	 * With flag 0 it writes the password frame twice, then the clock frame, then the startup
	 * commands, sleeping 100 ms on the calling thread after each write. Other flags still build
	 * the password frame, which can store a default module password, but send nothing. Any
	 * exception, an interrupted sleep included, is only logged.
	 */
	void sendConnectionProcedure(String mac, BleManager connection, boolean connectionType, String networkName, int flag) {
		try {
			AppUtils.logMessage(getClass().getSimpleName(), "runConnectionProcedureFixture " + mac);

			byte[] passwordPacket = buildPasswordPacket(mac, connectionType, networkName, flag);

			if (flag == 0) {
				connection.writeBytesAsync(passwordPacket, mac);
				Thread.sleep(100);

				connection.writeBytesAsync(passwordPacket, mac);
				Thread.sleep(100);

				connection.writeBytesAsync(buildClockPacket(), mac);
				Thread.sleep(100);

				sendStartup(mac, connection);
			}

		} catch (Exception e) {
			AppUtils.logMessage(getClass().getSimpleName(), "Ble Connected Exception ");
		}
	}

	/*
	 * Restarts the module in its boot loader for the firmware update, with the boot-mode frame
	 * F1 0B 00 that the module settings' firmware check sends.
	 */
	public static void enablePrfFirmware(PreferencesStore network, String mac, int state, BleManager connection) {
		connection.writeBytesAsync(new byte[]{(byte) 0xF1, 0x0B, 0x00}, mac);
	}

	/*
	 * Sends the network password to the module when its stored module password differs,
	 * and stores it as the module password once the module acknowledges.
	 */

	public static boolean sendNetworkConfig(PreferencesStore network, String networkName, String name, String mac, BleManager connection) {
		byte[] consegna = new byte[15];
		int position = 0;
		int macAccountNumber = 0;
		int macIndex = 0;
		String networkPassword = "";
		String modulePassword = "";

		// Finds the slot whose NETWORK_ name equals networkName and, inside it, the module whose
		// NETWORK_NAME_ADDR entry equals name. If either search fails, both passwords stay empty
		// and equal, so the method returns false without writing.
		for (position = 0; position < 50; position++) {
			String nameNet = network.getString2("NETWORK_" + position);

			if (nameNet.equals(networkName)) {
				macAccountNumber = network.getInt2("NETWORK_MAC_CNT_" + position);

				for (macIndex = 0; macIndex < macAccountNumber; macIndex++) {
					if (network.getString2("NETWORK_NAME_ADDR_" + position + "_" + macIndex).equals(name)) {
						networkPassword = network.getString2("NETWORK_PASSWORD_" + position);
						modulePassword = network.getString2("NETWORK_MODULE_PASSWORD_" + position + "_" + macIndex);
						break;
					}
				}

				break;
			}
		}

		if (modulePassword.equals(networkPassword)) {
			return false;
		}

		// Counts chars; staying under 10 keeps the header, text, terminator and length inside the
		// 15-byte frame.
		int neededLength = networkPassword.length();
		if (neededLength >= 10) {
			return false;
		}

		byte[] conversion = new byte[12];

		try {
			conversion = networkPassword.getBytes("UTF-8");
			consegna[0] = (byte) 0xf1;
			consegna[1] = 0x02;

			for (byte i = 0; i < neededLength; i++) {
				consegna[i + 2] = conversion[i];
			}
			// Frame layout is F1 02, the password, a zero byte, then the length; a 4-character
			// password fills bytes 2-5, byte 6 is 0 and byte 7 is 4.
			consegna[2 + neededLength] = (byte) 0;
			consegna[2 + neededLength + 1] = (byte) neededLength;
			connection.writeBytesAsync(consegna, mac);
			connection.clearReceivedData();

			Handler handler = new Handler();
			// Posted right after the received data is cleared; the task checks
			// BleManager.receivedData 1500 ms later, with the slot narrowed to a byte.
			handler.postDelayed(new PasswordSaveTask(network, (byte) position, macIndex, networkPassword), 1500);

		} catch (Exception ex) {
			return neededLength >= 10;
		}

		return true;
	}

	/**
	 * Clock frame is F4 10, then hour in 24-hour form, minute, second, day of month, month 1-12,
	 * year minus 2000 and Calendar day of week with Sunday as 1. AM_PM plus HOUR gives the 24-hour
	 * value: 3 PM has HOUR 3, so 15, and noon has HOUR 0, so 12.
	 */
	private byte[] buildClockPacket() {
		byte[] packet = new byte[15];
		Calendar calendar = Calendar.getInstance();

		packet[0] = (byte) 0xf4;
		packet[1] = (byte) 0x10;

		if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
			packet[2] = (byte) calendar.get(Calendar.HOUR);
		} else {
			packet[2] = (byte) (calendar.get(Calendar.HOUR) + 12);
		}
		packet[3] = (byte) calendar.get(Calendar.MINUTE);
		packet[4] = (byte) calendar.get(Calendar.SECOND);
		packet[5] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
		packet[6] = (byte) (calendar.get(Calendar.MONTH) + 1);
		packet[7] = (byte) (calendar.get(Calendar.YEAR) - 2000);
		packet[8] = (byte) calendar.get(Calendar.DAY_OF_WEEK);

		return packet;
	}

	/**
	 * Looks up the module's stored passwords and app version, then builds the 15-byte login frame
	 * chosen by flag, connectionType and appVersion.
	 */
	private byte[] buildPasswordPacket(String mac, boolean connectionType, String networkName, int flag) {
		byte[] password = new byte[15];
		byte counterAddresses = 0;
		byte addresses = 0;
		int appVersion = 0;

		PreferencesStore network = new PreferencesStore(appContext);

		addresses = (byte) network.getInt2("NETWORK_ASSOCIATED");

		String modulePassword = "";
		String networkPassword = "";

		// Stops at the first module of the network whose MAC matches
		search:
		for (Byte a = 0; a < 50 && counterAddresses < addresses; a++) {
			String nameNet = network.getString2("NETWORK_" + a);
			if (nameNet.equals(networkName)) {
				counterAddresses++;
				byte addressesNumber = (byte) network.getInt2("NETWORK_MAC_CNT_" + a);

				for (int b = 0; b < addressesNumber; b++) {
					if (network.getString2("NETWORK_LIST_MAC_" + a + "_" + b).equals(mac)) {

						networkPassword = network.getString2("NETWORK_PASSWORD_" + a);

						appVersion = network.getInt2("NETWORK_APP_VER_" + a + "_" + b);

						modulePassword = network.getString2("NETWORK_MODULE_PASSWORD_" + a + "_" + b);

						// A module with no stored password is given the default Free, both in this
						// frame and in preferences.
						if (modulePassword.equals("")) {
							modulePassword = "Free";
							network.putString("NETWORK_MODULE_PASSWORD_" + a + "_" + b, "Free");
						}

						break search;
					}
				}
			}
		}

		// An empty network password, including the case where no module matched, also forces the
		// default Free.
		if (networkPassword.equals("")) {
			modulePassword = "Free";
		}

		if (!modulePassword.equals(networkPassword)) {
			networkPassword = modulePassword;
		}

		// For flag 0, connectionType picks header 0x09 when true or 0xF5 when false. appVersion 1
		// sends a fixed sequence, while 0 or 2 sends header, password, zero byte and length, so
		// Free gives the header, four text bytes, 0 and 4.
		if (flag == 0) {
			if (connectionType) {
				if (appVersion == 1) {
					password[0] = (byte) 0x09;
					password[1] = (byte) 0x55;
					password[2] = (byte) 0x33;
					password[3] = (byte) 0x55;
					password[4] = (byte) 0x77;
					password[5] = (byte) 0;

				} else if ((appVersion == 2) || (appVersion == 0)) {

					int neededLength = modulePassword.length();

					byte[] conversion = new byte[12];

					if (neededLength < 10) {
						try {
							conversion = modulePassword.getBytes("UTF-8");
						} catch (UnsupportedEncodingException e) {
							AppUtils.logMessage(getClass().getSimpleName(), "Error Password Convalidator");
						}
					}

					password[0] = (byte) 0x09;

					for (byte i = 1; i <= neededLength; i++) {
						password[i] = conversion[i - 1];
					}

					password[1 + neededLength] = (byte) 0;
					password[1 + neededLength + 1] = (byte) neededLength;
				}
			} else {

				if (appVersion == 1) {
					password[0] = (byte) 0xf5;
					password[1] = (byte) 0x88;
					password[2] = (byte) 0x11;
					password[3] = (byte) 0x88;
					password[4] = (byte) 0x77;
					password[5] = (byte) 0;

				} else if ((appVersion == 2) || (appVersion == 0)) {

					int neededLength = modulePassword.length();

					byte[] conversion = new byte[15];

					if (neededLength < 10) {
						try {
							conversion = modulePassword.getBytes("UTF-8");
						} catch (UnsupportedEncodingException e) {
							AppUtils.logMessage(appContext.getClass().getSimpleName(), "Error Password Convalidator");
						}
					}

					password[0] = (byte) 0xf5;

					for (byte i = 1; i <= neededLength; i++) {
						password[i] = conversion[i - 1];
					}

					password[1 + neededLength] = (byte) 0;
					password[1 + neededLength + 1] = (byte) neededLength;
				}
			}
		} else {
			// Flags 1 and 2 send a fixed sequence whatever passwords are stored.
			if ((flag == 1) || (flag == 2)) {
				password[0] = 0x01;
				password[1] = 0x31;
				password[2] = 0x32;
				password[3] = 0x33;
				password[4] = 0x34;
				password[5] = (byte) 0;
			}
		}

		return password;
	}

	/**
	 * Frame F0 plus four values cut to their low 8 bits, so 163 becomes 0xA3; write errors are
	 * ignored.
	 */
	public void sendCommand(int v1, int v1r, int v1v, int v1az, String mac, BleManager connection) {
		byte[] consegna = new byte[5];

		try {
			consegna[0] = (byte) 0xf0;
			consegna[1] = (byte) v1;
			consegna[2] = (byte) v1r;
			consegna[3] = (byte) v1v;
			consegna[4] = (byte) v1az;
			connection.writeBytesAsync(consegna, mac);

		} catch (Exception e) {
		}
	}

	/**
	 * The Handler binds to the calling thread's Looper, so the caller's thread must have one; the
	 * task runs there after delay ms.
	 */
	public void scheduleConnection(String mac, int delay, BleManager connection, String networkName, boolean type, int flag) {
		Handler handler = new Handler();
		handler.postDelayed(new CloneTimerTask(this, mac, connection, type, networkName, flag), delay);
	}

	/**
	 * Sends F0 A3 01 00 00, waits 250 ms, then sends an F3 command. An interrupt ends the wait,
	 * skips the second command and sets the thread's interrupt flag again.
	 */
	public void sendStartup(String mac, BleManager connection) {
		try {
			sendCommand(163, 1, 0, 0, mac, connection);
			Thread.sleep(250);
			sendAltCommand(BitOps.packFlag(0xFF), 46, 0, 0, mac, connection);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (Exception e) {
		}
	}

	/**
	 * Same five-byte layout as sendCommand, but with header F3.
	 */
	public void sendAltCommand(int v1, int v1r, int v1v, int v1az, String mac, BleManager connection) {
		byte[] consegna = new byte[5];

		try {
			consegna[0] = (byte) 0xf3;
			consegna[1] = (byte) v1;
			consegna[2] = (byte) v1r;
			consegna[3] = (byte) v1v;
			consegna[4] = (byte) v1az;
			connection.writeBytesAsync(consegna, mac);

		} catch (Exception e) {
		}
	}
}
