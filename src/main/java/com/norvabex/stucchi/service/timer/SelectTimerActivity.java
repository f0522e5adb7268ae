/*
 * Drives a screen that lists four timers for one device whose address arrives in the launching
 * intent under "NetWorkMac". On creation it seeds per-device preference keys once, builds four
 * TimerEntry rows backed by an adapter, starts a shared DimmingController session and sends an
 * opening command pair. Edits return through onActivityResult, which packs hour, minute, flag bits
 * and group levels into the timerNSettings arrays and refreshes the rows. saveTimers persists
 * those arrays and sends packets in a timed sequence. Command bytes go out through
 * NetworkControlActivity.bluetoothManager, and static fields carry the session, menu and
 * controller across instances until onDestroy clears them.
 */
package com.norvabex.stucchi.service.timer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.aagLightapp.AppUtils;
import com.norvabex.stucchi.aagLightapp.CustomTypefaceSpan;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aagLightapp.PreferencesStore;
import com.norvabex.stucchi.homepage.activity.HomePageActivity;
import com.norvabex.stucchi.homepage.activity.ModuleControlActivityCtrl;
import com.norvabex.stucchi.homepage.activity.NetworkControlActivity;
import com.norvabex.stucchi.service.connection.DimmingController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class SelectTimerActivity extends Activity {

	/**
	 * Static, so one controller is shared by every instance of this activity. startSession creates
	 * it only when it is null, and onDestroy stops it and sets it back to null so the next launch
	 * builds a fresh one.
	 */
	private static DimmingController sessionManager = null;
	private ImageView titleIcon;
	private TextView titleText;

	byte statusByte;
	byte flagByteW;
	byte flagByteX;
	String macAddress;
	String unusedTextI, unusedTextJ, unusedTextK, unusedTextL;
	PreferencesStore preferences;
	int pendingValue;
	private int broadcastSeek;

	/**
	 * Per-timer byte images, one pair per list row. In each Settings array, index 0 holds the hour
	 * in its low six bits plus flag bits 0x80 (read as enabled by updateTimerNViews) and 0x40 (set
	 * when broadcast is chosen). Index 1 holds the minute, and indexes 4 to 7 hold the broadcast
	 * or group levels. saveTimers copies indexes 0 to 7 of timer1Settings into its first packet.
	 */
	int[] timer1Settings = new int[15];
	int[] timer1Extra = new int[15];
	int[] timer2Settings = new int[15];
	int[] timer2Extra = new int[15];
	int[] timer3Settings = new int[15];
	int[] timer3Extra = new int[15];
	int[] timer4Settings = new int[15];
	int[] timer4Extra = new int[15];
	/**
	 * Indexed by timer row, 0 to 3. onActivityResult stores each timer's "daysWeek" extra here,
	 * and saveTimers persists it under TIMER_n_DW_.
	 */
	int[] daysOfWeek = new int[15];
	int[] timerFlags = new int[15];

	boolean[] enabledFlags = new boolean[15];
	/**
	 * Filled with 4095 in initTimerDefaults and replaced whole by the "dimingLampAddressValue"
	 * array when the matching timer's edit result arrives.
	 */
	int[] timer1LampAddresses = new int[64];
	int[] timer2LampAddresses = new int[64];
	int[] timer3LampAddresses = new int[64];
	int[] timer4LampAddresses = new int[64];

	/**
	 * Four entries, index 0 to 3, matching timer1 to timer4. The adapter renders this same list,
	 * so changes show only after notifyDataSetChanged.
	 */
	List<TimerEntry> timerItems;
	ListView timerList;
	ArrayAdapter timerAdapter;
	ProgressBar readProgress;
	/**
	 * Static and set in onCreateOptionsMenu. onOptionsItemSelected reads items 0 and 1 from it,
	 * and onDestroy clears it.
	 */
	private static Menu optionsMenu;
	private Handler pendingHandler;
	private Handler delayHandler;

	/**
	 * Shared across instances. onDestroy releases the controller and nulls both fields.
	 */
	static TimerSyncThread sharedTimerController;
	static Handler uiHandler;

	/**
	 * Builds a four-byte packet of the command, two parameters and a trailing zero, and writes it
	 * to this screen's device. Any exception from the write is swallowed, so the caller gets no
	 * sign of failure.
	 */
	final void sendTimerCommand(byte cmd, byte p1, byte p2) {
		byte[] payload = new byte[4];
		try {
			payload[0] = cmd;
			payload[1] = p1;
			payload[2] = p2;
			payload[3] = 0;
			NetworkControlActivity.bluetoothManager.writeBytesAsync(payload,
					macAddress);
		} catch (Exception ignored) {
		}
	}

	// send command twice with 100ms gap
	private void sendRepeatedCommand(byte cmd, int param) {
		byte[] payload = new byte[2];
		try {
			payload[0] = cmd;
			// Only the low eight bits of param are kept, so 500 (0x1F4) is sent as 0xF4.
			payload[1] = (byte) (param & 0xFF);
			NetworkControlActivity.bluetoothManager.writeBytesAsync(payload,
					macAddress);
			// The sleep runs on the calling thread. When called from startSession, that is the UI
			// thread during onCreate, which pauses for 100 ms between the two writes.
			Thread.sleep(100);
			NetworkControlActivity.bluetoothManager.writeBytesAsync(payload,
					macAddress);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Posts DelayedRefreshRunnable 300 ms later only when enabled is true. Each call replaces
	 * delayHandler with a new Handler bound to the calling thread's looper.
	 */
	final void scheduleRefresh(boolean enabled) {
		if (enabled) {
			delayHandler = new Handler();
			delayHandler.postDelayed(new DelayedRefreshRunnable(
					this), 300L);
		}
	}

	/**
	 * Must run before initTimerDefaults and every other method that reads or writes preferences,
	 * since the store is created here.
	 */
	private void initPreferences() {
		preferences = new PreferencesStore(this);
		preferences.initDefaults();
	}

	/**
	 * Order matters: views must be found before they are styled, and setupAdapter needs
	 * timerItems, so initTimerDefaults has to run first.
	 */
	private void setupUi() {
		findViews();
		applyTitleStyle();
		setupAdapter();
		applyBackgroundStyle();
	}

	private void initTimerDefaults() {
		// The TIMER_NAME_ key acts as a per-device marker. While it reads back equal to the empty
		// string, eight timers get default names and zeroed hour, minute, day and level values.
		// The marker is then set to the address, so the seeding runs once per device.
		String timerName = preferences.getString2("TIMER_NAME_" + macAddress);
		if (timerName.equals("")) {
			preferences.putString("TIMER_1_" + macAddress, "Timer 1");
			preferences.putInt("TIMER_1_H_" + macAddress, 0);
			preferences.putInt("TIMER_1_M_" + macAddress, 0);
			preferences.putInt("TIMER_1_DW_" + macAddress, 0);
			preferences.putInt("TIMER_1_BC_VALUE_" + macAddress, 0);
			preferences.putString("TIMER_2_" + macAddress, "Timer 2");
			preferences.putInt("TIMER_2_H_" + macAddress, 0);
			preferences.putInt("TIMER_2_M_" + macAddress, 0);
			preferences.putInt("TIMER_2_DW_" + macAddress, 0);
			preferences.putInt("TIMER_2_BC_VALUE_" + macAddress, 0);
			preferences.putString("TIMER_3_" + macAddress, "Timer 3");
			preferences.putInt("TIMER_3_H_" + macAddress, 0);
			preferences.putInt("TIMER_3_M_" + macAddress, 0);
			preferences.putInt("TIMER_3_DW_" + macAddress, 0);
			preferences.putInt("TIMER_3_BC_VALUE_" + macAddress, 0);
			preferences.putString("TIMER_4_" + macAddress, "Timer 4");
			preferences.putInt("TIMER_4_H_" + macAddress, 0);
			preferences.putInt("TIMER_4_M_" + macAddress, 0);
			preferences.putInt("TIMER_4_DW_" + macAddress, 0);
			preferences.putInt("TIMER_4_BC_VALUE_" + macAddress, 0);
			preferences.putString("TIMER_5_" + macAddress, "Timer 5");
			preferences.putInt("TIMER_5_H_" + macAddress, 0);
			preferences.putInt("TIMER_5_M_" + macAddress, 0);
			preferences.putInt("TIMER_5_DW_" + macAddress, 0);
			preferences.putInt("TIMER_5_BC_VALUE_" + macAddress, 0);
			preferences.putString("TIMER_6_" + macAddress, "Timer 6");
			preferences.putInt("TIMER_6_H_" + macAddress, 0);
			preferences.putInt("TIMER_6_M_" + macAddress, 0);
			preferences.putInt("TIMER_6_DW_" + macAddress, 0);
			preferences.putInt("TIMER_6_BC_VALUE_" + macAddress, 0);
			preferences.putString("TIMER_7_" + macAddress, "Timer 7");
			preferences.putInt("TIMER_7_H_" + macAddress, 0);
			preferences.putInt("TIMER_7_M_" + macAddress, 0);
			preferences.putInt("TIMER_7_DW_" + macAddress, 0);
			preferences.putInt("TIMER_7_BC_VALUE_" + macAddress, 0);
			preferences.putString("TIMER_8_" + macAddress, "Timer 8");
			preferences.putInt("TIMER_8_H_" + macAddress, 0);
			preferences.putInt("TIMER_8_M_" + macAddress, 0);
			preferences.putInt("TIMER_8_DW_" + macAddress, 0);
			preferences.putInt("TIMER_8_BC_VALUE_" + macAddress, 0);
			preferences.putString("TIMER_NAME_" + macAddress, macAddress);
		}

		// These resets run on every creation, whatever was stored before.
		Arrays.fill(enabledFlags, false);
		Arrays.fill(timer1LampAddresses, 4095);
		Arrays.fill(timer2LampAddresses, 4095);
		Arrays.fill(timer3LampAddresses, 4095);
		Arrays.fill(timer4LampAddresses, 4095);

		// Only four rows are built, labelled from the stored names. Hour, minute and enabled start
		// at zero and false until updateTimerNViews or an edit result fills them.
		timerItems = new ArrayList();
		timerItems.add(new TimerEntry(this, preferences.getString2("TIMER_1_" + macAddress), 0, 0, false));
		timerItems.add(new TimerEntry(this, preferences.getString2("TIMER_2_" + macAddress), 0, 0, false));
		timerItems.add(new TimerEntry(this, preferences.getString2("TIMER_3_" + macAddress), 0, 0, false));
		timerItems.add(new TimerEntry(this, preferences.getString2("TIMER_4_" + macAddress), 0, 0, false));
	}

	private void findViews() {
		titleIcon = (ImageView) findViewById(
				R.id.light_control_activity_select_timer_image_view_title);
		titleText = (TextView) findViewById(
				R.id.light_control_activity_select_timer_text_view_title);
		timerList = (ListView) findViewById(
				R.id.light_control_activity_select_timer_list_view_timer);
		readProgress = (ProgressBar) findViewById(
				R.id.light_control_activity_select_timer_progressbar_read_data_timers);
		readProgress.setVisibility(View.INVISIBLE);
	}

	private void applyTitleStyle() {
		LayoutUtils.setImageResourceScaled(titleIcon,
				R.drawable.select_timer_icon_title, 0.4, LayoutUtils.getDensityScale(this),
				R.drawable.icon_launcher);
		// The 18 sp base is divided by the density scale, so a scale of 2.0 gives a text size of
		// 9.
		titleText.setTextSize(18.0f / LayoutUtils.getDensityScale(HomePageActivity.appContext));
		titleText.setText(getString(R.string.light_control_activity_select_timer_text_view_title));
	}
	
	private void applyTheme() {
		LayoutUtils.setupActionBar(this, HomePageActivity.appContext);
	}


	private void setupAdapter() {
		timerAdapter = new TimerListAdapter(this, this, timerItems);
		timerList.setAdapter(timerAdapter);
	}

	private void applyBackgroundStyle() {
		// Hands the content root to LayoutUtils.applyFont, so setContentView must already have
		// run.
		ViewGroup rootView = findViewById(android.R.id.content);
		LayoutUtils.applyFont(this, rootView);
	}

	/**
	 * Reuses the static controller if one survives, starts it, sends command 0xF2 with parameter 0
	 * twice, clears broadcastSeek and posts AlphaRefreshTask 200 ms later. A failure at any step
	 * is swallowed and skips the steps after it.
	 */
	private void startSession() {
		try {
			if (sessionManager == null) {
				sessionManager = new DimmingController(
						HomePageActivity.appContext);
			}
			sessionManager.start();
			sendRepeatedCommand((byte) 0xF2, 0);
			broadcastSeek = 0;
			Handler handler = new Handler();
			handler.postDelayed(new AlphaRefreshTask(this), 200L);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Decodes timer1Settings into row 0: bit 0x80 of byte 0 sets enabled, and the low six bits of
	 * bytes 0 and 1 give hour and minute. For example, byte 0 = 0xC7 and byte 1 = 0x1E show an
	 * enabled timer at 7:30.
	 */
	final void updateTimer1Views() {
		if ((timer1Settings[0] & 0x80) == 128) {
			((TimerEntry) timerItems.get(0)).setEnabled(true);
		} else {
			((TimerEntry) timerItems.get(0)).setEnabled(false);
		}
		((TimerEntry) timerItems.get(0)).setHour(timer1Settings[0] & 0x3F);
		((TimerEntry) timerItems.get(0)).setMinute(timer1Settings[1] & 0x3F);
		timerAdapter.notifyDataSetChanged();
	}

	/**
	 * Same decoding as updateTimer1Views, from timer2Settings into row 1.
	 */
	final void updateTimer2Views() {
		if ((timer2Settings[0] & 0x80) == 128) {
			((TimerEntry) timerItems.get(1)).setEnabled(true);
		} else {
			((TimerEntry) timerItems.get(1)).setEnabled(false);
		}
		((TimerEntry) timerItems.get(1)).setHour(timer2Settings[0] & 0x3F);
		((TimerEntry) timerItems.get(1)).setMinute(timer2Settings[1] & 0x3F);
		timerAdapter.notifyDataSetChanged();
	}

	/**
	 * Same decoding as updateTimer1Views, from timer3Settings into row 2.
	 */
	final void updateTimer3Views() {
		if ((timer3Settings[0] & 0x80) == 128) {
			((TimerEntry) timerItems.get(2)).setEnabled(true);
		} else {
			((TimerEntry) timerItems.get(2)).setEnabled(false);
		}
		((TimerEntry) timerItems.get(2)).setHour(timer3Settings[0] & 0x3F);
		((TimerEntry) timerItems.get(2)).setMinute(timer3Settings[1] & 0x3F);
		timerAdapter.notifyDataSetChanged();
	}

	/**
	 * Same decoding as updateTimer1Views, from timer4Settings into row 3.
	 */
	final void updateTimer4Views() {
		if ((timer4Settings[0] & 0x80) == 128) {
			((TimerEntry) timerItems.get(3)).setEnabled(true);
		} else {
			((TimerEntry) timerItems.get(3)).setEnabled(false);
		}
		((TimerEntry) timerItems.get(3)).setHour(timer4Settings[0] & 0x3F);
		((TimerEntry) timerItems.get(3)).setMinute(timer4Settings[1] & 0x3F);
		timerAdapter.notifyDataSetChanged();
	}

	/**
	 * Posts TimerResetRunnable 300 ms later on the calling thread's looper; nothing is read here
	 * directly.
	 */
	final void readTimers() {
		Handler handler = new Handler();
		handler.postDelayed(new TimerResetRunnable(
				this), 300L);
	}

	/**
	 * Persists the hour byte, minute byte, day value and level byte of each of the four timers
	 * under the device's keys. It then writes the first packet at once and schedules four further
	 * sends at 100, 200, 350 and 500 ms, with TimerStartRunnable at 600 ms. Stored hour values
	 * keep their flag bits, since byte 0 is saved unmasked.
	 */
	final void saveTimers() {
		try {
			preferences.putInt("TIMER_1_H_" + macAddress, timer1Settings[0]);
			preferences.putInt("TIMER_1_M_" + macAddress, timer1Settings[1]);
			preferences.putInt("TIMER_1_DW_" + macAddress, daysOfWeek[0]);
			preferences.putInt("TIMER_1_BC_VALUE_" + macAddress,
					timer1Settings[4]);
			preferences.putInt("TIMER_2_H_" + macAddress, timer2Settings[0]);
			preferences.putInt("TIMER_2_M_" + macAddress, timer2Settings[1]);
			preferences.putInt("TIMER_2_DW_" + macAddress, daysOfWeek[1]);
			preferences.putInt("TIMER_2_BC_VALUE_" + macAddress,
					timer2Settings[4]);
			preferences.putInt("TIMER_3_H_" + macAddress, timer3Settings[0]);
			preferences.putInt("TIMER_3_M_" + macAddress, timer3Settings[1]);
			preferences.putInt("TIMER_3_DW_" + macAddress, daysOfWeek[2]);
			preferences.putInt("TIMER_3_BC_VALUE_" + macAddress,
					timer3Settings[4]);
			preferences.putInt("TIMER_4_H_" + macAddress, timer4Settings[0]);
			preferences.putInt("TIMER_4_M_" + macAddress, timer4Settings[1]);
			preferences.putInt("TIMER_4_DW_" + macAddress, daysOfWeek[3]);
			preferences.putInt("TIMER_4_BC_VALUE_" + macAddress,
					timer4Settings[4]);
			// Ten bytes: command 0xF1 (stored as -15), then 12, then bytes 0 to 7 of
			// timer1Settings, each narrowed to a byte, so a stored 228 goes out as -28.
			byte[] packet = new byte[10];
			packet[0] = -15;
			packet[1] = 12;
			// The loop counter is a byte, but with a limit of 8 it stays far from its overflow
			// range.
			for (byte i = 0; i < 8; i = (byte) (i + 1)) {
				packet[i + 2] = (byte) timer1Settings[i];
			}
			NetworkControlActivity.bluetoothManager.writeBytesAsync(packet,
					macAddress);
			// Each post uses a new Handler on the same looper. The staggered delays keep the sends
			// in the listed order and spaced apart from the first write.
			new Handler().postDelayed(new SendFirstSetPacketRunnable(
					this), 100L);
			new Handler().postDelayed(new SendSecondSetPacketRunnable(
					this), 200L);
			new Handler().postDelayed(new SendThirdSetPacketRunnable(
					this), 350L);
			new Handler().postDelayed(new SendFourthSetPacketRunnable(
					this), 500L);
			new Handler().postDelayed(
					new TimerStartRunnable(this), 600);

			return;
		} catch (Exception ignored) {
		}
	}

	/**
	 * Clears previously received data first, then sends 0xF0 with four parameters, each cut to
	 * eight bits. The target is ModuleControlActivityCtrl.moduleMacAddress rather than this
	 * screen's macAddress, and exceptions are swallowed.
	 */
	public void sendDimmingCommand(int paramValue0, int paramValue1, int paramValue2, int paramValue3) {
		byte[] payload = new byte[5];
		try {
			NetworkControlActivity.bluetoothManager.clearReceivedData();
			payload[0] = (byte) 240;
			payload[1] = (byte) paramValue0;
			payload[2] = (byte) paramValue1;
			payload[3] = (byte) paramValue2;
			payload[4] = (byte) paramValue3;
			NetworkControlActivity.bluetoothManager.writeBytesAsync(payload,
					ModuleControlActivityCtrl.moduleMacAddress);
		}catch(Exception ignored){}
	}

	/**
	 * Same layout as sendDimmingCommand with command byte 0xF3, but with no try block, so an
	 * exception from the manager reaches the caller.
	 */
	public void sendLightingCommand(int paramValue0, int paramValue1, int paramValue2, int paramValue3) {
		byte[] payload = new byte[5];
		NetworkControlActivity.bluetoothManager.clearReceivedData();
		payload[0] = (byte) 243;
		payload[1] = (byte) paramValue0;
		payload[2] = (byte) paramValue1;
		payload[3] = (byte) paramValue2;
		payload[4] = (byte) paramValue3;
		NetworkControlActivity.bluetoothManager.writeBytesAsync(payload,
				ModuleControlActivityCtrl.moduleMacAddress);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only requestCode 0 with Activity.RESULT_OK (-1) is handled; any other result leaves all
		// state untouched. On this path data must be non-null.
		if (requestCode == 0 && resultCode == -1) {
			String timerName = data.getStringExtra("timerName");
			// timerRequest picks the row and must be 0 to 3, since timerItems holds four entries.
			// A missing extra defaults to row 0.
			int timerRequest = data.getIntExtra("timerRequest", 0);
			((TimerEntry) timerItems.get(timerRequest)).setLabel(timerName);
			switch (timerRequest) {
			case 0:
				timer1LampAddresses = data.getIntArrayExtra("dimingLampAddressValue");
				String ns1 = preferences.getString2("TIMER_1_" + macAddress);
				// The name is written to preferences only when it differs from the stored one.
				if (!ns1.equals(timerName)) {
					preferences.putString("TIMER_1_" + macAddress, timerName);
				}
				// Keeps only flag bits 0x80 and 0x40 before the new hour is OR-ed in. With byte 0
				// = 0xC5 and timeHour 13: 0xC5 & 0xC0 = 0xC0, then 0xC0 | 13 = 0xCD, which the row
				// reads back as hour 13. timeHour must stay within 0 to 63 to leave the flag bits
				// unchanged.
				timer1Settings[0] &= 0xC0;
				timer1Settings[0] |= data.getIntExtra("timeHour", 0);
				timer1Settings[1] = data.getIntExtra("timeMinute", 0);
				daysOfWeek[0] = data.getIntExtra("daysWeek", 0);
				((TimerEntry) timerItems.get(0)).setHour(timer1Settings[0] & 0x3F);
				((TimerEntry) timerItems.get(0)).setMinute(timer1Settings[1] & 0x3F);
				// Broadcast takes precedence over groups. It sets 0x40 on byte 0 and puts the
				// halved level with 0x80 into byte 4, leaving bytes 5 to 7 as they were. A
				// seekBroadcast of 200 becomes 200 >> 1 = 100, then 100 | 0x80 = 228.
				if (data.getBooleanExtra("switchBroadcast", false)) {
					broadcastSeek = data.getIntExtra("seekBroadcast", 0);
					timer1Settings[0] |= 0x40;
					timer1Settings[4] = data.getIntExtra("seekBroadcast", 0);
					timer1Settings[4] >>= 1;
					timer1Settings[4] |= 0x80;
				} else {
					// Without broadcast, flag 0x40 is cleared and the four groups map to bytes 4
					// to 7. A switched-on group stores its halved level with 0x80 set; a
					// switched-off one only loses 0x80 and keeps its old level bits.
					broadcastSeek = 0;
					timer1Settings[0] &= ~0x40;
					if (data.getBooleanExtra("switchGroup_0", false)) {
						timer1Settings[4] = data.getIntExtra("seekGroup_0", 0);
						timer1Settings[4] >>= 1;
						timer1Settings[4] |= 0x80;
					} else {
						timer1Settings[4] &= ~0x80;
					}
					if (data.getBooleanExtra("switchGroup_1", false)) {
						timer1Settings[5] = data.getIntExtra("seekGroup_1", 0);
						timer1Settings[5] >>= 1;
						timer1Settings[5] |= 0x80;
					} else {
						timer1Settings[5] &= ~0x80;
					}
					if (data.getBooleanExtra("switchGroup_2", false)) {
						timer1Settings[6] = data.getIntExtra("seekGroup_2", 0);
						timer1Settings[6] >>= 1;
						timer1Settings[6] |= 0x80;
					} else {
						timer1Settings[6] &= ~0x80;
					}
					if (data.getBooleanExtra("switchGroup_3", false)) {
						timer1Settings[7] = data.getIntExtra("seekGroup_3", 0);
						timer1Settings[7] >>= 1;
						timer1Settings[7] |= 0x80;
					} else {
						timer1Settings[7] &= ~0x80;
					}
				}
				break;
			case 1:
				// Same packing as case 0, applied to timer2Settings, daysOfWeek[1] and row 1.
				timer2LampAddresses = data.getIntArrayExtra("dimingLampAddressValue");
				String ns2 = preferences.getString2("TIMER_2_" + macAddress);
				if (!ns2.equals(timerName)) {
					preferences.putString("TIMER_2_" + macAddress, timerName);
				}
				timer2Settings[0] &= 0xC0;
				timer2Settings[0] |= data.getIntExtra("timeHour", 0);
				timer2Settings[1] = data.getIntExtra("timeMinute", 0);
				daysOfWeek[1] = data.getIntExtra("daysWeek", 0);
				((TimerEntry) timerItems.get(1)).setHour(timer2Settings[0] & 0x3F);
				((TimerEntry) timerItems.get(1)).setMinute(timer2Settings[1] & 0x3F);
				if (data.getBooleanExtra("switchBroadcast", false)) {
					broadcastSeek = data.getIntExtra("seekBroadcast", 0);
					timer2Settings[0] |= 0x40;
					timer2Settings[4] = data.getIntExtra("seekBroadcast", 0);
					timer2Settings[4] >>= 1;
					timer2Settings[4] |= 0x80;
				} else {
					broadcastSeek = 0;
					timer2Settings[0] &= ~0x40;
					if (data.getBooleanExtra("switchGroup_0", false)) {
						timer2Settings[4] = data.getIntExtra("seekGroup_0", 0);
						timer2Settings[4] >>= 1;
						timer2Settings[4] |= 0x80;
					} else {
						timer2Settings[4] &= ~0x80;
					}
					if (data.getBooleanExtra("switchGroup_1", false)) {
						timer2Settings[5] = data.getIntExtra("seekGroup_1", 0);
						timer2Settings[5] >>= 1;
						timer2Settings[5] |= 0x80;
					} else {
						timer2Settings[5] &= ~0x80;
					}
					if (data.getBooleanExtra("switchGroup_2", false)) {
						timer2Settings[6] = data.getIntExtra("seekGroup_2", 0);
						timer2Settings[6] >>= 1;
						timer2Settings[6] |= 0x80;
					} else {
						timer2Settings[6] &= ~0x80;
					}
					if (data.getBooleanExtra("switchGroup_3", false)) {
						timer2Settings[7] = data.getIntExtra("seekGroup_3", 0);
						timer2Settings[7] >>= 1;
						timer2Settings[7] |= 0x80;
					} else {
						timer2Settings[7] &= ~0x80;
					}
				}
				break;
			case 2:
				// Same packing as case 0, applied to timer3Settings, daysOfWeek[2] and row 2.
				timer3LampAddresses = data.getIntArrayExtra("dimingLampAddressValue");
				String ns3 = preferences.getString2("TIMER_3_" + macAddress);
				if (!ns3.equals(timerName)) {
					preferences.putString("TIMER_3_" + macAddress, timerName);
				}
				timer3Settings[0] &= 0xC0;
				timer3Settings[0] |= data.getIntExtra("timeHour", 0);
				timer3Settings[1] = data.getIntExtra("timeMinute", 0);
				daysOfWeek[2] = data.getIntExtra("daysWeek", 0);
				((TimerEntry) timerItems.get(2)).setHour(timer3Settings[0] & 0x3F);
				((TimerEntry) timerItems.get(2)).setMinute(timer3Settings[1] & 0x3F);
				if (data.getBooleanExtra("switchBroadcast", false)) {
					broadcastSeek = data.getIntExtra("seekBroadcast", 0);
					timer3Settings[0] |= 0x40;
					timer3Settings[4] = data.getIntExtra("seekBroadcast", 0);
					timer3Settings[4] >>= 1;
					timer3Settings[4] |= 0x80;
				} else {
					broadcastSeek = 0;
					timer3Settings[0] &= ~0x40;
					if (data.getBooleanExtra("switchGroup_0", false)) {
						timer3Settings[4] = data.getIntExtra("seekGroup_0", 0);
						timer3Settings[4] >>= 1;
						timer3Settings[4] |= 0x80;
					} else {
						timer3Settings[4] &= ~0x80;
					}
					if (data.getBooleanExtra("switchGroup_1", false)) {
						timer3Settings[5] = data.getIntExtra("seekGroup_1", 0);
						timer3Settings[5] >>= 1;
						timer3Settings[5] |= 0x80;
					} else {
						timer3Settings[5] &= ~0x80;
					}
					if (data.getBooleanExtra("switchGroup_2", false)) {
						timer3Settings[6] = data.getIntExtra("seekGroup_2", 0);
						timer3Settings[6] >>= 1;
						timer3Settings[6] |= 0x80;
					} else {
						timer3Settings[6] &= ~0x80;
					}
					if (data.getBooleanExtra("switchGroup_3", false)) {
						timer3Settings[7] = data.getIntExtra("seekGroup_3", 0);
						timer3Settings[7] >>= 1;
						timer3Settings[7] |= 0x80;
					} else {
						timer3Settings[7] &= ~0x80;
					}
				}
				break;
			case 3:
				// Same packing as case 0, applied to timer4Settings, daysOfWeek[3] and row 3.
				timer4LampAddresses = data.getIntArrayExtra("dimingLampAddressValue");
				String ns4 = preferences.getString2("TIMER_4_" + macAddress);
				if (!ns4.equals(timerName)) {
					preferences.putString("TIMER_4_" + macAddress, timerName);
				}
				timer4Settings[0] &= 0xC0;
				timer4Settings[0] |= data.getIntExtra("timeHour", 0);
				timer4Settings[1] = data.getIntExtra("timeMinute", 0);
				daysOfWeek[3] = data.getIntExtra("daysWeek", 0);
				((TimerEntry) timerItems.get(3)).setHour(timer4Settings[0] & 0x3F);
				((TimerEntry) timerItems.get(3)).setMinute(timer4Settings[1] & 0x3F);
				if (data.getBooleanExtra("switchBroadcast", false)) {
					broadcastSeek = data.getIntExtra("seekBroadcast", 0);
					timer4Settings[0] |= 0x40;
					timer4Settings[4] = data.getIntExtra("seekBroadcast", 0);
					timer4Settings[4] >>= 1;
					timer4Settings[4] |= 0x80;
				} else {
					broadcastSeek = 0;
					timer4Settings[0] &= ~0x40;
					if (data.getBooleanExtra("switchGroup_0", false)) {
						timer4Settings[4] = data.getIntExtra("seekGroup_0", 0);
						timer4Settings[4] >>= 1;
						timer4Settings[4] |= 0x80;
					} else {
						timer4Settings[4] &= ~0x80;
					}
					if (data.getBooleanExtra("switchGroup_1", false)) {
						timer4Settings[5] = data.getIntExtra("seekGroup_1", 0);
						timer4Settings[5] >>= 1;
						timer4Settings[5] |= 0x80;
					} else {
						timer4Settings[5] &= ~0x80;
					}
					if (data.getBooleanExtra("switchGroup_2", false)) {
						timer4Settings[6] = data.getIntExtra("seekGroup_2", 0);
						timer4Settings[6] >>= 1;
						timer4Settings[6] |= 0x80;
					} else {
						timer4Settings[6] &= ~0x80;
					}
					if (data.getBooleanExtra("switchGroup_3", false)) {
						timer4Settings[7] = data.getIntExtra("seekGroup_3", 0);
						timer4Settings[7] >>= 1;
						timer4Settings[7] |= 0x80;
					} else {
						timer4Settings[7] &= ~0x80;
					}
				}
			// Case 3 has no break and falls through to here, which only breaks.
			default:
				break;
			}
			// One refresh covers the label, hour and minute changes made above.
			timerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the back key only logs and the screen stays open.
		// The close menu item, which calls finish, is the way out.
		AppUtils.logMessage(getClass().getSimpleName(), "onBackPressed");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.light_control_activity_select_timer);
		// Flag 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, which keeps the display on
		// while this screen is visible.
		getWindow().addFlags(128);
		// getExtras must be non-null. A missing "NetWorkMac" falls back to an empty address, which
		// then forms every preference key and write target.
		macAddress = getIntent().getExtras().getString("NetWorkMac", "");

		// initTimerDefaults needs both preferences and macAddress, setupUi needs the timerItems it
		// builds, and startSession comes last, once the list exists.
		initPreferences();
		applyTheme();
		initTimerDefaults();
		setupUi();
		startSession();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Stored statically so onOptionsItemSelected can disable items later.
		optionsMenu = menu;
		getMenuInflater().inflate(R.menu.light_control_activity_select_timer_menu, menu);
		Typeface typeface = Typeface.createFromAsset(
				getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf");
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			SubMenu subMenu = item.getSubMenu();
			// Submenu titles get the font span across their full length before the parent item's
			// own title is handled.
			if (subMenu != null && subMenu.size() > 0) {
				for (int j = 0; j < subMenu.size(); j++) {
					MenuItem subItem = subMenu.getItem(j);
					SpannableString title = new SpannableString(subItem.getTitle());
					title.setSpan(new CustomTypefaceSpan(
							Objects.requireNonNull(new LayoutUtils()),
							"", typeface), 0,
							title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					subItem.setTitle(title);
				}
			}
			// Top-level titles are padded with trailing spaces before the span is applied. 0x12 is
			// the same flag value as Spanned.SPAN_INCLUSIVE_INCLUSIVE used above.
			SpannableString title1 = new SpannableString(item.getTitle() + "                 ");
			title1.setSpan(new CustomTypefaceSpan(Objects.requireNonNull(new LayoutUtils()),
					"", typeface), 0,
					title1.length(), 0x12);
			item.setTitle(title1);
		}
		return true;
	}

	@Override
	public void onDestroy() {
		AppUtils.logMessage(getClass().getSimpleName(), "onDestroy");
		super.onDestroy();
		// Static references are cleared so the next instance starts from null. The cleanup steps
		// share one try, so an exception in one skips the rest.
		optionsMenu = null;
		try {
			if (sessionManager != null) {
				sessionManager.stop();
				sessionManager = null;
			}
			if (pendingHandler != null)
				pendingHandler.removeCallbacks(null);
			pendingHandler = null;
			if (sharedTimerController != null)
				sharedTimerController.release();
			sharedTimerController = null;
			uiHandler = null;
			preferences = null;
		} catch (Exception ignored) {
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		// Saving locks the screen: the list is disabled and dimmed to 0.3 alpha, and the first two
		// menu items are disabled before ActivityRefreshRunnable runs 100 ms later. This needs
		// optionsMenu set with at least two items.
		case R.id.light_control_activity_select_timer_menu_save:
			timerList.setEnabled(false);
			timerList.setAlpha(0.3f);
			optionsMenu.getItem(0).setEnabled(false);
			optionsMenu.getItem(1).setEnabled(false);
			new Handler().postDelayed(new ActivityRefreshRunnable(
				this), 100L);
			break;
		case R.id.light_control_activity_select_timer_menu_close:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// finish only schedules the close, so the log line below still runs.
		if (HomePageActivity.bluetoothManager == null) {
			finish();
		}
		
		AppUtils.logMessage(getClass().getSimpleName(), "onStart");
	}

	@Override
	protected void onStop() {
		AppUtils.logMessage(getClass().getSimpleName(), "onStop");
		// When AppUtils reports the app as not running, the whole process is ended here, before
		// super.onStop.
		if (AppUtils.isAppNotRunning()) {
			android.os.Process.killProcess(android.os.Process.myPid());
			finish();
		}
		super.onStop();
	}
}
