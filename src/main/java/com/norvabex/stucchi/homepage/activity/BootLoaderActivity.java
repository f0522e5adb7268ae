/*
 * Uploads firmware from a raw resource to a BLE module whose MAC address arrives in the launching
 * intent. onCreate builds the screen, reads start/end addresses and two expected checksum bytes
 * from a second raw resource, resets the shared state and posts a first delayed runnable.
 * runStateMachine is a numbered state machine on the static step field that reposts itself every
 * 30 ms. Each sending step writes one framed command through sendPacket and arms the pendingReply
 * countdown. The following step polls parseResponse and moves on, retries or jumps to an error
 * step. Commands run in order 1 to 6: a handshake, an info read, one command per 1024-byte block,
 * a start address, 16-byte data chunks, a checksum check, then a closing packet.
 */
package com.norvabex.stucchi.homepage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.aagLightapp.AppUtils;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BootLoaderActivity extends Activity {

	/**
	 * Static MAC of the target module; sendPacket writes every frame to it and onBackPressed sends
	 * it through writeString.
	 */
	static String moduleMac;
	boolean automaticStart;
	static String networkName;
	static int moduleChannels;

	/**
	 * Firmware image buffer, zeroed before each load so padding bytes past the file stay zero;
	 * firmwareOffset walks it in 16-byte chunks.
	 */
	byte[] firmwareBytes = new byte[155000];
	int firmwareOffset = 0;
	int firmwareSize = 0;

	/**
	 * Set in step 10 when the remaining bytes fit in one packet; step 11 then finishes instead of
	 * sending again.
	 */
	private boolean lastChunck = false;

	/**
	 * Static index of the current state-machine step, so it outlives this instance and
	 * onBackPressed can park it at 0.
	 */
	static byte step = 0;

	private boolean destroyed = false;

	/**
	 * firmwareStart, firmwareEnd and the two checksum bytes come from loadBootConfig; writeAddress
	 * walks from firmwareStart in 1024-byte blocks.
	 */
	private long firmwareStart;
	private long firmwareEnd;
	private long writeAddress;
	private byte cksLow;
	private byte cksHigh;

	/**
	 * Base delay for scheduleTick, which posts at delayMs minus 7, e.g. 50 gives 43 ms.
	 */
	private int delayMs;

	private static BluetoothManager bluetoothManager = null;
	static BluetoothAdapter bluetoothAdapter = null;

	BluetoothAdapter.LeScanCallback scanCallback = new BootLoaderScanCallback(this);

	/**
	 * Reply countdown armed after each command; the state machine reads zero as a timeout.
	 */
	int pendingReply;
	static byte active;
	boolean scanStopped;
	public static byte status;
	boolean scanIdle;

	private ImageView titleImage;
	private TextView titleText;

	ProgressBar readProgressBar;
	private SeekBar loadingSeekBar;
	TextView controlButton;
	TextView checksumText;

	TextView statusText;
	TextView firmwareInfoText;
	TextView progressText;

	Byte lastCommand;

	/**
	 * Holds the reply bytes that follow the echoed command byte, refilled by each parseResponse
	 * call.
	 */
	private byte[] responseBuffer = new byte[20]; // ---> Array di byte, modificabili

	private void applyFont() {
		LayoutUtils.setupActionBar(this, HomePageActivity.appContext);
	}

	private void setupViews() {
		findViews();
		setupTitle();
		setupControlButton();
		setupSeekBar();

		applyRootStyle();
	}

	/**
	 * Puts the static status and active flags and lastCommand back to their start values; onCreate
	 * calls it after loading the boot config.
	 */
	final void resetState() {
		status = 0;
		lastCommand = 0;
		active = 1;
	}

	private void findViews() {
		titleImage = (ImageView) findViewById(R.id.light_control_activity_select_timer_image_view_title);
		titleText = (TextView) findViewById(R.id.light_control_activity_select_timer_text_view_title);

		checksumText = (TextView) findViewById(R.id.textViewCheckSum);
		checksumText.setVisibility(View.INVISIBLE);

		readProgressBar = (ProgressBar) findViewById(R.id.light_control_activity_select_timer_progressbar_read_data_timers);
		readProgressBar.setVisibility(View.INVISIBLE);

		loadingSeekBar = (SeekBar) findViewById(R.id.light_control_activity_splash_screen_seek_bar_loading);
		loadingSeekBar.setProgress(0);
		// The bar runs 0..101 until step 9 sets its maximum to firmwareSize, so progress is then
		// counted in bytes.
		loadingSeekBar.setMax(100 + 1);

		controlButton = (TextView) findViewById(R.id.light_control_decoupler_module_control_button);
		statusText = (TextView) findViewById(R.id.textLabelStatus);
		firmwareInfoText = (TextView) findViewById(R.id.textLabelFirmwareFileInfo);
		progressText = (TextView) findViewById(R.id.textLabelProgressDownload);
	}

	private void setupTitle() {
		final int resId = R.drawable.little_gear_demo;
		LayoutUtils.setImageResourceScaled(titleImage, resId, 0.5,
				LayoutUtils.getDensityScale(this), R.drawable.icon_launcher);
		titleImage.setOnClickListener(new FirmwareChecksumClickListener(this));

		titleText.setTextSize(19);
		titleText.setText(
				getString(R.string.light_control_activity_bootloader_text_view_title));

		statusText.setTextSize(19);
		statusText.setText(
				getString(R.string.light_control_activity_bootloader_connected_version));

		firmwareInfoText.setTextSize(19);

		progressText.setTextSize(19);
		progressText.setText(getString(
				R.string.light_control_activity_bootloader_firmware_byte_len) + " 0 kB.");
	}

	private void setupSeekBar() {
		// Sizes the bar to three times the button width; it has no thumb and a custom touch
		// listener.
		loadingSeekBar.getLayoutParams().width = controlButton.getLayoutParams().width * 3;
		loadingSeekBar.setThumb(null);

		loadingSeekBar.setOnTouchListener(new SeekBarTouchListener(this));
	}

	private void setupControlButton() {
		controlButton.setText(getString(R.string.light_control_activity_bootloader_control_button));
		controlButton.setTextSize(18);

		controlButton.setOnClickListener(new ControlButtonClickListener(this));
	}

	final void initBluetooth() {
		// initialize bluetoothManager and scanner
		bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		// Stored in the static adapter field that setScanning uses to start and stop the LE scan.
		bluetoothAdapter = BootLoaderActivity.bluetoothManager.getAdapter();

		// Starts the scan, which setScanning also schedules to stop after 6 seconds.
		setScanning(true);
	}

	/**
	 * Static, so it touches no instance state; it only attaches a new listener object to each
	 * callback setter of the shared manager.
	 */
	static void registerCallbacks() {
		ConnectionStateListener connectionStateListener = new ConnectionStateListener();
		NetworkControlActivity.bluetoothManager.setOnUnknownStatus(connectionStateListener);
		DataReceivedListener dataReceivedListener = new DataReceivedListener();
		NetworkControlActivity.bluetoothManager.setOnDeviceAdded(dataReceivedListener);
		ErrorListener errorListener = new ErrorListener();
		NetworkControlActivity.bluetoothManager.setOnServicesDiscovered(errorListener);
		WriteCompleteListener writeCompleteListener = new WriteCompleteListener();
		NetworkControlActivity.bluetoothManager.setOnDataAvailable(writeCompleteListener);
		ReadCompleteListener readCompleteListener = new ReadCompleteListener();
		NetworkControlActivity.bluetoothManager.setOnConnectStatusChanged(readCompleteListener);
		NetworkDisconnectRunnable networkDisconnectRunnable = new NetworkDisconnectRunnable();
		NetworkControlActivity.bluetoothManager.setOnDeviceDisconnected(networkDisconnectRunnable);
	}

	private void loadBootConfig() {
		BufferedReader br;
		try {
			br = new BufferedReader(new InputStreamReader(
					getApplicationContext().getResources().openRawResource(R.raw.boot)));
			String line;

			// the first line is skipped
			line = br.readLine();
			// Lines two to five give start, end, low and high checksum bytes; Integer.decode
			// accepts decimal or hex, e.g. "0x12" gives 18.
			line = br.readLine();
			firmwareStart = Integer.decode(line);
			line = br.readLine();
			firmwareEnd = Integer.decode(line);
			line = br.readLine();
			cksLow = (byte) ((int) Integer.decode(line));
			line = br.readLine();
			cksHigh = (byte) ((int) Integer.decode(line));
			br.close();

		} catch (IOException e) {
			// On a read error both addresses fall to zero, while the checksum bytes keep their
			// earlier values.
			firmwareStart = 0;
			firmwareEnd = 0;

		}
	}

	private void applyRootStyle() {
		final ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
		LayoutUtils.applyFont(this, rootView);
	}

	/**
	 * Starts the 43 ms tick and runs the first state-machine step after 50 ms.
	 */
	final void beginUpload() {
		delayMs = 50;
		try {

			scheduleTick();

			scheduleStep(50);
		} catch (Exception e) {
		}
	}

	/**
	 * Each schedule method returns at once after onDestroy, so no new runnables get posted.
	 */
	final void scheduleTick() {
		if (destroyed) {
			return;
		}
		new Handler().postDelayed(new BootLoaderPollRunnable(this), delayMs - 7);
	}

	final void scheduleInitialStep() {
		if (destroyed) {
			return;
		}
		new Handler().postDelayed(new BootLoaderDelayRunnable(this), 200); // ---> first delay
	}

	final void scheduleStep(int delay) {
		if (destroyed) {
			return;
		}
		new Handler().postDelayed(new BootLoaderPollRunnable2(this), delay);
	}

	/**
	 * A zero countdown means the wait for a reply is over, and callers treat that as a timeout.
	 */
	private boolean isResponseReady() {
		if (pendingReply == 0) {
			return true;
		}

		return false;
	}

	void showNotice(final String message) {
		final String titleHtml = "<font color='#000000'>"
				+ getString(R.string.popup_bootloader) + "</font>";

		// The three dialog builders differ only in buttons and listeners; none closes on an
		// outside touch.
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info).setTitle(Html.fromHtml(titleHtml))
				.setMessage(message)
				.setPositiveButton(R.string.popup_ok,
						new BackPressedDialogListener(this))
				.show();
		dialog.setCanceledOnTouchOutside(false);
		LayoutUtils.tintDialogDivider(dialog);
	}

	final void showConfirm(final String message) {
		final String titleHtml = "<font color='#000000'>"
				+ getString(R.string.popup_bootloader) + "</font>";

		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info).setTitle(Html.fromHtml(titleHtml))
				.setMessage(message)
				.setPositiveButton(R.string.popup_yes,
						new ResetDialogListener(this))
				.setNegativeButton(R.string.popup_no,
						new ConfirmNoListener(this))
				.show();
		dialog.setCanceledOnTouchOutside(false);
		LayoutUtils.tintDialogDivider(dialog);
	}

	private void showAlert(final String message) {
		final String titleHtml = "<font color='#000000'>"
				+ getString(R.string.popup_bootloader) + "</font>";

		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info).setTitle(Html.fromHtml(titleHtml))
				.setMessage(message)
				.setPositiveButton(R.string.popup_ok,
						new BootLoaderRetryClickListener(this))
				.show();
		dialog.setCanceledOnTouchOutside(false);
		LayoutUtils.tintDialogDivider(dialog);
	}

	// Firmware upload state machine; reschedules itself every 30 ms unless it returns
	final void runStateMachine() {
		// Every case except 101 breaks and falls to the 30 ms reschedule, so idle step 0 keeps
		// polling.
		switch (step) {
		case 0: // idle, done
			step = 0;
			break;
		case 1:// load firmware file and set params to begin upload
			// Zeroing first makes the bytes added by rounding up to a multiple of 4 read as zero.
			Arrays.fill(firmwareBytes, (byte) 0);
			firmwareOffset = 0;
			lastChunck = false;
			try {
				InputStream is = getResources().openRawResource(R.raw.aag_app);
				// The size comes from available() on the raw resource, and at most 155000 bytes
				// fit in the buffer. Reads until that many bytes are in or the stream ends.
				firmwareSize = is.available();
				int readTotal = 0;
				int readCount;
				while (readTotal < firmwareSize && (readCount = is.read(firmwareBytes, readTotal, firmwareSize - readTotal)) > 0) {
					readTotal += readCount;
				}
				firmwareSize = readTotal;
				is.close();
				step = 2;

				if ((firmwareSize % 4) != 0) {// firmwareSize multiple of 4
					// Rounds up to a multiple of 4, e.g. 1001 % 4 = 1, so 1001 + 3 = 1004.
					firmwareSize = firmwareSize + (4 - (firmwareSize % 4));
				}

			} catch (Exception e) {

				AppUtils.logMessage(getClass().getSimpleName(), "Error On Read Firmware File");
				step = 0;
			}
			break;
		case 2:
			// Clears stale received data so the first reply parsed belongs to command 1.
			NetworkControlActivity.bluetoothManager.clearReceivedData();

			byte cmd = 1;
			sendPacket(cmd, null, (byte) 0);

			// The handshake gets a longer countdown (200) than the later commands (150).
			setPendingReply(200);
			step = 3;
			break;
		case 3:
			// A non-zero countdown means the reply is still awaited; "0" (nothing yet) leaves step
			// as is so the next tick polls again, "1" is an ack, "2" a bad reply.
			if (!isResponseReady()) {
				String responseString = parseResponse((byte) 1, (byte) 6, (byte) 0);

				if (responseString == "1") {
					step = 4;
				} else if (responseString == "2") {
					step = 96;
				}
			} else {
				step = 100;
			}
			break;
		case 4:
			cmd = 2;
			sendPacket(cmd, null, (byte) 0);
			setPendingReply(150);
			step++;
			break;
		case 5:

			if (!isResponseReady()) {
				// A data reply returns its text; "0" and "2" leave step 5 in place until the
				// countdown ends and step 100 reports a timeout.
				String responseString = parseResponse((byte) 2, (byte) 0, (byte) 4);

				if (responseString != "0" && responseString != "2") {
					runOnUiThread(new ConnectedInfoRunnable(this, responseString));
					writeAddress = firmwareStart;
					step = 6;
				}
			} else {
				step = 100;
			}
			break;
		case 6:
			cmd = 3;
			// The second byte is the block index, writeAddress / 1024 cut to a byte, e.g. 32768
			// gives 32.
			sendPacket(cmd, new byte[] { 0, (byte) (writeAddress / 1024) },
					(byte) 2);
			setPendingReply(150);
			step = 7;

			break;
		case 7:
			if (!isResponseReady()) {
				String responseString = parseResponse((byte) 3, (byte) 0x06, (byte) 0);

				if (responseString == "1") {

					writeAddress += 1024;
					// Stops after covering firmwareSize plus 3072 bytes or at firmwareEnd, e.g.
					// size 4000 needs offset above 7072, so 7 blocks (7168).
					if (writeAddress - firmwareStart > firmwareSize + 3072L ||
							writeAddress >= firmwareEnd) {
						step = 8;
					} else {
						step = 6;
					}

				} else if (responseString == "2") {
					step = 96;
				}

			} else {
				step = 100;
			}
			break;

		case 8:
			cmd = 4;
			// Start address sent big-endian, most significant byte first.
			byte[] args = new byte[] { // address
					(byte) ((firmwareStart >> 24) & 0xFF), (byte) ((firmwareStart >> 16) & 0xFF),
					(byte) ((firmwareStart >> 8) & 0xFF), (byte) ((firmwareStart >> 0) & 0xFF) };
			sendPacket(cmd, args, (byte) 4);
			setPendingReply(150);
			step = 9;
			break;
		case 9:
			if (!isResponseReady()) {
				String responseString = parseResponse((byte) 4, (byte) 0x06, (byte) 0);

				if (responseString == "1") {
					loadingSeekBar.setMax(firmwareSize);
					loadingSeekBar.setProgress(0);

					// step = 10 ---> sending data to the bootloader
					step = 10;

				} else if (responseString == "2") {
					step = 96;
				}
			} else {
				step = 100;
			}
			break;
		case 10:
			cmd = 5;

			// A 25-byte zeroed frame body, of which the length byte plus at most 16 data bytes are
			// used.
			byte[] packetData = new byte[0x19];
			Arrays.fill(packetData, (byte) 0);

			// ###### Packetdata[0] length-byte ######
			if (firmwareSize - firmwareOffset < 16 + 1) {
				// Fewer than 17 bytes left makes this the last chunk, e.g. size 1004 at offset 992
				// sends 12; exactly 16 left is also last, so offset ends at firmwareSize.
				packetData[0] = (byte) (firmwareSize - firmwareOffset);// length-byte
				lastChunck = true;

			} else {
				packetData[0] = 16;
			}

			// ###### Copying firmware array into Packetdata[] ######
			for (byte i = 1; i < packetData[0] + 1; i++) {
				// Copies length bytes into positions 1..length and advances firmwareOffset, which
				// drives both progress and the last-chunk test.
				packetData[i] = firmwareBytes[firmwareOffset++];
			}

			// Length is passed plus one so the length byte itself goes out ahead of the data.
			sendPacket(cmd, packetData, (byte) (packetData[0] + 1));// send next
																	// firmware
																	// chunck to
																	// write
			setPendingReply(150);

			step = 11;

			break;

		case 11:
			if (!isResponseReady()) {
				String responseString = parseResponse((byte) 5, (byte) 0x06, (byte) 0);

				if (responseString == "1") {
					if (!lastChunck) {
						runOnUiThread(new DownloadProgressRunnable(this));

						loadingSeekBar.setProgress(firmwareOffset);
						// step = 10 ---> answered by the bootloader =
						// send next chunk
						step = 10;
					} else {
						runOnUiThread(new DownloadCompleteRunnable(this));

						loadingSeekBar.setProgress(firmwareSize);
						step = 12;
					}

				} else if (responseString == "2") {
					step = 96;
				}

			} else {
				step = 100;
			}
			break;
		case 12:
			cmd = 6;// firmware checksum

			// The end address is inclusive, start + size - 1, e.g. start S with size 1004 gives S
			// + 1003, each sent big-endian.
			byte[] args2 = new byte[] { (byte) ((firmwareStart >> 24) & 0xFF), // start address
					(byte) ((firmwareStart >> 16) & 0xFF), (byte) ((firmwareStart >> 8) & 0xFF),
					(byte) ((firmwareStart >> 0) & 0xFF), (byte) (((firmwareStart + firmwareSize) -
							1 >> 24) & 0xFF), // end address
					(byte) (((firmwareStart + firmwareSize) - 1 >> 16) & 0xFF),
					(byte) (((firmwareStart + firmwareSize) - 1 >> 8) & 0xFF),
					(byte) (((firmwareStart + firmwareSize) - 1 >> 0) & 0xFF) };

			AppUtils.logMessage(getClass()
					.getSimpleName(), "9");

			sendPacket(cmd, args2, (byte) 8);
			setPendingReply(150);

			step = 13;

			break;
		case 13:

			if (!isResponseReady()) {
				// "0" (no reply yet) keeps polling step 13; otherwise the first two reply bytes
				// are compared with the checksum bytes from the boot config.
				String responseString = parseResponse((byte) 6, (byte) 0, (byte) 2);

				if (responseString == "0") {
					break;
				} else if (responseString == "2") {
					step = 96;
					break;
				}

				if (cksLow != responseBuffer[0] || cksHigh != responseBuffer[1]) {
					step = 98;

				} else {
					step = 14;
				}

			} else {
				step = 100;
			}
			break;
		case 14:

			cmd = 5;

			// Leading length byte 12 makes sendPacket send 13 bytes after the command: fixed
			// bytes, start address, expected checksum and two 0xFF.
			byte[] args1 = new byte[] {
					12, (byte) 0xFE, 0x55, (byte) 0xFE, 0x77,
					(byte) ((firmwareStart >> 24) & 0xFF), // firmwareStart
					(byte) ((firmwareStart >> 16) & 0xFF), (byte) ((firmwareStart >> 8) & 0xFF),
					(byte) ((firmwareStart >> 0) & 0xFF), cksLow, cksHigh, (byte) 0xFF,
					(byte) 0xFF };

			sendPacket(cmd, args1, (byte) (args1[0] + 1)/*
														 * 13 Byte
														 */);

			setPendingReply(150);

			step = 15;

			break;

		case 15:
			if (!isResponseReady()) {
				String responseString = parseResponse((byte) 5, (byte) 0x06, (byte) 0);

				if (responseString == "1") {
					// Re-arms the countdown to 100 so step 90 waits for it to run out before
					// reporting the end of the upload.
					setPendingReply(100);
					step = 90;

				} else if (responseString == "2") {
					step = 96;
				}
			} else {
				step = 100;
			}
			break;
		case 90:
			if (isResponseReady()) {
				runOnUiThread(new DownloadFinishedRunnable(this));

				step = 0;
			}

			break;
		case 96:
			// Error steps show their message once and then loop in 97 or 99, still reposting every
			// 30 ms, until the back key resets step.
			runOnUiThread(new CommandErrorRunnable(this));
			step = 97;
			break;

		case 97:
			step = 97;// loop
			break;

		case 98:
			runOnUiThread(new VerifyErrorRunnable(this));
			step = 99;
			break;

		case 99:
			step = 99;
			break;

		case 100:
			// After the timeout message, step 101 resets step to 0 and is the only case that
			// returns before rescheduling.
			runOnUiThread(new CommandTimeoutRunnable(this));
			step = 101;
			break;
		case 101:
			step = 0;
			return;

		default:
			break;
		}

		// #### Reschedule ####
		scheduleStep(30);

	}

	/**
	 * #### Gestiore del comando ai nodi ####
	 */
	private String parseResponse(byte cmd, byte okVal, byte replyType) {// parse response
		// Returns "0" when nothing has been received or on an exception, "1"/"2" for status
		// replies, or the buffer text for data replies.
		List<Byte> msg = new ArrayList<Byte>();

		try {
			if (NetworkControlActivity.bluetoothManager.getReceivedLength() > 0) {
				NetworkControlActivity.bluetoothManager.copyReceivedData(msg);

				// Byte 0 is the echoed command; bytes after it fill responseBuffer, which caps
				// them at 20.
				byte val = (byte) (msg.get(0) & 0xFF);

				// ###### RESET responseBuffer ######
				Arrays.fill(responseBuffer, (byte) 0);

				// ###### msg = ArrayList<Byte> => responseBuffer = Byte[] ######
				for (byte i = 1; i < msg.size() && i < responseBuffer.length; i++)
					responseBuffer[i - 1] = (byte) (msg.get(i) & 0xFF);

				if (val == cmd) {// Receive the same command to accept
					if (replyType > 0) {// with data
						try {
							// The text is built from all 20 buffer bytes, so unused trailing zeros
							// become NUL characters in the string.
							return new String(responseBuffer, "UTF-8");

						} catch (Exception ex) {
							AppUtils.logMessage(getClass().getSimpleName(), "Exception to send Data over Ble");
						}
						return "0";
					}
					// Status reply, e.g. to command 3 with okVal 6, received {3, 6} gives "1" and
					// {3, 1} gives "2".
					return (responseBuffer[0] == okVal) ? "1" : "2";// confirme command
				}
				// A reply echoing a different command counts as a failure.
				return "2";
			}
		} catch (Exception ex) {
			AppUtils.logMessage(getClass().getSimpleName(), "Exception on parsingResponse");
		}

		return "0";
	}

	/**
	 * #### Sending Array of Byte to the Ble Modules ####
	 */
	private void sendPacket(byte cmd, byte[] data, byte dataLen) {// send command packet
		// Frame is the command byte followed by dataLen bytes of data, e.g. cmd 3, {0, 32}, len 2
		// gives {3, 0, 32}; data may be null only when dataLen is 0.
		byte[] fullData = new byte[dataLen + 1];

		try {
			fullData[0] = cmd;

			if (dataLen > 0) {
				for (byte i = 0; i < dataLen; i++) {
					fullData[i + 1] = data[i];
				}
			}

			// Any exception in building or writing is logged and the frame is dropped, so the
			// countdown runs out and step 100 reports it.
			NetworkControlActivity.bluetoothManager.writeBytesAsync(fullData, moduleMac);

		} catch (Exception ex) {
			AppUtils.logMessage(getClass().getSimpleName(), "Exception to send Data over Ble");
		}
	}

	private void setPendingReply(int value) {
		pendingReply = value;
	}

	/**
	 * Stops the scan, parks the state machine at step 0, clears active and posts two delayed tasks
	 * at 700 and 1500 ms instead of finishing at once.
	 */
	@Override
	public void onBackPressed() {
		if (scanCallback != null) {
			setScanning(false);
		}

		NetworkControlActivity.bluetoothManager.writeString(moduleMac);

		step = 0;

		active = 0;

		new Handler().postDelayed(new DelayedCloseTask(this), 700);
		new Handler().postDelayed(new DelayedFinishTask(this), 1500);

		AppUtils.logMessage(getClass()
				.getSimpleName(), "onBackPressed");
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // setOrientationActivity
		this.setContentView(R.layout.light_control_activity_bootloader);

		// #### GET PARAMETERS ####
		final Bundle extrasBundle = this.getIntent().getExtras();
		// Missing extras fall back to an empty MAC and network name, automaticStart false and zero
		// channels.
		moduleMac = extrasBundle
				.getString("moduleMac", "");
		automaticStart = extrasBundle
				.getBoolean("automaticStart", false);
		networkName = extrasBundle
				.getString("networkName", "");
		moduleChannels = extrasBundle
				.getInt("moduleChannels", 0);

		applyFont();
		setupViews();
		loadBootConfig(); // load boot configuration
		resetState();

		// The first step runs 200 ms after setup, after the views and boot config are ready.
		scheduleInitialStep(); // ---> first delay
	}

	@Override
	protected void onStart() {

		// With no home-page manager the activity finishes right away; otherwise the network screen
		// is marked inactive.
		if (HomePageActivity.bluetoothManager != null) {
			NetworkControlActivity.setActive(false);

		} else {

			finish();
		}

		// Keeps the screen on while visible so the upload is not cut off; onStop clears the flag.
		this.getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		AppUtils.logMessage(getClass()
				.getSimpleName(), "onStart");

		super.onStart();
	}

	@Override
	protected void onStop() {

		this.getWindow()
				.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// If the app is no longer running, the whole process is killed on stop.
		if (AppUtils.isAppNotRunning()) {
			android.os.Process.killProcess(android.os.Process.myPid());
			finish();
		}

		AppUtils.logMessage(getClass()
				.getSimpleName(), "onStop");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		AppUtils.logMessage(getClass()
				.getSimpleName(), "onDestroy");
		// After this flag is set, runnables already posted still run once, but they post nothing
		// further.
		destroyed = true;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean retValue = true;

		switch (item.getItemId()) {
		case R.id.light_control_activity_select_timer_menu_close:
			try {
				// The close menu item ends the screen with RESULT_OK and an empty intent; errors
				// are swallowed.
				setResult(RESULT_OK, new Intent());
				finish();
			} catch (final Exception ex) {
				// Do Nothing
			}
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
			break;
		}

		return retValue;
	}

	//////////////////////////////////
	//////##### BLE MANAGEMENT #####/
	////////////////////////////////

	void setScanning(boolean value) {// for convenience
		// Starting resets both scan flags and posts a stop after 6000 ms; stopping sets both
		// flags; errors are only printed.
		try {
			if (value) {
				new Handler().postDelayed(new BootLoaderStopScanRunnable(this), 6000);

				this.scanStopped = false;
				this.scanIdle = false;
				bluetoothAdapter.startLeScan(this.scanCallback);

				AppUtils.logStub(getClass()
						.getSimpleName(), "Start Association Scanner");

			} else {

				this.scanStopped = true;
				this.scanIdle = true;
				bluetoothAdapter.stopLeScan(this.scanCallback);
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

}
