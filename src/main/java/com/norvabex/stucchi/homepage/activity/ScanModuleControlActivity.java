/*
 * Runs a timer-paced search for lamps on the device addressed by networkMac and shows how many
 * were found in each block of four addresses. startScan marks all 70 slots of lampAddresses free
 * with 4095 and creates timer. After that, each runStateMachine call does one step chosen by the
 * static state, sends 5-byte frames through sendCommand or sendBroadcastCommand, polls replies
 * with readShort, paces itself with ServiceTimer countdown 2, and schedules the next step. A first
 * pass sends a query for each index 0 to 63, a search loop then narrows three address bytes and
 * stores a lamp in the first free slot, and a second pass reads a type code for every found slot.
 * Results are saved in settingsStore under keys ending in networkMac, and the loop ends when state
 * 204 or 210 returns without rescheduling or when stopScan cancels the timer.
 */
package com.norvabex.stucchi.homepage.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.aagLightapp.AppUtils;
import com.norvabex.stucchi.aagLightapp.BitOps;
import com.norvabex.stucchi.aagLightapp.PreferencesStore;
import com.norvabex.stucchi.aagLightapp.ServiceTimer;
import com.norvabex.stucchi.aaglight.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most scan variables are static, so every instance of this activity shares them, and they keep
 * their values between scans until startScan or onStop resets them.
 */
public class ScanModuleControlActivity  extends Activity {

	private static Handler timerHandler;
	private static byte verifyRetries;
	private static byte addressRetries;
	static TextView scanButton;
	/**
	 * Current step of runStateMachine. Value 0 matches no case and falls to the default branch;
	 * states 204 and 210 set it to 0 before they stop the loop.
	 */
	private static int state;
	/**
	 * Return state for the shared send sequences at 60 and 250 to 253, which end by sending
	 * command 169 and jumping to keepState. It must be set before entering either sequence.
	 */
	private static int keepState;
	/**
	 * Counted in state 110: the first no-answer there retries through state 6, and the second ends
	 * the pass.
	 */
	private static byte unaddressedRetries;
	static boolean searchRunning;
	static boolean searchFinished;
	private ServiceTimer service_timer;
	/**
	 * Address bytes narrowed by states 11 (high), 12 (middle) and 13 (low). Each steps up by 23
	 * while nothing answers and steps down by 1 on each answer.
	 */
	private int addressLow;
	private int addressMid;
	private int addressHigh;
	/**
	 * Set after a step down that followed an answer. The next no-answer then ends that byte's
	 * search instead of stepping up again.
	 */
	private boolean compareFlag;
	/**
	 * Counts replies handled within one byte search. A value above 60, or a step past 255 (which
	 * forces it to 61), sends the machine to state 100 and restarts the search sequence.
	 */
	private int rolloverCount;
	/**
	 * True during the first pass over indices 0 to 63. State 110 clears it when it switches to the
	 * type-reading pass that starts at state 55.
	 */
	private boolean firstPass;
	String networkMac;
	boolean exitAllowed;
	private TextView labelView;
	private SeekBar seekBar;
	private LinearLayout bodyLayout;
	/**
	 * Holds one ScanModuleItemView per layout cell, each covering four addresses. startScan and
	 * updateLampCounts read indices 0 to 15, so the layout must supply at least 16 cells.
	 */
	List lampItems;
	/**
	 * Delay in milliseconds passed to Timer.schedule between two state-machine steps.
	 */
	private int timerDelay;
	/**
	 * One past the slot being handled: state 1 and state 55 post-increment it, so the active slot
	 * is lampIndex - 1.
	 */
	private byte lampIndex;
	/**
	 * Retry counter for state 200. States 16 and 110 reset it after progress.
	 */
	private byte timeoutCount;
	private byte easyRetryCount;
	private byte foundCount;
	PreferencesStore settingsStore;
	private int deviceType;
	boolean lampsPresent;
	ProgressBar searchProgress;
	/**
	 * Slot index walked from 0 to 64 by state 202 while results are saved.
	 */
	private byte saveIndex;
	private Timer timer = null;
	private TimerTask timerTask = null;
	/**
	 * Result per slot: 4095 means free or not found. The first pass stores the slot's own index,
	 * and the second pass replaces that with a type code or 0. Only slots 0 to 63 are saved.
	 */
	private int[] lampAddresses = new int[70];
	/**
	 * Created with the activity, so it posts to the looper of the thread that constructs the
	 * activity. States 30 and 31 use it for view updates.
	 */
	private Handler uiHandler = new Handler();
	private int[] primaryLevels = {30801, 30205, 22937, 23592, 28610, 24903};
	private int[] secondaryLevels = {27524, 24094, 24903, 20315, 26869, 19660};
	
	/**
	 *  method to init actionbar
	 */
	private void initActionBar() {
		com.norvabex.stucchi.aagLightapp.LayoutUtils.setupActionBar(this, HomePageActivity.appContext);

	}
	
