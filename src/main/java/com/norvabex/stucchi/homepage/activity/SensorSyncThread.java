/*
 * Reads the sensor's settings and per-lamp levels over the shared bluetoothManager, and on a
 * separate path sends stored lamp levels, by stepping the state held in
 * settingsActivity.delaySeconds. run schedules the first SensorSyncTask, and after that
 * advanceState queues a new SensorSyncRestartTask at the end of each step. The read path goes
 * through 30, 40, 50 and 60 for each lamp, then 100 and 110. The send path loops over 150 and 155
 * for each lamp and ends in 160. The lamp counters selectedMode and saveState, and the arrays they
 * index, are activity fields shared with SensorStateUpdater.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.Context;
import android.os.Handler;

import com.norvabex.stucchi.aagLightapp.AppUtils;
import com.norvabex.stucchi.aagLightapp.BitOps;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a state machine keyed on settingsActivity.delaySeconds. Each step runs on the timer thread
 * and schedules the next one 50 ms later until a final state cancels the timer.
 */
class SensorSyncThread extends Thread {
	final SensorSettingsActivity settingsActivity;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Volatile because run loops on this flag while cancelTimers clears it from the timer thread.
	 */
	private volatile boolean running;

	public SensorSyncThread(SensorSettingsActivity activity,
			Context context,
			Handler handler) {
		super();
		this.timer = null;
		this.timerTask = null;
		this.running = true;
		this.settingsActivity = activity;
		this.timerTask = null;
		this.timer = new Timer();
	}

