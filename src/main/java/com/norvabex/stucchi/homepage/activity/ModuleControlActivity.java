/*
 * Shows the lighting-control screen for one module or network, chosen from the intent extras, and
 * routes its buttons and menu to related screens. onCreate reads the extras, compares the module
 * firmware with the first line of a bundled raw resource, seeds per-MAC default presets in the
 * static preference store and builds the screen. Building the screen shows one of four layout
 * fragments and starts that fragment's service through static calls on its class. Depending on a
 * stored scan flag, a delayed task then either offers a network scan or sends a firmware command.
 * When the activity stops after a back press, it clears its static and instance references.
 */
package com.norvabex.stucchi.homepage.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.light.lightcontrol.view.dialog.ConfirmDialog;
import com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupListActivity;
import com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment.BroadcastModuleControlFragment;
import com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment.GroupModuleControlFragment;
import com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment.LogicalGroupModuleControlFragment;
import com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment.SingleModuleControlFragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Uses the support FragmentActivity because the fragments are looked up and shown through
 * getSupportFragmentManager.
 */
public class ModuleControlActivity
		extends android.support.v4.app.FragmentActivity{
	/**
	 * Options menu instance
	 */
	static Menu         optionsMenu;
	/**
	 * Preferences store instance
	 */
	public static       com.norvabex.stucchi.aagLightapp.PreferencesStore preferences;
	/**
	 * Static, so the static initDefaultLampSettings and other classes can read it; every
	 * preference key written here ends with or embeds this value.
	 */
	public static String moduleMacAddress;
	/**
	 * Each fragment instance
	 */
	static              SingleModuleControlFragment      singleModuleFragment;
	static              GroupModuleControlFragment       groupModuleFragment;
	static              BroadcastModuleControlFragment   broadcastModuleFragment;
	private             ProgressDialog                   progressDialog;
	private             ProgressDialog                   loadingDialog;
	/**
	 * Set by onBackPressed and reset in onStart, so it is true in onStop only when a back press
	 * came after the latest start.
	 */
	private             boolean                          backPressed;
	/**
	 * Set to false by initScreen; this class never sets it back to true.
	 */
	boolean initialized;
	boolean directOn;
	/**
	 * Created in initScreen; onCreate later passes it the stored virtual-ready flag through
	 * setSharedMode.
	 */
	private             ModuleTabsController virtualController;
	/**
	 * Fragments to hide before another one is shown
	 */
	List                fragmentStack;
	/**
	 * Each fragment instance
	 */
	LogicalGroupModuleControlFragment   logicalGroupModuleFragment;
	/**
	 * Add group button
	 */
	ImageView                        addGroupButton;
	ImageView                        settingsButton;
	/**
	 * Scheduling button
	 */
	ImageView                        timerButton;
	/**
	 * Intent data
	 */
	private             String       moduleName;
	private             String       modulePassword;
	private             String       networkName;
	/**
	 * Read from the "moduleIndex" extra with a default of 0; typeBoard below defaults to 0 in the
	 * same way.
	 */
	int moduleIndex;
	int typeBoard;
	String firmwareVersion;
	/**
	 * Hide a fragment
	 *
	 * @param f the fragment to hide
	 */
	private void removeFragment(android.support.v4.app.Fragment f){
		// The fragment is only hidden and is not detached, so showFragment can show the same
		// instance again later.
		getSupportFragmentManager()
				.beginTransaction()
				.hide(f)
				.commit();
		// Identity is checked against the fields set in findFragments; a fragment that matches
		// none of them is hidden with no further cleanup.
		if (f.equals(broadcastModuleFragment)) {
			BroadcastModuleControlFragment.syncLampDimming();
		} else if (f.equals(groupModuleFragment)) {
			GroupModuleControlFragment.init();
		} else if (f.equals(singleModuleFragment)) {
			SingleModuleControlFragment.stopService();
		} else if (f.equals(logicalGroupModuleFragment)) {
			LogicalGroupModuleControlFragment.stopService();
		}
	}
	/**
	 * Init the preference store
	 */
	private void initPreferences(){
		// Assigned to a static field so the static initDefaultLampSettings can use it, which is
		// why onCreate must call this before that method.
		preferences = new com.norvabex.stucchi.aagLightapp.PreferencesStore(this);
		preferences.initDefaults();
	}
	/**
	 * Initialize this screen
	 */
	private void initScreen(){
		// Each step after this needs the content view, so initScreen must run after
		// setContentView.
		initialized = false;
		setupBackground();
		// findFragments runs before the three button setups, so its first showFragment call finds
		// timerButton still null and leaves the button visibility unchanged.
		findFragments();
		initVirtualController();
		setupAddGroupButton();
		setupSettingsButton();
		setupTimerButton();
		applyContentBackground();
		// initDefaultLampSettings is deferred by 300 ms, so it runs after onCreate has
		// returned rather than during screen setup.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run(){
				initDefaultLampSettings();
			}
		}, 300L);
	}
	/**
	 * Ask the user if he wishes to start the network scanning procedure
	 */
	final void showNetworkScanDialog(){
		ConfirmDialog dialog = new ConfirmDialog(this);
		// The dialog is shown before its texts and action are set; only the second button is given
		// an action, so the first one carries no action set here.
		dialog.show();
		dialog.setTitleText(getString(R.string.light_control_activity_network_list_dialog_scan_title));
		dialog.setButton1Text(getString(R.string.light_control_activity_network_list_dialog_scan_button_left));
		dialog.setButton2Text(getString(R.string.light_control_activity_network_list_dialog_scan_button_right));
		dialog.setButton2Action(new Runnable(){
			@Override
			public void run(){
				dlgActionScanNetwork();
			}
		});
	}
	/**
	 * Scan the network
	 */
	private void dlgActionScanNetwork(){
		/* switch to scanning screen */
		Intent intent = new Intent(this, ScanModuleControlActivity.class);
		// The scan screen receives the network MAC under the key "NetWorkMac", the same key the
		// add-group and timer screens use.
		intent.putExtra("NetWorkMac", moduleMacAddress);
		startActivity(intent);
	}
	/**
	 * Setup the background
	 */
	private void setupBackground(){
		com.norvabex.stucchi.aagLightapp.LayoutUtils.setupActionBar(this, HomePageActivity.appContext);
	}
	/**
	 * Setup the add group button
	 */
	private void setupAddGroupButton(){
		addGroupButton = (ImageView) findViewById(R.id.light_control_activity_module_control_image_view_add_group);
		int imageId = R.drawable.icon_add_scene_add_modify;
		com.norvabex.stucchi.aagLightapp.LayoutUtils.setImageResourceScaled(addGroupButton, imageId, 0.3,
		                                                                com.norvabex.stucchi.aagLightapp.LayoutUtils.getScreenWidth(this),
		                                                                R.drawable.icon_launcher);
		// The right margin grows with screen density in four steps. For example, density 2.0 falls
		// in the second step, so scale is 1.6, and a width of 100 px gives a right margin of 160
		// px.
		float density = getResources().getDisplayMetrics().density;
		final float scale;
		if(density <= 1.0f)
			scale = 1.5f;
		else if(density <= 2.0f)
			scale = 1.6f;
		else if(density <= 3.0f)
			scale = 1.7f;
		else
			scale = 1.9f;
		ViewGroup.LayoutParams params = addGroupButton.getLayoutParams();
		// This is the same LayoutParams object as params, cast to get margins, so changing
		// rightMargin changes the button's own layout params.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)addGroupButton.getLayoutParams();
		layoutParams.rightMargin = (int)(scale*params.width);
		addGroupButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				Intent intent = new Intent(ModuleControlActivity.this,
				                           LogicalGroupListActivity.class);
				intent.putExtra("NetWorkMac", moduleMacAddress);
				startActivity(intent);
			}
		});
	}
	/**
	 * Setup the settings button
	 */
	private void setupSettingsButton(){
		settingsButton = (ImageView) findViewById(R.id.light_control_activity_module_control_image_view_setting_group);
		int imageId = R.drawable.settings_icon;
		com.norvabex.stucchi.aagLightapp.LayoutUtils.setImageResourceScaled(settingsButton, imageId, 0.3,
		                                                                com.norvabex.stucchi.aagLightapp.LayoutUtils.getScreenWidth(this),
		                                                                R.drawable.icon_launcher);
		settingsButton.setOnClickListener(
		                new View.OnClickListener(){
			                @Override
			                public void onClick(View view){
				                // Item position chooses the action in the switch below: 0 opens
				                // the password screen and 1 asks to delete the network.
				                final CharSequence items[] = {getString(R.string.light_control_setting_change_password), getString(R.string.light_control_setting_delete_group)};
				                AlertDialog.Builder builder = new AlertDialog.Builder(ModuleControlActivity.this);
				                builder.setItems(items, new DialogInterface.OnClickListener(){
					                @Override
					                public void onClick(DialogInterface dialog, int item){
						                switch(item){
							                case 0:
								                /*Switch to change password screen*/
								                Intent intent = new Intent(ModuleControlActivity.this, ResetPasswordActivity.class);
								                intent.putExtra("ModuleName", moduleName);
								                intent.putExtra("ModuleMacAddress", moduleMacAddress);
								                intent.putExtra("ModulePassword", modulePassword);
								                intent.putExtra("networkName", networkName);
								                startActivity(intent);
								                break;
							                case 1:
								                // The delete request goes through a second
								                // confirmation. Cancel has no listener, so it only
								                // closes the dialog, and only the positive button
								                // calls removeGroup.
								                new AlertDialog.Builder(ModuleControlActivity.this)
								                                .setTitle(getString(R.string.dialog_text_title_confirmation_required))
								                                .setMessage(getString(R.string.light_control_group_dialog_delete_module_network_text))
								                                .setPositiveButton(getString(R.string.alert_dialog_confirm), new DialogInterface.OnClickListener(){
									                                public void onClick(DialogInterface dialog,
									                                                    int which){
										                                // The module name and MAC are passed to
										                                // GroupListControlFragment.removeGroup together with
										                                // false as the third argument.
										                                GroupListControlFragment.removeGroup(moduleName,
										                                                                     moduleMacAddress, false);
									                                }
								                                })
								                                .setNegativeButton(getString(R.string.alert_dialog_cancel), null)
								                                .show();
								                break;
						                }
					                }
				                });
				                builder.create().show();
			                }
		                });
	}
	/**
	 * Load the fragments
	 */
	private void findFragments(){
		// A new list is made each time the screen is set up, so it starts empty; showFragment
		// hides only what is in this list when it runs.
		fragmentStack = new ArrayList<android.support.v4.app.Fragment>();
		singleModuleFragment = (SingleModuleControlFragment) getSupportFragmentManager()
				.findFragmentById(R.id.light_control_activity_module_control_fragment_single_module_control);
		logicalGroupModuleFragment = (LogicalGroupModuleControlFragment) getSupportFragmentManager()
				.findFragmentById(R.id.light_control_activity_module_control_fragment_logical_group_module_control);
		groupModuleFragment = (GroupModuleControlFragment) getSupportFragmentManager()
				.findFragmentById(R.id.light_control_activity_module_control_fragment_group_module_control);
		broadcastModuleFragment = (BroadcastModuleControlFragment) getSupportFragmentManager()
				.findFragmentById(R.id.light_control_activity_module_control_fragment_broadcast_module_control);
		// findFragments is called from onCreate on the UI thread, so runOnUiThread runs both tasks
		// at once and in order: ModuleSlotsTask first, then the fragment choice.
		runOnUiThread(new ModuleSlotsTask(this));
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				// The first match wins: broadcast network name, then group network name, then the
				// group MAC, and otherwise a single module. A broadcast network therefore shows
				// the broadcast fragment even when the MAC is the group MAC.
				if(networkName.equals(HomePageActivity.BROADCAST_ADDRESS))
					showFragment(broadcastModuleFragment);
				else if(networkName.equals(ModuleListControlFragment.groupNetwork)){
					showFragment(logicalGroupModuleFragment);
				} else if(moduleMacAddress.equals(HomePageActivity.GROUP_MAC.toLowerCase(Locale.getDefault()))){
					showFragment(groupModuleFragment);
				} else
					showFragment(singleModuleFragment);
			}
		});
	}
	/**
	 * Initialize the virtual controller
	 */
	private void initVirtualController(){
		virtualController = new ModuleTabsController(this);
	}
	/**
	 * Setup the timer button
	 */
	private void setupTimerButton(){
		timerButton = (ImageView) findViewById(R.id.light_control_activity_module_control_image_view_timer);
		com.norvabex.stucchi.aagLightapp.LayoutUtils.setImageResourceScaled(timerButton, R.drawable.light_control_timer_icon, 0.3,
		                                                                com.norvabex.stucchi.aagLightapp.LayoutUtils.getScreenWidth(this),
		                                                                R.drawable.icon_launcher);
		timerButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				/*Switch to scheduling screen*/
				Intent intent = new Intent(ModuleControlActivity.this, com.norvabex.stucchi.service.timer.SelectTimerActivity.class);
				intent.putExtra("ModuleName", moduleName);
				intent.putExtra("NetWorkMac", moduleMacAddress);
				intent.putExtra("networkName", networkName);
				// The schedule screen is opened for a result, which comes back with the request
				// code SCHEDULE_LIST_REQUEST_CODE.
				startActivityForResult(intent, HomePageActivity.SCHEDULE_LIST_REQUEST_CODE);
			}
		});
	}
	/**
	 * Apply the app font to the whole content view
	 */
	private void applyContentBackground(){
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		com.norvabex.stucchi.aagLightapp.LayoutUtils.applyFont(this, content);
	}
	/**
	 * Store the default broadcast and group presets of this module, once
	 */
	static void initDefaultLampSettings(){
		// The block runs only while the stored broadcast dim value for this MAC equals 500. The
		// block writes 0 to that key, so given the store returns that 0, a later call, such as the
		// deferred one from initScreen, writes nothing.
		if(preferences.getInt2("LAMP_DIM_BROADCAST" + moduleMacAddress) == 500) {
			int[] dimValX = {30801, 30205, 22937, 23592, 28610, 24903};
			int[] dimValY = {27524, 24094, 24903, 20315, 26869, 19660};

			// The six preset coordinates go to numbered slots in order: slot n takes dimValX[n-1]
			// and dimValY[n-1], so slot 3 takes the third value of each array.
			preferences.putInt("LAMP_DIM_BROADCAST" + moduleMacAddress, 0);
			preferences.putString("MEMO_LAMP_ICON_1_B_" + moduleMacAddress, "module_control/module_control_icon_preset_bread.png");
			preferences.putString("MEMO_LAMP_ICON_2_B_" + moduleMacAddress, "module_control/module_control_icon_preset_cake.png");
			preferences.putString("MEMO_LAMP_ICON_3_B_" + moduleMacAddress, "module_control/module_control_icon_preset_cheese.png");
			preferences.putString("MEMO_LAMP_ICON_4_B_" + moduleMacAddress, "module_control/module_control_icon_preset_fish.png");
			preferences.putString("MEMO_LAMP_ICON_5_B_" + moduleMacAddress, "module_control/module_control_icon_preset_fruit.png");
			preferences.putString("MEMO_LAMP_ICON_6_B_" + moduleMacAddress, "module_control/module_control_icon_preset_ice.png");
			preferences.putInt("LAMP_DIM_RGB_MSB_1_X_B_" + moduleMacAddress, dimValX[0]);
			preferences.putInt("LAMP_DIM_RGB_MSB_1_Y_B_" + moduleMacAddress, dimValY[0]);
			preferences.putInt("LAMP_DIM_RGB_MSB_2_X_B_" + moduleMacAddress, dimValX[1]);
			preferences.putInt("LAMP_DIM_RGB_MSB_2_Y_B_" + moduleMacAddress, dimValY[1]);
			preferences.putInt("LAMP_DIM_RGB_MSB_3_X_B_" + moduleMacAddress, dimValX[2]);
			preferences.putInt("LAMP_DIM_RGB_MSB_3_Y_B_" + moduleMacAddress, dimValY[2]);
			preferences.putInt("LAMP_DIM_RGB_MSB_4_X_B_" + moduleMacAddress, dimValX[3]);
			preferences.putInt("LAMP_DIM_RGB_MSB_4_Y_B_" + moduleMacAddress, dimValY[3]);
			preferences.putInt("LAMP_DIM_RGB_MSB_5_X_B_" + moduleMacAddress, dimValX[4]);
			preferences.putInt("LAMP_DIM_RGB_MSB_5_Y_B_" + moduleMacAddress, dimValY[4]);
			preferences.putInt("LAMP_DIM_RGB_MSB_6_X_B_" + moduleMacAddress, dimValX[5]);
			preferences.putInt("LAMP_DIM_RGB_MSB_6_Y_B_" + moduleMacAddress, dimValY[5]);
			// 64 values (0 to 0x3F) times 6 presets gives 384 writes. Each copies the broadcast
			// icon just stored. For n = 2 and value = 5, "MEMO_LAMP_ICON_2_<mac>_5" gets the
			// string stored under "MEMO_LAMP_ICON_2_B_<mac>".
			for(int value = 0; value <= 0x3F; ++value)
				for(int n = 1; n <= 6; ++n)
					preferences.putString("MEMO_LAMP_ICON_" + n + "_" + moduleMacAddress + "_" + value, preferences.getString2("MEMO_LAMP_ICON_" + n + "_B_" + moduleMacAddress));

			// When the module is already marked virtual-ready, only the broadcast ("_B_") and the
			// per-lamp and per-group icon presets are written and the group ("_G_") presets are
			// left as they are. onCreate sets this flag only after initScreen has run.
			if(preferences.getBoolean2("LAMP_VIRTUAL_READY_" + moduleMacAddress))
				return;

			// The group ("_G_") icon presets use the same six image paths, in the same order, as
			// the broadcast presets above.
			preferences.putString("MEMO_LAMP_ICON_1_G_" + moduleMacAddress, "module_control/module_control_icon_preset_bread.png");
			preferences.putString("MEMO_LAMP_ICON_2_G_" + moduleMacAddress, "module_control/module_control_icon_preset_cake.png");
			preferences.putString("MEMO_LAMP_ICON_3_G_" + moduleMacAddress, "module_control/module_control_icon_preset_cheese.png");
			preferences.putString("MEMO_LAMP_ICON_4_G_" + moduleMacAddress, "module_control/module_control_icon_preset_fish.png");
			preferences.putString("MEMO_LAMP_ICON_5_G_" + moduleMacAddress, "module_control/module_control_icon_preset_fruit.png");
			preferences.putString("MEMO_LAMP_ICON_6_G_" + moduleMacAddress, "module_control/module_control_icon_preset_ice.png");

			// For each of the 64 group indexes, the dim and TW values are set to 0 and the same
			// six coordinate pairs are written. The index is written in decimal, so 0x3F gives
			// keys ending in "_63".
			for(int value = 0; value <= 0x3F; ++value) {
				String index2 = Integer.toString(value);
				// This key has no separator between "LAMP_DIM_GROUP" and the MAC, unlike the "_G_"
				// keys below; readers must build it the same way.
				preferences.putInt("LAMP_DIM_GROUP" + moduleMacAddress + "_" + index2, 0);
				preferences.putInt("LAMP_DIM_TW_G_" + moduleMacAddress + "_" + index2, 0);
				preferences.putInt("LAMP_DIM_RGB_MSB_1_X_G_" + moduleMacAddress + "_" + index2, dimValX[0]);
				preferences.putInt("LAMP_DIM_RGB_MSB_1_Y_G_" + moduleMacAddress + "_" + index2, dimValY[0]);
				preferences.putInt("LAMP_DIM_RGB_MSB_2_X_G_" + moduleMacAddress + "_" + index2, dimValX[1]);
				preferences.putInt("LAMP_DIM_RGB_MSB_2_Y_G_" + moduleMacAddress + "_" + index2, dimValY[1]);
				preferences.putInt("LAMP_DIM_RGB_MSB_3_X_G_" + moduleMacAddress + "_" + index2, dimValX[2]);
				preferences.putInt("LAMP_DIM_RGB_MSB_3_Y_G_" + moduleMacAddress + "_" + index2, dimValY[2]);
				preferences.putInt("LAMP_DIM_RGB_MSB_4_X_G_" + moduleMacAddress + "_" + index2, dimValX[3]);
				preferences.putInt("LAMP_DIM_RGB_MSB_4_Y_G_" + moduleMacAddress + "_" + index2, dimValY[3]);
				preferences.putInt("LAMP_DIM_RGB_MSB_5_X_G_" + moduleMacAddress + "_" + index2, dimValX[4]);
				preferences.putInt("LAMP_DIM_RGB_MSB_5_Y_G_" + moduleMacAddress + "_" + index2, dimValY[4]);
				preferences.putInt("LAMP_DIM_RGB_MSB_6_X_G_" + moduleMacAddress + "_" + index2, dimValX[5]);
				preferences.putInt("LAMP_DIM_RGB_MSB_6_Y_G_" + moduleMacAddress + "_" + index2, dimValY[5]);
			}
			return;
		}

	}
	/**
	 * Show the designated fragment
	 *
	 * @param f fragment to show
	 */
	public void showFragment(android.support.v4.app.Fragment f){
		// Each listed fragment is hidden through removeFragment, which also runs the cleanup call
		// for that fragment's type, before the new one is shown.
		for(android.support.v4.app.Fragment removeFragment : (List<android.support.v4.app.Fragment>)fragmentStack){
			removeFragment(removeFragment);
		}
		getSupportFragmentManager()
				.beginTransaction()
				.show(f)
				.commit();
		// timerButton stands in for all three buttons; it is null before setupTimerButton has run
		// and after onStop has cleared it, and then no button is touched.
		if(timerButton != null) {
			addGroupButton.setVisibility(View.VISIBLE);
			timerButton.setVisibility(View.VISIBLE);
			settingsButton.setVisibility(View.VISIBLE);
		}
		// After the fragment is shown, the matching static start call runs. For the group
		// fragment, this is applyAll instead of a service start.
		if(f.equals(broadcastModuleFragment)){
			BroadcastModuleControlFragment.startLightService();
		}else if(f.equals(groupModuleFragment)){
			GroupModuleControlFragment.applyAll();
		}else if(f.equals(singleModuleFragment)){
			SingleModuleControlFragment.startService();
		}else if(f.equals(logicalGroupModuleFragment)){
			LogicalGroupModuleControlFragment.startService();
		}

	}
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// The flag is set after super.onBackPressed, which begins finishing the activity; onStop
		// then reads the flag to decide whether to clear references.
		backPressed = true;
		com.norvabex.stucchi.aagLightapp.AppUtils.logMessage(getClass()
				                                                     .getSimpleName(), "onBackPressed");
	}
	/**
	 * Called when the activity is first created
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		final Bundle extras = getIntent().getExtras();
		// Every string extra falls back to "" when it is missing. getExtras returns null when the
		// intent has no extras at all, so this activity needs an intent that carries extras.
		moduleName = extras.getString("ModuleName", "");
		moduleMacAddress = extras.getString("ModuleMacAddress", "");
		// The MAC is copied into ModuleControlActivityCtrl's static field as well as this class's
		// own.
		ModuleControlActivityCtrl.moduleMacAddress = moduleMacAddress;
		modulePassword = extras.getString("ModulePassword", "");
		networkName = extras.getString("networkName", "");
		moduleIndex = extras.getInt("moduleIndex", 0);
		firmwareVersion = extras.getString("fwVersion", "");
		typeBoard = extras.getInt("TypeBoard",0);
		BufferedReader bufferedReader = null;
		boolean checkFirmware = false;
		try {
			float temp_float = 0, temp_float1 = 0;
			// Only the first line of the raw boot resource is read; it is treated as the version
			// to compare against.
			bufferedReader = new BufferedReader(new InputStreamReader(getApplicationContext().getResources().openRawResource(R.raw.boot)));
			String bupVersion = bufferedReader.readLine();
			// With the default "" firmware version, parseFloat throws. The catch below logs it and
			// checkFirmware stays false, so no firmware command is scheduled.
			temp_float = Float.parseFloat(firmwareVersion.toString());
			temp_float1 = Float.parseFloat(bupVersion.toString());
			// An update is flagged only when the bundled version is strictly greater: firmware
			// "1.2" and boot "1.3" set checkFirmware, but equal values do not.
			if(temp_float1 > temp_float) {
				checkFirmware = true;
			}
		} catch (Exception e) {
			com.norvabex.stucchi.aagLightapp.AppUtils.logMessage(getClass().getSimpleName(), "Exception to send Data over Ble");
		} finally {
			if(bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (Exception e) {
					com.norvabex.stucchi.aagLightapp.AppUtils.logMessage(getClass().getSimpleName(), "Exception closing boot resource");
				}
			}
		}
		// The preference store must exist before initDefaultLampSettings, which reads and writes
		// through the static field.
		initPreferences();
		// Runs before initScreen and before the virtual-ready flag is set below, so on a first
		// visit the group presets are seeded too; initScreen then schedules a second call 300 ms
		// later.
		initDefaultLampSettings();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.light_control_activity_module_control);
		initScreen();
		boolean ready = false;
		// A stored scan value of 0 marks the module as virtual-ready here and, further down, leads
		// to the scan prompt instead of the firmware check.
		int scan = preferences.getInt2("SCAN_" + moduleMacAddress);
		if(scan == 0)
			preferences.putBoolean("LAMP_VIRTUAL_READY_" + moduleMacAddress, true);
		// Read back from the store, so when scan is not 0 the flag keeps whatever value an earlier
		// run left.
		ready = preferences.getBoolean2("LAMP_VIRTUAL_READY_" + moduleMacAddress);
		virtualController.setSharedMode(ready);
		// The network configuration is sent on every creation, whichever branch below is taken.
		com.norvabex.stucchi.aagLightapp.DeviceCommander.sendNetworkConfig(preferences,
		                                                               networkName,
		                                                               moduleName,
		                                                               moduleMacAddress,
		                                                               HomePageActivity.bluetoothManager);
		// The two delayed tasks are exclusive: the scan prompt after 500 ms, shown only with a
		// connection, or the firmware command after 1000 ms, and the firmware command only when
		// scan is not 0.
		if(scan == 0) {
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run(){
					if(com.norvabex.stucchi.aagLightapp.AppUtils.hasConnection(ModuleControlActivity.this))
						showNetworkScanDialog();
				}
			}, 500L);
		} else if(checkFirmware) {
			// The firmware command is sent through HomePageActivity's Bluetooth manager with
			// GatewayService.UPDATED_FIRMWARE_BOOT.
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run(){
					com.norvabex.stucchi.aagLightapp.DeviceCommander.enablePrfFirmware(preferences,
					                                                               moduleMacAddress,
					                                                               com.norvabex.stucchi.aagLightapp.GatewayService.UPDATED_FIRMWARE_BOOT,
					                                                               HomePageActivity.bluetoothManager);
				}
			}, 1000L);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater
				.inflate(R.menu.light_control_activity_module_control_menu, menu);
		// Stored in a static field so the latest inflated menu can be reached outside this
		// callback; onStop sets it to null.
		optionsMenu = menu;
		final Typeface typeface = Typeface.createFromAsset(getAssets(),
		                                                   "Hurme Design - HurmeGeometricSans2 Regular.otf");
		/* Set custom font on each menu item */
		for(int i = 0; i < menu.size(); i++){
			MenuItem menuItem = menu.getItem(i);
			SubMenu  subMenu  = menuItem.getSubMenu();
			// Submenu item titles are replaced with spans that carry the loaded typeface across
			// the whole title.
			if(subMenu != null && subMenu.size() > 0){
				for(int j = 0; j < subMenu.size(); j++){
					MenuItem subMenuItem = subMenu.getItem(j);
					Spannable mNewTitle = new SpannableString(subMenuItem.getTitle());
					mNewTitle.setSpan(new com.norvabex.stucchi.aagLightapp.CustomTypefaceSpan(Objects.requireNonNull(new com.norvabex.stucchi.aagLightapp.LayoutUtils()), "", typeface),
					                  0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					subMenuItem.setTitle(mNewTitle);
				}
			}
			MenuItem      menuItem2    = menu.getItem(i);
			// Top-level titles also get a run of trailing spaces before the span is applied, so
			// the span covers the padding too.
			Spannable     l  = new SpannableString(menuItem2.getTitle() + "                 ");
			l.setSpan(new com.norvabex.stucchi.aagLightapp.CustomTypefaceSpan(Objects.requireNonNull(new com.norvabex.stucchi.aagLightapp.LayoutUtils()), "", typeface),
			          0, l.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			menuItem2.setTitle(l);
		}
		// These three items are inflated but hidden each time the menu is created; only the
		// remaining items can be chosen.
		optionsMenu.findItem(R.id.light_control_activity_network_parameter_syncro)
		                   .setVisible(false);
		optionsMenu.findItem(R.id.light_control_activity_network_parameter_save)
		                   .setVisible(false);
		optionsMenu.findItem(R.id.light_control_activity_add_group).setVisible(false);
		return true;
	}
	@Override
	public void onDestroy(){
		com.norvabex.stucchi.aagLightapp.AppUtils.logMessage(getClass().getSimpleName(), "onDestroy");
		super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Handle item selection
		switch(item.getItemId()) {
			// Sync and save are consumed with no action; returning true keeps them from reaching
			// the superclass.
			case R.id.light_control_activity_network_parameter_syncro:
			case R.id.light_control_activity_network_parameter_save:
				break;
			// Opens the same scan screen as the confirm dialog's second button, with the same
			// "NetWorkMac" extra.
			case R.id.light_control_activity_module_control_menu_icon_scan:
				Intent intentScan = new Intent(this, ScanModuleControlActivity.class);
				intentScan.putExtra("NetWorkMac", moduleMacAddress);
				startActivity(intentScan);
				break;
			case R.id.light_control_activity_add_group:
				Intent intent = new Intent(this, LogicalGroupListActivity.class);
				intent.putExtra("NetWorkMac", moduleMacAddress);
				startActivity(intent);
				break;

			// Any item not handled here goes to the superclass, which reports whether it consumed
			// the item.
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
	@Override
	protected void onPause(){
		super.onPause();
		com.norvabex.stucchi.aagLightapp.AppUtils.logMessage(getClass().getSimpleName(), "onPause");
	}
	@Override
	protected void onRestart(){
		super.onRestart();
		com.norvabex.stucchi.aagLightapp.AppUtils.logMessage(getClass().getSimpleName(), "onRestart");
	}
	@Override
	protected void onStart(){
		super.onStart();
		// Without the shared Bluetooth manager the screen finishes at once, since the network
		// config and firmware calls in onCreate depend on it.
		if(HomePageActivity.bluetoothManager == null){
			finish();
		}
		// Reset on each start, so a stop that follows only a move to another screen keeps all
		// references.
		backPressed = false;
		com.norvabex.stucchi.aagLightapp.AppUtils.logMessage(getClass().getSimpleName(), "onStart");
	}
	@Override
	protected void onStop(){
		com.norvabex.stucchi.aagLightapp.AppUtils.logMessage(getClass().getSimpleName(), "onStop");
		// Clearing the static fields affects every reader of them. After this, the static
		// initDefaultLampSettings has no preference store or MAC until onCreate runs again.
		if(backPressed){
			virtualController = null;
			fragmentStack = null;
			singleModuleFragment = null;
			groupModuleFragment = null;
			broadcastModuleFragment = null;
			logicalGroupModuleFragment = null;
			addGroupButton = null;
			timerButton = null;
			addGroupButton = null;
			preferences = null;
			moduleName = null;
			moduleMacAddress = null;
			modulePassword = null;
			networkName = null;
			optionsMenu = null;
			progressDialog = null;
			loadingDialog = null;
		}
		// When AppUtils reports that the app is no longer running, the whole process is ended and
		// the activity finishes, whether or not back was pressed.
		if(com.norvabex.stucchi.aagLightapp.AppUtils.isAppNotRunning()){
			android.os.Process.killProcess(android.os.Process.myPid());
			finish();
		}
		super.onStop();
	}
}