	/**
	 * method that bind view to member variable
	 */
	private void bindViews() {
		/** fetch view **/
		labelView = (TextView) findViewById(R.id.light_control_fragment_scan_module_control_text_view_label_seek_bar);
		seekBar = (SeekBar) findViewById(R.id.light_control_fragment_scan_module_control_seek_bar_loading);
		bodyLayout = (LinearLayout) findViewById(R.id.light_control_fragment_scan_module_control_body);
		scanButton = (TextView) findViewById(R.id.light_control_fragment_scan_module_control_button_scan);
		scanButton.setVisibility(View.INVISIBLE);
		searchProgress = (ProgressBar)findViewById(R.id.light_control_activity_select_timer_progressbar_search_lamps);
		searchProgress.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * method that setup ui
	 */
	private void setupUi() {
		// These steps need the views found by bindViews, so bindViews must run first.
		// buildLampItems must run before startScan, which reads lampItems.
		sizeContentLayout();
		setupLabel();
		buildLampItems();
		setupTitle();
		setupScanButton();
		scaleContent();
		
	}
	
	/**
	 * scale content layout reference
	 */
	private void scaleContent(){
		com.norvabex.stucchi.aagLightapp.LayoutUtils.applyFont(this, (ViewGroup) this.findViewById(android.R.id.content));
	}
	
	/**
	 * Set layout of title 
	 */
	private void setupTitle() {
		ViewGroup titleView = (ViewGroup) findViewById(R.id.light_control_fragment_scan_module_control_view_title);
		// Expects the title group to hold an ImageView at child 0 and a TextView at child 1; any
		// other order fails the casts.
		ImageView titleImageView = (ImageView) titleView.getChildAt(0);
		TextView titleTextView = (TextView) titleView.getChildAt(1);
		com.norvabex.stucchi.aagLightapp.LayoutUtils.setImageResourceScaled(titleImageView,
				R.drawable.module_control_icon_scan, 0.2, com.norvabex.stucchi.aagLightapp.LayoutUtils.getScreenWidth(this),
				R.drawable.icon_launcher);
		
		titleTextView.setText(getString(R.string.light_control_activity_module_control_fragment_scan_module_control_title));
		
		
		/** Icona **/
		
		ImageView imageView = (ImageView) this
				.findViewById(R.id.light_control_fragment_scan_module_control_image_view_title);

		TextView textView = (TextView) this
				.findViewById(R.id.light_control_fragment_scan_module_control_text_view_label_seek_bar);
		com.norvabex.stucchi.aagLightapp.LayoutUtils
				.setImageResourceScaled(imageView, R.drawable.module_control_icon_scan, 0.4,
						com.norvabex.stucchi.aagLightapp.LayoutUtils.getScreenWidth(this),
						R.drawable.icon_launcher);

		// This is the same view as labelView (same id). setupTitle runs after setupLabel, so this
		// text and the fixed size 18 replace the density-scaled size set there.
		textView.setText(getString(R.string.light_control_activity_module_control_fragment_scan_module_control_text_view_label_seek_bar));
		textView.setTextSize(18);


	}
	private void startTimerService()
	{	
		try
		{
			// The timer service is created only once. onStop nulls service_timer, so the next
			// startScan after a stop creates a new one.
			if (service_timer==null)
			{
				timerHandler = new Handler();	
				service_timer= new ServiceTimer(ScanModuleControlActivity.this,timerHandler);
				service_timer.start();
			}
		}
		catch(Exception ex)
		{
			// A failure is only logged. startScan still goes on to use ServiceTimer's static
			// countdowns.
			AppUtils.logMessage(this.getClass().getSimpleName(),"Error To start Service Timer");
		}
	}
	/**
	 *  set width layout content
	 */
	private void sizeContentLayout() {
		View contentView = (View) findViewById(R.id.light_control_fragment_scan_module_control_content);
		// Makes the content 85% of the screen width, e.g. 1080 px gives (int) 918.0 = 918.
		contentView.getLayoutParams().width = (int) (com.norvabex.stucchi.aagLightapp.LayoutUtils.getScreenWidth(this) * 0.85);
	}

	/**
	 *  setup text label layout
	 */
	private void setupLabel() {
		labelView.setText(getString(R.string.light_control_activity_module_control_fragment_scan_module_control_text_view_label_seek_bar));
		// Divides 18 by the density scale, e.g. a scale of 2.0 gives a text size of 9.
		labelView.setTextSize(18.0f / com.norvabex.stucchi.aagLightapp.LayoutUtils.getDensityScale(HomePageActivity.appContext));
		labelView.setTextColor(Color.WHITE);
		// -1 is ViewGroup.LayoutParams.MATCH_PARENT. With no thumb, the bar only shows progress.
		seekBar.getLayoutParams().width = -1;
		seekBar.setThumb(null);
		// A maximum of 128 covers first-pass progress (lampIndex up to 64) and the save progress
		// of state 202 (up to 128). State 100 raises it to 255 for the byte searches.
		seekBar.setMax(128);
		seekBar.setOnTouchListener(new ScanTouchBlocker(this));
	}
	
	/**
	 *  refresh lamp items layout
	 */
	private void buildLampItems() {
		lampItems = new ArrayList<ScanModuleItemView>();

		ViewGroup viewGroupOrizontal;
		View view;
		String lampId;

		// Each child of bodyLayout is a row and each row child is a cell. The cell at row i,
		// column j starts at j*4+1+i*16: for example, i=1, j=2 gives 25, labelled "25 - 28".
		for (int i = 0; i < bodyLayout.getChildCount(); i++) {
			viewGroupOrizontal = (ViewGroup) bodyLayout.getChildAt(i);
			for (int j = 0; j < viewGroupOrizontal.getChildCount(); j++) {
				view = viewGroupOrizontal.getChildAt(j);
				int itemId = j * 4 + 1 + i * 16; /** build lampIndexStart **/
				lampId = new StringBuilder().append(itemId).append(" - ")
						.append(itemId + 3).toString();
				
				ScanModuleItemView lampItem = new ScanModuleItemView(this, view, lampId);
				lampItems.add(lampItem);
			}
		}
	}
	
	private void setupScanButton() {
		scanButton.setText(getString(R.string.light_control_activity_module_control_fragment_scan_module_control_button_scan));
		scanButton.setTextSize(18.0f / com.norvabex.stucchi.aagLightapp.LayoutUtils.getDensityScale(HomePageActivity.appContext));
		scanButton.setOnClickListener(new ScanModuleLampToggleListener(this));
	}

	/**
	 * reset the search data and start the state machine
	 */
	final void startScan() {
		// Steps run every 20 ms. Progress starts at 50 until state 1 sets it to lampIndex.
		timerDelay =20;
		seekBar.setProgress(50);
		// timerTask is nulled so scheduleNextStep creates the first task. A new Timer is needed
		// because stopScan cancels the old one, and a cancelled java.util.Timer rejects new tasks.
		timerTask = null;
		timer = new Timer();
		state =1;
		// 4095 marks every slot as free; memoPos searches in states 14 and 16 and updateLampCounts
		// depend on it.
		Arrays.fill(lampAddresses, 4095);
		lampIndex=0;
		timeoutCount =0;
		foundCount=0;
		unaddressedRetries=0;
		firstPass = true;
		// Needs settingsStore and networkMac, which onCreate sets before this can run.
		resetLampSettings();
		for(byte index=0;index<16;index++){
			ScanModuleItemView lampItem = (ScanModuleItemView) lampItems.get(index);
			lampItem.setLevel(0);
		}
		
		startTimerService();
		// A countdown of 1 lets state 1 send its first query almost at once.
		ServiceTimer.setCountdown((byte) 2,1);
		try
		{
			// A scheduling failure is swallowed, and then no step runs.
			scheduleNextStep();
		}
		catch(Exception ex){}
	}

	/**
	 * one step of the lamp search state machine.
	 * Response values: 65536 = nothing received yet, 61440 = response timeout, 61696 = no answer
	 */
	final void runStateMachine() {
		// Each call handles one state and reschedules itself unless the state returns. Waiting
		// states act only once countdown 2 has expired; reply states poll readShort while it is
		// still running and go to 200 or 205 once it expires.
		switch(state) {
		case 1:
			if(ServiceTimer.isExpired((byte) 2)){
				// Post-increment: with lampIndex 0 the test uses 0, the query goes to index 0 and
				// progress shows 1. With lampIndex 64 the test passes and the first pass ends.
				if(lampIndex++>63){
					ServiceTimer.setCountdown((byte) 2,200);
					if(firstPass){
						easyRetryCount=0;
						state=100;
					} else {
						state=201;
					}
				} else {
					// Reads and drops any pending value before the new query is sent.
					NetworkControlActivity.bluetoothManager.readShort();
					// The packed index goes into frame byte 1 and 145 into byte 2, in the argument
					// order of sendCommand.
					sendCommand(BitOps.packFlag(lampIndex-1),145,1,0);
					ServiceTimer.setCountdown((byte) 2,21);
					seekBar.setProgress(lampIndex);
					state=2;
				}
			}
			break;

		case 2:
			if(!ServiceTimer.isExpired((byte) 2)) {
				int current = NetworkControlActivity.bluetoothManager.readShort();
				if (current != 65536) {
					// Only an upper byte of 0 with a low byte of 255 marks a lamp. Any other low
					// byte leaves the state at 2, and polling continues until the countdown
					// expires.
					if ((current >> 8) == 0) {
						if ((current & 255) == 255) {
							// Stores the slot's own index so it no longer reads as the free marker
							// 4095.
							lampAddresses[lampIndex - 1] = lampIndex - 1;
							if (!firstPass) {
								if (foundCount > 0) {
									state = 15;
								} else {
									state = 10;
								}
							} else {
								foundCount+=1;
								state = 30;
							}
							ServiceTimer.setCountdown((byte) 2,3);
						}
					} else if (current == 61440) {
						AppUtils.logMessage(getClass().getSimpleName(),
								"Response Timeout state SM: ...SEARCH_WAIT_STATE on ONETRACK_RESPONSE_TIMEOUT");
						state=200;
					} else if (current == 61696) {
						// No lamp at this index: state 30 refreshes the cells and returns to state
						// 1 for the next index.
						state=30;
						ServiceTimer.setCountdown((byte) 2,3);
					}
				}
			} else {
				AppUtils.logMessage(getClass().getSimpleName(),
						"Response Timeout state SM: TIMER_EASY_SEARCH_WAIT_STATE");
				state=200;
			}
			break;

		// Reached only from the retry in state 110. An upper byte of 0 or 240 counts as an answer
		// and returns to state 1.
		case 6:
			if(!ServiceTimer.isExpired((byte) 2)) {
				int current = NetworkControlActivity.bluetoothManager.readShort();
				if (current != 65536) {
					int feedBackValue = current >> 8;
					if ((feedBackValue != 0) && (feedBackValue != 240)) {
						if (current == 61440) {
							AppUtils.logMessage(getClass().getSimpleName(),
									"Response Timeout state SM: ...SEARCH_QUERY_STATE on TIMER_FULL_SEARCH_QUERY_STATE");
							state=200;
						} else if (current == 61696) {
							AppUtils.logMessage(getClass().getSimpleName(),
									"Lamps not Present into Dali Bus Search Lamps not Programmed");
							state=7;
						}
					} else if ((current & 255) == 255 || (current & 255) >= 0) {
						AppUtils.logMessage(getClass().getSimpleName(),
								"Lamps Presents into Dali Bus, Search Lamps already Programmed");
						ServiceTimer.setCountdown((byte) 2,2);
						state=1;
					}
					// Runs for every received value, after the next state is chosen: a 100 ms
					// pause, broadcast 165, then countdown 7.
					pauseFor(5);
					sendBroadcastCommand(165, 0, 0, 0);
					ServiceTimer.setCountdown((byte) 2,7);
				}
			} else {
				AppUtils.logMessage(getClass().getSimpleName(),
						"Response TimeOut SM: TIMER_FULL_SEARCH_QUERY_STATE");
				state=205;
			}
			break;

		// States 7, 70 and 71 send the broadcasts 161, then 165 with 255, then 167. States 70 and
		// 71 each wait for an expired countdown, and state 8 then starts the byte search.
		case 7:
			sendBroadcastCommand(161, 0, 0, 0);
			ServiceTimer.setCountdown((byte) 2,10);
			state=70;
			break;

		case 8:
			// All three bytes start at 255. Sequence 250 to 253 sends them and 169, then state 9
			// reads the reply.
			compareFlag =true;
			addressLow=255;
			addressMid=255;
			addressHigh=255;
			runOnUiThread(new ScanModuleShowProgressRunnable(this));
			ServiceTimer.setCountdown((byte) 2,20);
			keepState=9;
			state=250;
			break;

		case 9:
			if(!ServiceTimer.isExpired((byte) 2)){
				int current = NetworkControlActivity.bluetoothManager.readShort();
				if (current != 65536) {
					int feedBackValue = current >> 8;
					if ((feedBackValue != 0) && (feedBackValue != 240)) {
						if (current == 61440) {
							AppUtils.logMessage(getClass().getSimpleName(),
									"Response Timeout SM: ...QUERY_RESPONSE on ONETRACK_RESPONSE_TIMEOUT");
							state=200;
						} else if (current == 61696) {
							// Nothing answered the probe, so 169 is sent again and state 110
							// decides whether to end the pass.
							AppUtils.logMessage(getClass().getSimpleName(),
									"Unaddressed Lamp not found into Dali Bus");
							pauseFor(3);
							sendCommand(169, 0, 1, 0);
							ServiceTimer.setCountdown((byte) 2,200);
							state=110;
						}
					} else if ((current & 255) == 255 || (current & 255) >= 0) {
						AppUtils.logMessage(getClass().getSimpleName(),
								"Unaddressed Lamp found into Dali Bus");
						// Something answered, so the search starts from 0,0,0. 181 is sent now;
						// states 72 and 73 send the middle and high bytes, 74 sends 169, and 75
						// enters state 11 with countdown 400.
						addressLow=0;
						addressMid=0;
						addressHigh=0;
						sendCommand(181,addressLow,0, 0);
						ServiceTimer.setCountdown((byte) 2, 6);
						state=72;
					}
				}
			} else {
				AppUtils.logMessage(getClass().getSimpleName(),
						"Response TimeOut SM: TIMER_FULL_SEARCH_WAIT_QUERY_RESPONSE");
				state=200;
			}
			break;

		case 10:
			if(ServiceTimer.isExpired((byte) 2)){
				sendBroadcastCommand(165, 0, 0, 0);
				ServiceTimer.setCountdown((byte) 2,21);
				state=15;
			}
			break;

		case 11:
			if(!ServiceTimer.isExpired((byte) 2)){
				int current = NetworkControlActivity.bluetoothManager.readShort();
				if (current != 65536) {
					int feedBackValue = current >> 8;
					if ((feedBackValue != 0) && (feedBackValue != 240)) {
						if (current == 61440) {
							AppUtils.logMessage(getClass().getSimpleName(),
									"Response Timeout state SM: ...SEARCH_QUERY_STATE on TIMER_FULL_SEARCH_ADDR_H_STATE");
							state=200;
						} else if (current == 61696) {
							// Final no-answer after a step down: addressHigh keeps that value, and
							// the middle byte search starts. For example, 0 with no answer goes to
							// 23; 23 answers, going to 22; 22 answers, going to 21; 21 gives no
							// answer, and the search moves to the middle byte with high 21.
							if(compareFlag){
								compareFlag =false;
								sendCommand(179,addressMid,0, 0);
								ServiceTimer.setCountdown((byte) 2,5);
								rolloverCount =0;
								keepState =12;
								state=60;
							} else {
								// Clamping: 230+23=253 becomes 255 without rollover, while
								// 253+23=276 forces rolloverCount to 61 and then becomes 255.
								addressHigh+=23;
								if(addressHigh>255) rolloverCount=61;
								if(addressHigh>=250) addressHigh=255;
								sendCommand(177,addressHigh,0, 0);
								ServiceTimer.setCountdown((byte) 2,5);
								keepState =11;
								state=60;
							}
						}
					} else if ((current & 255) == 255 || (current & 255) >= 0) {
						AppUtils.logMessage(getClass().getSimpleName(),
								"Lamp Response on compare command H");
						// An answer means a lamp is at or below this value, so the byte steps down
						// one and is compared again.
						addressHigh=addressHigh - 1;
						compareFlag=true;
						sendCommand(177,addressHigh,0, 0);
						ServiceTimer.setCountdown((byte) 2,5);
						keepState =11;
						state=60;
					}
					// Shows the byte being searched on the 0 to 255 scale set by state 100.
					seekBar.setProgress(addressHigh);
					// The post-increment compares the old value: 61 > 60 is true, so this replaces
					// the state 60 just chosen with 100.
					if(rolloverCount++>60){
						AppUtils.logMessage(getClass().getSimpleName(),
								"RollOver Detected into SM: TIMER_FULL_SEARCH_ADDR_H_STATE");
						state=100;
					}
				}
			} else {
				AppUtils.logMessage(getClass().getSimpleName(),
						"Response Timeout state SM: TIMER_FULL_SEARCH_ADDR_H_STATE");
				state=200;
			}
			break;

		case 12:
			if(!ServiceTimer.isExpired((byte) 2)){
				int current = NetworkControlActivity.bluetoothManager.readShort();
				if (current != 65536) {
					int feedBackValue = current >> 8;
					if ((feedBackValue != 0) && (feedBackValue != 240)) {
						if (current == 61440) {
							AppUtils.logMessage(getClass().getSimpleName(),
									"Response Timeout state SM: ...SEARCH_QUERY_STATE on TIMER_FULL_SEARCH_ADDR_M_STATE");
							state=200;
						} else if (current == 61696) {
							// Same search as state 11 for the middle byte; when it ends, the low
							// byte is searched with command 181.
							if(compareFlag){
								compareFlag =false;
								sendCommand(181,addressLow,0, 0);
								ServiceTimer.setCountdown((byte) 2,5);
								rolloverCount=0;
								keepState =13;
								state=60;
							} else {
								addressMid+=23;
								if(addressMid>255)  rolloverCount =61;
								if(addressMid>=250) addressMid=255;
								sendCommand(179,addressMid,0, 0);
								ServiceTimer.setCountdown((byte) 2,5);
								keepState=12;
								state=60;
							}
						}
					} else if ((current & 255) == 255 || (current & 255) >= 0) {
						AppUtils.logMessage(getClass().getSimpleName(),
								"Lamp Response on compare command M");
						addressMid=addressMid - 1;
						compareFlag=true;
						sendCommand(179,addressMid,0, 0);
						ServiceTimer.setCountdown((byte) 2,5);
						keepState=12;
						state=60;
					}
					seekBar.setProgress(addressMid);
					if(rolloverCount++>60){
						AppUtils.logMessage(getClass().getSimpleName(),
								"RollOver Detected into SM: TIMER_FULL_SEARCH_ADDR_H_STATE");
						state=100;
					}
				}
			} else {
				AppUtils.logMessage(getClass().getSimpleName(),
						"Response Timeout state SM: TIMER_FULL_SEARCH_ADDR_M_STATE");
				state=200;
			}
			break;

		case 13:
			if(!ServiceTimer.isExpired((byte) 2)){
				int current = NetworkControlActivity.bluetoothManager.readShort();
				if (current != 65536) {
					int feedBackValue = current >> 8;
					if ((feedBackValue != 0) && (feedBackValue != 240)) {
						if (current == 61440) {
							AppUtils.logMessage(getClass().getSimpleName(),
									"Response Timeout state SM: ...SEARCH_QUERY_STATE on TIMER_FULL_SEARCH_ADDR_L_STATE");
							state=200;
						} else if (current == 61696) {
							// Final no-answer: addressLow goes back up one to the last value that
							// answered, e.g. 40 answers, 39 does not, and 40 is kept. Sequence 250
							// to 253 then resends all three bytes before state 14.
							if(compareFlag){
								addressLow++;
								compareFlag =false;
								ServiceTimer.setCountdown((byte) 2,3);
								seekBar.setVisibility(View.VISIBLE);
								keepState=14;
								state=250;
							} else {
								addressLow+=23;
								if(addressLow>255) rolloverCount =61;
								if(addressLow>=250) addressLow=255;
								sendCommand(181,addressLow,0, 0);
								ServiceTimer.setCountdown((byte) 2,5);
								keepState=13;
								state=60;
							}
						}
					} else if ((current & 255) == 255 || (current & 255) >= 0) {
						AppUtils.logMessage(getClass().getSimpleName(),
								"Lamp Response on compare command L");
						addressLow=addressLow - 1;
						compareFlag =true;
						sendCommand(181,addressLow,0, 0);
						ServiceTimer.setCountdown((byte) 2,5);
						keepState=13;
						state=60;
					}
					seekBar.setProgress(addressLow);
					if(rolloverCount++>60){
						AppUtils.logMessage(getClass().getSimpleName(),
								"RollOver Detected into SM: TIMER_FULL_SEARCH_ADDR_H_STATE");
						state=100;
					}
				}
			} else {
				AppUtils.logMessage(getClass().getSimpleName(),
						"Response Timeout state SM: TIMER_FULL_SEARCH_ADDR_L_STATE");
				state=200;
			}
			break;

		// Any reply other than 61440 or 61696 leads to storing the lamp.
		case 14:
			if(!ServiceTimer.isExpired((byte) 2)){
				int current = NetworkControlActivity.bluetoothManager.readShort();
				if (current != 65536) {
					int feedBackValue = current >> 8;
					if ((feedBackValue != 0) && (feedBackValue != 240)) {
						if (current == 61440) {
							AppUtils.logMessage(getClass().getSimpleName(),
									"Response Timeout state SM: ...SEARCH_QUERY_STATE on TIMER_FULL_SEARCH_ADDR_MEMO_LAMPS");
							state=200;
						} else if (current == 61696) {
							AppUtils.logMessage(getClass().getSimpleName(),
									"OneTrack didn't answer state SM: TIMER_FULL_SEARCH_ADDR_MEMO_LAMPS");
							state=200;
						}
					} else {
						// first free position in the address table
						int memoPos;
						// Finds the first free slot, e.g. slots 0 and 1 filled gives memoPos 2.
						// 183 carries the packed slot, with 400 ms pauses around it, before 187
						// asks for a check.
						for(memoPos=0;(memoPos<70)&&(lampAddresses[memoPos]!=4095);memoPos++);
						pauseFor(20);
						sendCommand(183, BitOps.packFlag(memoPos), 0, 0);
						pauseFor(20);
						addressRetries=0;
						verifyRetries=0;
						sendCommand(187, 0, 1, 0);
						ServiceTimer.setCountdown((byte) 2,400);
						state=16;
					}
				}
			} else {
				AppUtils.logMessage(getClass().getSimpleName(),
						"Response Timeout state SM: TIMER_FULL_SEARCH_ADDR_MEMO_LAMPS");
				state=200;
			}
			break;

		// Second pass: query 153 for slot lampIndex - 1, then state 20 reads the type byte.
		case 15:
			if(ServiceTimer.isExpired((byte) 2)){
				sendCommand(BitOps.packFlag(lampIndex-1), 153,1,0);
				ServiceTimer.setCountdown((byte) 2,400);
				state=20;
			}
			break;

		case 16:
			if(!ServiceTimer.isExpired((byte) 2)){
				int current = NetworkControlActivity.bluetoothManager.readShort();
				if (current != 65536) {
					if ((current >> 8) == 0) {
						int memoPos;
						// Finds the same memoPos as state 14, because the slot is only filled
						// inside this branch.
						for(memoPos=0;(memoPos<70)&&(lampAddresses[memoPos]!=4095);memoPos++);
						if(BitOps.extractBits(current & 255)==memoPos){
							pauseFor(20);
							sendCommand(171, 0, 0, 0);
							lampAddresses[memoPos]=memoPos;
							AppUtils.logMessage(getClass().getSimpleName(),
									"Save Lamp Pos: "+memoPos);
							unaddressedRetries=0;
							timeoutCount=0;
							NetworkControlActivity.bluetoothManager.readShort();
							ServiceTimer.setCountdown((byte) 2,100);
							// State 31 refreshes the cells and goes to 100, which restarts the
							// broadcast sequence to look for the next lamp.
							state=31;
							easyRetryCount=0;
							AppUtils.logMessage(getClass().getSimpleName(),
									"Lamp find at to address: "+memoPos);
						} else if(addressRetries++>2){
							AppUtils.logMessage(getClass().getSimpleName(),
									"Lamp find at to error address: "+memoPos);
							state=200;
						} else {
							pauseFor(20);
							sendCommand(187, 0, 1, 0);
							ServiceTimer.setCountdown((byte) 2,400);
							state=16;
						}
					} else if (current == 61440) {
						// Timeouts with counts 0 and 1 resend 187, and the third goes to 200.
						if(verifyRetries++<2){
							AppUtils.logMessage(getClass().getSimpleName(),
									"Response Timeout state SM: ...SEARCH_QUERY_STATE on TIMER_FULL_SEARCH_ADDR_VERIFY_LAMPS");
							pauseFor(20);
							sendCommand(187, 0, 1, 0);
							ServiceTimer.setCountdown((byte) 2,400);
							state=16;
						} else {
							state=200;
						}
					} else if (current == 61696) {
						AppUtils.logMessage(getClass().getSimpleName(),
								"No Response state SM: ...SEARCH_QUERY_STATE on TIMER_FULL_SEARCH_ADDR_VERIFY_LAMPS");
						state=200;
					}
				}
			} else {
				AppUtils.logMessage(getClass().getSimpleName(),
						"Response Timeout state SM: TIMER_FULL_SEARCH_ADDR_VERIFY_LAMPS");
				state=200;
			}
			break;

		case 20:
			if(!ServiceTimer.isExpired((byte) 2)){
				int current = NetworkControlActivity.bluetoothManager.readShort();
				if (current != 65536) {
					if ((current >> 8) == 0) {
						// Kept until state 54 combines it with the reply to command 255.
						deviceType=current & 255;
						ServiceTimer.setCountdown((byte) 2,6);
						state=52;
					} else if (current == 61440) {
						AppUtils.logMessage(getClass().getSimpleName(),
								"Response Timeout state SM: ...TIMER_WAIT_QUERY_DEVICE_TYPE on ONETRACK_RESPONSE_TIMEOUT");
						state=200;
					} else if (current == 61696) {
						AppUtils.logMessage(getClass().getSimpleName(),
								"Response Timeout state SM: ...TIMER_WAIT_QUERY_DEVICE_TYPE on ONETRACK_RESPONSE_NO_ANSWER");
						state=200;
					}
				}
			} else {
				AppUtils.logMessage(getClass().getSimpleName(),
						"Response Timeout state SM: TIMER_WAIT_QUERY_DEVICE_TYPE");
				state=200;
			}
			break;

		case 30:
			uiHandler.post(new ScanModuleUpdateRunnable(this));
			ServiceTimer.setCountdown((byte) 2,3);
			state=1;
			break;

		case 31:
			uiHandler.post(new ScanModuleRefreshRunnable(this));
			ServiceTimer.setCountdown((byte) 2,3);
			state=100;
			break;

		case 42:
			uiHandler.post(new ScanModuleResetItemsRunnable(this));
			ServiceTimer.setCountdown((byte) 2,20);
			state=1;
			break;

		case 50:
			if(ServiceTimer.isExpired((byte) 2)){
				sendCommand(BitOps.packFlag(lampIndex-1), 192,1,0);
				ServiceTimer.setCountdown((byte) 2,400);
				state=51;
			}
			break;

		case 51:
			if(!ServiceTimer.isExpired((byte) 2)){
				int current = NetworkControlActivity.bluetoothManager.readShort();
				if (current != 65536) {
					if ((current >> 8) == 0) {
						timeoutCount =0;
						lampAddresses[lampIndex-1] = (current & 255) | lampAddresses[lampIndex-1];
						ServiceTimer.setCountdown((byte) 2,3);
						state=1;
					} else if (current == 61440) {
						AppUtils.logMessage(getClass().getSimpleName(),
								"Response Timeout state SM: ...SEARCH_WAIT_STATE on CONFIG_GET_GROUP_MEMBER_WAIT_STATE");
						state=200;
					} else if (current == 61696) {
						ServiceTimer.setCountdown((byte) 2,3);
						state=1;
					}
				}
			} else {
				AppUtils.logMessage(getClass().getSimpleName(),
						"Response Timeout state SM: CONFIG_GET_GROUP_MEMBER_WAIT_STATE");
				state=200;
			}
			break;

		// States 52 and 53 each wait for countdown 6: first 193 with 6, then 255 to the current
		// slot.
		case 52:
			if(ServiceTimer.isExpired((byte) 2)){
				sendCommand(193, 6, 0, 0);
				ServiceTimer.setCountdown((byte) 2,6);
				state=53;
			}
			break;

		case 53:
			if(ServiceTimer.isExpired((byte) 2)){
				sendCommand(BitOps.packFlag(lampIndex-1), 255,1,0);
				ServiceTimer.setCountdown((byte) 2,21);
				state=54;
			}
			break;

		case 54:
			if(!ServiceTimer.isExpired((byte) 2)){
				int current = NetworkControlActivity.bluetoothManager.readShort();
				if (current != 65536) {
					if ((current >> 8) == 0) {
						// Type codes: deviceType 255 with reply 10 gives 65280, with reply 1 gives
						// 2048; otherwise the type goes to the upper byte, e.g. 6 gives 1536.
						if(deviceType==255 && (current & 255)==10){
							lampAddresses[lampIndex-1] = 65280;
						} else if(deviceType==255 && (current & 255)==1){
							lampAddresses[lampIndex-1] = 2048;
						} else {
							lampAddresses[lampIndex-1] = deviceType << 8;
						}
						foundCount+=1;
						state=55;
						ServiceTimer.setCountdown((byte) 2,3);
					} else if (current == 61440) {
						AppUtils.logMessage(getClass().getSimpleName(),
								"Response Timeout state SM: ...SEARCH_WAIT_STATE on ONETRACK_RESPONSE_TIMEOUT");
						state=200;
					} else if (current == 61696) {
						AppUtils.logMessage(getClass().getSimpleName(),
								"Response Timeout state SM: ...SEARCH_WAIT_STATE on ONETRACK_RESPONSE_TIMEOUT");
						state=200;
					}
				}
			} else {
				AppUtils.logMessage(getClass().getSimpleName(),
						"Response Timeout state SM: TIMER_WAIT_QUERY_DEVICE_TYPE");
				state=200;
			}
			break;

		case 55:
			if(ServiceTimer.isExpired((byte) 2)){
				seekBar.setProgress(lampIndex);
				// Post-increment again: with lampIndex 0, slot 0 is checked. Found slots go
				// through 15 to 54 and back; free slots become 0, and the loop stays here, one
				// slot per countdown of 3.
				if(lampIndex++<64){
					if(lampAddresses[lampIndex-1]!=4095){
						state=15;
					} else {
						lampAddresses[lampIndex-1]=0;
						state=55;
					}
				} else {
					state=201;
				}
				ServiceTimer.setCountdown((byte) 2,3);
			}
			break;

		// Sends 169 once the countdown expires and allows 200 for the reply in keepState.
		case 60:
			if(ServiceTimer.isExpired((byte) 2)){
				sendCommand(169, 0,1,0);
				ServiceTimer.setCountdown((byte) 2,200);
				state=keepState;
			}
			break;

		case 70:
			if(ServiceTimer.isExpired((byte) 2)){
				sendBroadcastCommand(165, 255,0,0);
				ServiceTimer.setCountdown((byte) 2,10);
				state=71;
			}
			break;

		case 71:
			if(ServiceTimer.isExpired((byte) 2)){
				sendBroadcastCommand(167, 0,0,0);
				ServiceTimer.setCountdown((byte) 2,10);
				state=8;
			}
			break;

		case 72:
			if(ServiceTimer.isExpired((byte) 2)){
				ServiceTimer.setCountdown((byte) 2,3);
				sendCommand(179, addressMid,0,0);
				ServiceTimer.setCountdown((byte) 2,6);
				state=73;
			}
			break;

		case 73:
			if(ServiceTimer.isExpired((byte) 2)){
				ServiceTimer.setCountdown((byte) 2,3);
				sendCommand(177, addressHigh,0,0);
				ServiceTimer.setCountdown((byte) 2,6);
				state=74;
			}
			break;

		case 74:
			if(ServiceTimer.isExpired((byte) 2)){
				sendCommand(169, 0,1,0);
				ServiceTimer.setCountdown((byte) 2,6);
				state=75;
			}
			break;

		case 75:
			if(ServiceTimer.isExpired((byte) 2)){
				compareFlag=false;
				rolloverCount=0;
				ServiceTimer.setCountdown((byte) 2,400);
				runOnUiThread(new ScanModuleHideProgressRunnable(this));
				state=11;
			}
			break;

		case 100:
			// Widens the bar to 255 for the byte values shown by states 11 to 13, then starts the
			// broadcast sequence at 7.
			seekBar.setMax(255);
			seekBar.setProgress(0);
			state=7;
			break;

		case 110:
			if(!ServiceTimer.isExpired((byte) 2)){
				int current = NetworkControlActivity.bluetoothManager.readShort();
				if (current != 65536) {
					if ((current >> 8) == 0) {
						// Low byte 255: the search goes on. It rebroadcasts 165 with 255, pauses
						// 200 ms, resends the high byte and, through 60, goes back to state 11.
						if ((current & 255) == 255) {
							sendBroadcastCommand(165, 255,0,0);
							pauseFor(10);
							sendCommand(177, addressHigh,0,0);
							ServiceTimer.setCountdown((byte) 2,5);
							keepState=11;
							state=60;
						}
					} else if (current == 61440) {
						AppUtils.logMessage(getClass().getSimpleName(),
								"Response Timeout state SM: ...SEARCH_QUERY_STATE on TIMER_FULL_SEARCH_CHECK_TO_TERMINATE_STATE");
						state=200;
					} else if (current == 61696) {
						// Post-increment: the first no-answer (0 < 1) retries through state 6, and
						// the second ends the pass.
						if(unaddressedRetries++<1){
							ServiceTimer.setCountdown((byte) 2,20);
							state=6;
						} else {
							AppUtils.logMessage(getClass().getSimpleName(),
									"Lamp Unaddressed not found, End To search");
							// Switches to the second pass: lampIndex and foundCount restart at 0,
							// and state 55 walks every slot reading type codes.
							if(firstPass){
								NetworkControlActivity.bluetoothManager.readShort();
								foundCount=0;
								lampIndex=0;
								state=55;
								firstPass=false;
								saveIndex=0;
								timeoutCount=0;
								unaddressedRetries=0;
								runOnUiThread(new ScanHideProgressTask(this));
								ServiceTimer.setCountdown((byte) 2,20);
							} else {
								state=201;
							}
						}
					}
				}
			} else {
				AppUtils.logMessage(getClass().getSimpleName(),
						"Response TimeOut SM: TIMER_FULL_SEARCH_CHECK_TO_TERMINATE_STATE");
				state=200;
			}
			break;

		case 200:
			// Counts 0, 1 and 2 restart; the fourth timeout goes to 210. lampIndex-- makes state 1
			// query the same index again.
			if(timeoutCount++>2){
				AppUtils.logMessage(getClass().getSimpleName(),
						"Using TIMER_TIMEOUT_STATE");
				state=210;
			} else {
				AppUtils.logMessage(getClass().getSimpleName(),
						"Using restart TIMER_TIMEOUT_STATE");
				lampIndex--;
				ServiceTimer.setCountdown((byte) 2,100);
				state=1;
			}
			break;

		case 201:
			seekBar.setProgress(65);
			// Writing 64 makes resetLampSettings skip its reset on the next scan of this
			// networkMac.
			settingsStore.putInt("LAMP_ASSOCIATED_"+networkMac,64);
			settingsStore.putInt("LAMP_DIM_BROADCAST"+networkMac,500);
			settingsStore.putInt("LAMP_DIM_TW_B_"+networkMac,0);
			saveIndex=0;
			state=202;
			break;

		case 202:
			seekBar.setProgress(saveIndex+64);
			// One slot per step with no countdown wait; progress runs from 64 to 128.
			if(saveIndex<64){
				int lampData =settingsStore.getInt2("LAMP_"+networkMac+"_"+saveIndex);
				// A slot with no stored value gets this scan's result and zeroed dim values.
				if(lampData==0) {
					settingsStore.putInt("LAMP_"+networkMac+"_"+saveIndex,lampAddresses[saveIndex]);
					settingsStore.putInt("LAMP_DIM_"+networkMac+"_"+saveIndex,0);
					settingsStore.putInt("LAMP_START_DIM_"+networkMac+"_"+saveIndex,0);
					settingsStore.putInt("LAMP_DIM_TW_"+networkMac+"_"+saveIndex,0);
				}
				// A lamp found where nothing was stored clears lampsPresent; a lamp stored before
				// but missing now has its keys zeroed.
				if((lampAddresses[saveIndex]>0)&&(lampData==0)){
					lampsPresent=false;
				} else if((lampAddresses[saveIndex]==0)&&(lampData!=0)){
					settingsStore.putInt("LAMP_"+networkMac+"_"+saveIndex,0);
					settingsStore.putInt("LAMP_DIM_"+networkMac+"_"+saveIndex,0);
					settingsStore.putInt("LAMP_START_DIM_"+networkMac+"_"+saveIndex,0);
					settingsStore.putInt("LAMP_DIM_TW_"+networkMac+"_"+saveIndex,0);
				}
				saveIndex++;
			} else {
				// SCAN_ is set to 1 only when lampsPresent is false at the end.
				if(!lampsPresent){
					settingsStore.putInt("SCAN_"+networkMac,1);
				}
				state=204;
				seekBar.setProgress(seekBar.getMax());
			}
			break;

		case 204:
			searchRunning=false;
			state=0;
			runOnUiThread(new ScanClickTask(this));
			// Returning here skips the rescheduling at the end of the method, so the loop stops,
			// and ScanClickTask runs on the UI thread.
			return;

		case 205:
			// Two retries step back one position, never below 0; the third ends the scan through
			// state 210.
			if(easyRetryCount++<2){
				AppUtils.logMessage(getClass().getSimpleName(),
						"TIMER_EASY_SEARCH_TIMEOUT_STATE");
				ServiceTimer.setCountdown((byte) 2,100);
				if(lampIndex>0) lampIndex--;
				state=1;
			} else {
				AppUtils.logMessage(getClass().getSimpleName(),
						"TIMER_EASY_SEARCH_TIMEOUT_STATE ex ");
				state=210;
				seekBar.setProgress(0);
			}
			break;

		case 210:
			state=0;
			searchFinished=true;
			runOnUiThread(new ScanRetryClickTask(this));
			// Ends the failed path the same way: no reschedule, searchFinished set, and
			// ScanRetryClickTask on the UI thread.
			return;

		case 250:
			if(ServiceTimer.isExpired((byte) 2)){
				// States 250 to 253 send low (181), middle (179) and high (177) bytes, then 169,
				// each after its countdown, and return to keepState.
				sendCommand(181, addressLow,0,0);
				ServiceTimer.setCountdown((byte) 2,5);
				state=251;
			}
			break;

		case 251:
			if(ServiceTimer.isExpired((byte) 2)){
				sendCommand(179, addressMid,0,0);
				ServiceTimer.setCountdown((byte) 2,5);
				state=252;
			}
			break;

		case 252:
			if(ServiceTimer.isExpired((byte) 2)){
				sendCommand(177, addressHigh,0,0);
				ServiceTimer.setCountdown((byte) 2,3);
				state=253;
			}
			break;

		case 253:
			if(ServiceTimer.isExpired((byte) 2)){
				sendCommand(169, 0,1,0);
				ServiceTimer.setCountdown((byte) 2,200);
				state=keepState;
			}
			break;

		default :
			break;
		}
		// Reached by every state except 204 and 210. Nothing is scheduled once stopScan has nulled
		// timer.
		timerTask = new ScanTimerTask(this);
		if(timer!=null){
			timer.schedule(timerTask,timerDelay);
		}
	}
	
	/**
	 *  must be to refresh the activity layout
	 */
	final void updateLampCounts() {
		ScanModuleItemView lampData;
		byte lampId = 1;
		int lampCounts = 0;
		byte lampViewIndex = 0;

		// Counts found slots in groups of four per cell. For example, slots 0 and 2 found with 1
		// and 3 free give cell 0 a level of 2; 64 slots fill cells 0 to 15.
		for (; lampId <= 64; lampId++) {
			if (lampAddresses[lampId - 1] != 4095) {
				++lampCounts;
			}
			if (lampId % 4 == 0) {
				lampData = (ScanModuleItemView) this.lampItems.get(lampViewIndex);
				lampData.setLevel(lampCounts);
				++lampViewIndex;
				lampCounts = 0;
			}
		}
	}
	
	
	private void resetLampSettings(){
		 // Resets only when the last scan of this networkMac did not finish through state 201,
		 // which writes 64.
		 if(settingsStore.getInt2("LAMP_ASSOCIATED_"+networkMac)!=64){
		   settingsStore.putInt("LAMP_VIRTUAL_POSITION_"+networkMac,0);
		   settingsStore.putInt("LAMP_ASSOCIATED_"+networkMac,0);
		   settingsStore.putInt("LAMP_DIM_BROADCAST"+networkMac,0);
		   settingsStore.putInt("LAMP_DIM_GROUP"+networkMac,0);
		   settingsStore.putInt("LAMP_DIM_TW_B_"+networkMac,0);
		   settingsStore.putInt("LAMP_DIM_TW_G_"+networkMac,0);
		   settingsStore.putString("MEMO_LAMP_ICON_1_B_"+networkMac,"module_control/module_control_icon_preset_bread.png");
		   settingsStore.putString("MEMO_LAMP_ICON_2_B_"+networkMac,"module_control/module_control_icon_preset_cake.png");
		   settingsStore.putString("MEMO_LAMP_ICON_3_B_"+networkMac,"module_control/module_control_icon_preset_cheese.png");
		   settingsStore.putString("MEMO_LAMP_ICON_4_B_"+networkMac,"module_control/module_control_icon_preset_fish.png");
		   settingsStore.putString("MEMO_LAMP_ICON_5_B_"+networkMac,"module_control/module_control_icon_preset_fruit.png");
		   settingsStore.putString("MEMO_LAMP_ICON_6_B_"+networkMac,"module_control/module_control_icon_preset_ice.png");
		   settingsStore.putString("MEMO_LAMP_ICON_1_G_"+networkMac,"module_control/module_control_icon_preset_bread.png");
		   settingsStore.putString("MEMO_LAMP_ICON_2_G_"+networkMac,"module_control/module_control_icon_preset_cake.png");
		   settingsStore.putString("MEMO_LAMP_ICON_3_G_"+networkMac,"module_control/module_control_icon_preset_cheese.png");
		   settingsStore.putString("MEMO_LAMP_ICON_4_G_"+networkMac,"module_control/module_control_icon_preset_fish.png");
		   settingsStore.putString("MEMO_LAMP_ICON_5_G_"+networkMac,"module_control/module_control_icon_preset_fruit.png");
		   settingsStore.putString("MEMO_LAMP_ICON_6_G_"+networkMac,"module_control/module_control_icon_preset_ice.png");
		   settingsStore.putInt("LAMP_VIRTUAL_GROUP_"+networkMac,0);
		   // Zeroes the stored value and the two dim keys for all 64 slots.
		   for(byte index=0;index<64;index++){
				   settingsStore.putInt("LAMP_"+networkMac+"_"+index,0);
				   settingsStore.putInt("LAMP_DIM_"+networkMac+"_"+index,0);
				   settingsStore.putInt("LAMP_DIM_TW_"+networkMac+"_"+index,0);
		    }
		   
		 }
	}


	public void scheduleNextStep() {
		 // Schedules only when no task exists, so calling it again does not queue a second step.
		 // If timer is null, the error is swallowed.
		 if (timerTask == null)
        {
		 timerTask = new ScanModulePollTimerTask(this);
			 try
			 {
				 timer.schedule(timerTask,timerDelay); 
			 }
		catch(Exception ex){}
        }	
	}

		public void pauseFor(int delay){
			try {
				// Blocks the calling thread for 20 ms per unit, e.g. pauseFor(20) waits 400 ms; an
				// interruption ends the wait early.
				Thread.sleep(20*delay);
			}catch(Exception ex){}
		}

		public void sendCommand(int command, int address, int mode, int func){
			// Frame: 0xF0 then command, address, mode and func. Each value keeps only its low 8
			// bits, e.g. 255 and -1 give the same byte.
			byte[] dataBuffer = new byte[5];
			try
			{
				// Received data is cleared before every write, before readShort polls for this
				// frame's reply.
				NetworkControlActivity.bluetoothManager.clearReceivedData();
				dataBuffer[0] = (byte) 0xF0;
				dataBuffer[1] = (byte) command;
				dataBuffer[2] = (byte) address;
				dataBuffer[3] = (byte) mode;
				dataBuffer[4] = (byte) func;
				NetworkControlActivity.bluetoothManager.writeBytesAsync(dataBuffer, networkMac);
			}
			catch(Exception ex){}

		}

		public void stopScan(){
			try
			{
				
				timerTask.cancel();
				timerTask=null;
				timer.cancel();
		        timer = null;
			}
			catch(Exception ex){}
		}
		
		public void sendBroadcastCommand(int command, int address, int mode, int func){

			byte[] dataBuffer = new byte[5];
			NetworkControlActivity.bluetoothManager.clearReceivedData();
			// Same layout as sendCommand but starting with 0xF3. There is no catch here, so a
			// failure propagates to the caller.
			dataBuffer[0] = (byte) 0xF3;
			dataBuffer[1] = (byte) command;
			dataBuffer[2] = (byte) address;
			dataBuffer[3] = (byte) mode;
			dataBuffer[4] = (byte) func;
			NetworkControlActivity.bluetoothManager.writeBytesAsync(dataBuffer, networkMac);


		}

		@Override
	    public void onBackPressed() 
	    {
			// Back is ignored unless exitAllowed is set; the press is always logged.
			if (exitAllowed)
				super.onBackPressed();
							
			AppUtils.logMessage(this.getClass().getSimpleName(),
					"onBackPressed");
	    }

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			/** no rotate activity **/
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.light_control_activity_search_lamp);
			// lampSettings must already be set by ModuleControlActivityCtrl; the intent must carry
			// extras, and a missing NetWorkMac gives "".
			settingsStore = ModuleControlActivityCtrl.lampSettings;
			