	final void advanceState() {
		// A TimerTask can be scheduled only once, so each step builds its own task.
		this.timerTask = new SensorSyncRestartTask(this);

		LayoutUtils.releaseLock();
		// Most cases act only when LayoutUtils.isUnlocked gives the expected answer. Otherwise
		// they leave the state unchanged, so the step repeats 50 ms later.
		switch (this.settingsActivity.delaySeconds) {
			case 30: {
				if (!LayoutUtils.isUnlocked()) {
					LayoutUtils.setLockCount(47);
					NetworkControlActivity.bluetoothManager.clearReceivedData();

					byte[] request = new byte[3];
					try {
						// Requests the 16 setting values with the bytes 241, 31, 0. Send errors
						// are ignored, and the state still moves to 40.
						request[0] = ((byte) 241);
						request[1] = ((byte) 31);
						request[2] = ((byte) 0);
						NetworkControlActivity.bluetoothManager.writeBytesAsync(
								request, this.settingsActivity.networkMac);
					} catch (Exception e) {
					}

					this.settingsActivity.delaySeconds = 40;
					break;
				}
				break;
			}

			case 40: {
				if (!LayoutUtils.isUnlocked()) {
					int availableBytes = NetworkControlActivity.bluetoothManager
							.getReceivedLength();

					// A reply needs 17 bytes: a command byte followed by 16 values. With fewer
					// bytes the state stays at 40 until isUnlocked turns true, which moves on to
					// 50 without data.
					if (availableBytes >= 17) {
						List<Byte> rxData = new ArrayList<Byte>();
						NetworkControlActivity.bluetoothManager.copyReceivedData(rxData);
						byte command = rxData.get(0).byteValue();
						if (command == 31) {
							// Values are stored unsigned, e.g. byte -1 becomes 255. If the first
							// byte is not 31, the old values stay.
							for (byte i = 1; i <= 16; ++i) {
								this.settingsActivity.settingsValues[i - 1] = rxData
										.get(i).byteValue() & 255;
							}
						}
						// selectedMode is reset so that state 50 starts at lamp index 0.
						this.settingsActivity.selectedMode = 0;
						LayoutUtils.setLockCount(3);
						this.settingsActivity.delaySeconds = 50;
						break;
					}
				} else {
					LayoutUtils.setLockCount(3);
					this.settingsActivity.delaySeconds = 50;
				}

				break;
			}

			case 50: {
				if (!LayoutUtils.isUnlocked()) {
					LayoutUtils.setLockCount(3);
	
					// Clear the reception buffer
					NetworkControlActivity.bluetoothManager.clearReceivedData();
	
					// Pre-increment followed by index minus 1 walks lamps 0 to 63. selectedMode 1
					// checks lampEnabled[0], and 65 ends the scan in state 100.
					++this.settingsActivity.selectedMode;
					if (this.settingsActivity.selectedMode - 1 < 64) {
						if (this.settingsActivity.lampEnabled[this.settingsActivity.selectedMode - 1]) {
							this.settingsActivity.sendSensorModeQuietly(BitOps
									.packFlag(this.settingsActivity.selectedMode - 1),
									-65, 1, 0);
							LayoutUtils.setLockCount(47);
							this.settingsActivity.delaySeconds = 60;
						} else {
							// Lamps that are not enabled are skipped by staying in state 50.
							this.settingsActivity.delaySeconds = 50;
						}
	
						break;
					}
	
					this.settingsActivity.delaySeconds = 100;
				}
				break;
			}

			case 60: {
				if (!LayoutUtils.isUnlocked()) {
					int reply = NetworkControlActivity.bluetoothManager.readShort();
					// A reply of 65536 leaves the state at 60 for another try. A high byte of 0
					// stores the low byte, e.g. 0x00C8 gives 200, while 61440 or 61696 store 4095.
					if (reply != 65536) {
						if (reply >> 8 == 0) {
							this.settingsActivity.lampBrightness[this.settingsActivity.selectedMode - 1] = reply & 255;
						} else if (reply == 61440) {
							this.settingsActivity.lampBrightness[this.settingsActivity.selectedMode - 1] = 4095;
						} else if (reply == 61696) {
							this.settingsActivity.lampBrightness[this.settingsActivity.selectedMode - 1] = 4095;
						}
	
						this.settingsActivity.delaySeconds = 50;
						LayoutUtils.setLockCount(3);
						break;
					}
				} else {
					// If isUnlocked turns true first, the lamp is recorded as 4095 and the scan
					// moves on to the next lamp.
					LayoutUtils.setLockCount(2);
					this.settingsActivity.lampBrightness[this.settingsActivity.selectedMode - 1] = 4095;
					this.settingsActivity.delaySeconds = 50;
				}

				break;
			}

			case 100: {
				// Saves all 16 values in settings under keys ending in networkMac, then hands them
				// to SensorStateUpdater on the UI thread.
				SensorSettingsActivity.settings.putInt(
						"MIN_PHOTO_TIME_VALUE_"
								+ this.settingsActivity.networkMac,
						((int) this.settingsActivity.settingsValues[0]));

				SensorSettingsActivity.settings.putInt(
						"MAX_PHOTO_TIME_VALUE_"
								+ this.settingsActivity.networkMac,
						((int) this.settingsActivity.settingsValues[1]));
				SensorSettingsActivity.settings.putInt(
						"MASK_SENSOR_ENABLE_"
								+ this.settingsActivity.networkMac,
						((int) this.settingsActivity.settingsValues[2]));
				SensorSettingsActivity.settings.putInt(
						"MASK_BROADCAST_ENABLE_"
								+ this.settingsActivity.networkMac,
						((int) this.settingsActivity.settingsValues[3]));
				SensorSettingsActivity.settings.putInt(
						"PIR_TIME_START_ON_VALUE_"
								+ this.settingsActivity.networkMac,
						((int) this.settingsActivity.settingsValues[4]));
				SensorSettingsActivity.settings.putInt(
						"PIR_TIME_STOP_ON_VALUE_"
								+ this.settingsActivity.networkMac,
						((int) this.settingsActivity.settingsValues[5]));
				SensorSettingsActivity.settings.putInt(
						"DIM_VALUE_TIME_TO_OFF_"
								+ this.settingsActivity.networkMac,
						((int) this.settingsActivity.settingsValues[6]));
				SensorSettingsActivity.settings.putInt(
						"FIELD_NOT_USED_01_"
								+ this.settingsActivity.networkMac,
						((int) this.settingsActivity.settingsValues[7]));
				SensorSettingsActivity.settings.putInt(
						"MASK_LAMP_ENABLE_FLAG_0_"
								+ this.settingsActivity.networkMac,
						((int) this.settingsActivity.settingsValues[8]));
				SensorSettingsActivity.settings.putInt(
						"MASK_LAMP_ENABLE_FLAG_1_"
								+ this.settingsActivity.networkMac,
						((int) this.settingsActivity.settingsValues[9]));
				SensorSettingsActivity.settings.putInt(
						"MASK_LAMP_ENABLE_FLAG_2_"
								+ this.settingsActivity.networkMac,
						((int) this.settingsActivity.settingsValues[10]));
				SensorSettingsActivity.settings.putInt(
						"MASK_LAMP_ENABLE_FLAG_3_"
								+ this.settingsActivity.networkMac,
						((int) this.settingsActivity.settingsValues[11]));
				SensorSettingsActivity.settings.putInt(
						"MASK_LAMP_ENABLE_FLAG_4_"
								+ this.settingsActivity.networkMac,
						((int) this.settingsActivity.settingsValues[12]));
				SensorSettingsActivity.settings.putInt(
						"MASK_LAMP_ENABLE_FLAG_5_"
								+ this.settingsActivity.networkMac,
						((int) this.settingsActivity.settingsValues[13]));
				SensorSettingsActivity.settings.putInt(
						"MASK_LAMP_ENABLE_FLAG_6_"
								+ this.settingsActivity.networkMac,
						((int) this.settingsActivity.settingsValues[14]));
				SensorSettingsActivity.settings.putInt(
						"MASK_LAMP_ENABLE_FLAG_7_"
								+ this.settingsActivity.networkMac,
						((int) this.settingsActivity.settingsValues[15]));
				this.settingsActivity
						.runOnUiThread(new SensorStateUpdater(this));
				LayoutUtils.setLockCount(3);
				this.settingsActivity.delaySeconds = 110;
				break;
			}

			case 110: {
				// Ends the read path: the screen is refreshed, the timers are cancelled and the
				// state is reset to 0, returning before any rescheduling.
				if (LayoutUtils.isUnlocked()) {
					this.settingsActivity.runOnUiThread(new SensorRefreshRunnable(this));
					this.cancelTimers();
					this.settingsActivity.delaySeconds = 0;
					return;
				}

				break;
			}

			case 150: {
				if (LayoutUtils.isUnlocked()) {
					++this.settingsActivity.saveState;
					// Walks lamps 0 to 63 with saveState. Lamps at 4095 or more send nothing, and
					// after index 63 the state moves to 160.
					if (this.settingsActivity.saveState - 1 < 64) {
						if (this.settingsActivity.lampBrightness[this.settingsActivity.saveState - 1] < 4095) {
							this.settingsActivity.sendSensorModeQuietly(163,
									this.settingsActivity.lampBrightness[this.settingsActivity.saveState - 1],
									0, 0);
							this.settingsActivity.delaySeconds = 155;
							LayoutUtils.setLockCount(5);
						} else {
							LayoutUtils.setLockCount(1);
							this.settingsActivity.delaySeconds = 150;
						}

						break;
					}

					this.settingsActivity.delaySeconds = 160;
				}
				break;
			}

			case 155: {
				if (!LayoutUtils.isUnlocked()) break;
				LayoutUtils.setLockCount(5);
				// Sends a second command for the same lamp once isUnlocked is true, then goes back
				// to 150 for the next lamp.
				this.settingsActivity.sendSensorMode(BitOps
						.packFlag(this.settingsActivity.saveState - 1), 79, 0,
						0);
				this.settingsActivity.delaySeconds = 150;
				break;
			}

			case 160: {
				// Ends the send path by cancelling the timers and closing the activity.
				this.cancelTimers();
				this.settingsActivity.delaySeconds = 0;
				this.settingsActivity.finish();
				return;
			}

			default: {
				break;
			}
		}

		// Skips rescheduling if cancelTimers cleared the task during this step.
		if (this.timerTask == null) return;
		this.timer.schedule(this.timerTask, 50);
	}

	/**
	 * Stops the run loop, waits 100 ms, then cancels the task and the timer and clears the static
	 * connection. Any exception, such as a null task on a second call, is only logged.
	 */
	public void cancelTimers() {
		try {
			this.running = false;
			sleep(100);
			this.timerTask.cancel();
			this.timerTask = null;
			this.timer.cancel();
			this.timer = null;
			SensorSettingsActivity.connection = null;
		} catch (Exception e) {
			AppUtils.logMessage(this.getClass().getSimpleName(),
					"Error Close Dimming Timer");
		}
	}

	@Override
	public void run() {
		// Schedules the first step only while timerTask is null. Once advanceState sets it, the
		// loop keeps checking without scheduling until running turns false.
		while (this.running) {
			if (this.timerTask == null) {
				this.timerTask = new SensorSyncTask(this);

				this.timer.schedule(this.timerTask, 50);
			}
		}
	}
}