			/*Scan activity Specific*/
			networkMac = getIntent().getExtras().getString("NetWorkMac", "");
			initActionBar();
			bindViews();
			setupUi();
			
			
			// ScanStartTask runs 500 ms after the layout is built.
			new Handler().postDelayed(new ScanStartTask(this), 500);
		}

		@Override
		protected void onPause() {
			super.onPause();
			AppUtils.logMessage(this.getClass().getSimpleName(),
					"onPause");  
		}

		@Override
		protected void onRestart() {
			super.onRestart();
			AppUtils.logMessage(this.getClass().getSimpleName(),
					"onRestart");
		}

		@Override
		protected void onStart() {
			// finish() does not return, so the rest of onStart still runs.
			if(HomePageActivity.bluetoothManager==null){
				finish();
			}
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			AppUtils.logMessage(this.getClass().getSimpleName(),
					"onStop");
			super.onStart();

		}

		@Override
		public void onStop() {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// If the app is no longer running, the process is killed; otherwise the loop and the
			// timer service are stopped, and service_timer is nulled so startTimerService creates
			// a new one.
			if(AppUtils.isAppNotRunning()){
				 android.os.Process.killProcess(android.os.Process.myPid());
			     finish();
			 } else {
				 stopScan();
			     searchRunning=false;
			     try
			     {
					ServiceTimer.stopTimer();
					service_timer=null;
					timerHandler=null;
			     }
				 catch (Exception ex){}
			  searchFinished =true;
			 }
			
		    super.onStop();
		}
		
}
