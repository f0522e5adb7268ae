package com.norvabex.stucchi.homepage.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvabex.stucchi.aagLightapp.AboutActivity;
import com.norvabex.stucchi.aagLightapp.AppUtils;
import com.norvabex.stucchi.aagLightapp.CustomTypefaceSpan;
import com.norvabex.stucchi.aagLightapp.IniFileManager;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aagLightapp.PreferencesStore;
import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.bluetooth.BleManager;

import java.util.ArrayList;
import java.util.List;

public class HomePageActivity extends Activity {
	
	// Static references
	public static Context appContext;
	/**
	 * Static, so it outlives any single activity instance. It holds only the pending network-open
	 * task.
	 */
	static Handler delayHandler;
	private static Runnable scanCallback;
	/**
	 * Shared across instances and released in onDestroy. Access is only null-guarded in onDestroy,
	 * so initBluetooth must run before other use.
	 */
	public static BleManager bluetoothManager;
	// Views
	private ImageView titleImage;
	ViewGroup networkControlButton;
	ViewGroup networkEditButton;
	ViewGroup networkAddButton;
	private TextView bottomText;
	// Private objects
	private PreferencesStore networkStore;
	// Constants
	final private static int PERMISSION_REQUEST_CODE = 10;
	final static String BROADCAST_ADDRESS = "BROADCAST";
	final static String GROUP_MAC = "FF:FF:FF:FF:FF:FF";
	final static int SCHEDULE_LIST_REQUEST_CODE = 40;
	/**
	 * Upper bound on stored network slots that are searched (ids 0 to 49).
	 */
	final private static int NUM_MAX_NETWORKS = 50;
	/**
	 * Checked and requested together at startup by checkPermissions.
	 */
	private String[] requiredPermissions = { Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.KILL_BACKGROUND_PROCESSES, Manifest.permission.INTERNET,
			Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CAMERA, Manifest.permission.WAKE_LOCK};

	/**	
	 *	Initialize all views and controllers	
	 */
	final void initViews() {
		// Order matters: views must be found before the setup steps touch them, the font pass runs
		// after the texts are set, and the network store must already exist (onCreate creates it
		// before scheduling startup).
		applyTheme();
		findViews();
		loadTitleImage();
		setupButtons();
		setupBottomText();
		applyWindowStyle();
		resumeLastNetwork();
	}

	/**	Sets activity theme settings including the action bar	*/
	private void applyTheme() {
		LayoutUtils.setupActionBar(this, appContext);
	}

	/**	Creates and initializes the store for saved networks	 */
	private void initNetworkStore() {
		networkStore = new PreferencesStore(this);
		networkStore.initDefaults();
	}

	/**	Finds all views	*/
	private void findViews() {
		titleImage = findViewById(R.id.light_control_activity_home_page_image_view_title);
		networkControlButton = findViewById(R.id.light_control_activity_home_page_button_network_control);
		networkEditButton = findViewById(R.id.light_control_activity_home_page_button_network_edit);
		networkAddButton = findViewById(R.id.light_control_activity_home_page_button_network_add);
		bottomText = findViewById(R.id.light_control_activity_home_page_text_view_bottom);
	}

	/**	Loads and scales the logo image onto the title image view	 */
	private void loadTitleImage() {
		int screenWidth = LayoutUtils.getScreenWidth(this);
		LayoutUtils.setImageResourceScaled(titleImage, R.drawable.home_page_icon_logo, 0.4, screenWidth, R.drawable.icon_launcher);
	}

	/**	Sets icons and aesthetic settings for all home page buttons	*/
	private void setupButtons() {
		// Resize all buttons
		networkControlButton.getLayoutParams().width = (int)(LayoutUtils.getScreenWidth(this) * 0.75);
		// Each button is 75% of the screen width, so a 1080 px screen gives 810 px.
		networkEditButton.getLayoutParams().width = (int)(LayoutUtils.getScreenWidth(this) * 0.75);
		networkAddButton.getLayoutParams().width = (int)(LayoutUtils.getScreenWidth(this) * 0.75);
		// Resize network image, control text and arrow image
		ImageView controlImageLeft = networkControlButton.findViewById(R.id.light_control_activity_home_page_button_network_control_image_view_left);
		TextView controlTextView = networkControlButton.findViewById(R.id.light_control_activity_home_page_button_network_control_text_view);
		ImageView controlImageRight = networkControlButton.findViewById(R.id.light_control_activity_home_page_button_network_control_image_view_right);
		controlTextView.setTextSize(16);		// Control text
		controlTextView.setTextColor(Color.WHITE);
		int screenWidth = LayoutUtils.getScreenWidth(this);
		LayoutUtils.setImageResourceScaled(controlImageLeft, R.drawable.home_page_icon_control, 0.35, screenWidth, R.drawable.icon_launcher);
		LayoutUtils.setImageResourceScaled(controlImageRight, R.drawable.home_page_icon_arrow_right, 0.25, screenWidth, R.drawable.icon_launcher);
		// Resize modify image, config text and arrow image
		ImageView modifyImageLeft = networkEditButton.findViewById(R.id.light_control_activity_home_page_button_network_edit_image_view_left);
		TextView modifyTextView = networkEditButton.findViewById(R.id.light_control_activity_home_page_button_network_edit_text_view);
		ImageView modifyImageRight = networkEditButton.findViewById(R.id.light_control_activity_home_page_button_network_edit_image_view_right);
		modifyTextView.setTextSize(16);			// Config text
		modifyTextView.setTextColor(Color.WHITE);
		LayoutUtils.setImageResourceScaled(modifyImageLeft, R.drawable.home_page_icon_edit, 0.35, screenWidth, R.drawable.icon_launcher);
		LayoutUtils.setImageResourceScaled(modifyImageRight, R.drawable.home_page_icon_arrow_right, 0.25, screenWidth, R.drawable.icon_launcher);
		// Resize fixture image, fixture text and arrow image
		ImageView fixtureImageLeft = networkAddButton.findViewById(R.id.light_control_activity_home_page_button_network_add_image_view_left);
		TextView fixtureTextView = networkAddButton.findViewById(R.id.light_control_activity_home_page_button_network_add_text_view);
		ImageView fixtureImageRight = networkAddButton.findViewById(R.id.light_control_activity_home_page_button_network_add_image_view_right);
		fixtureTextView.setTextSize(16);			// Fixture text
		fixtureTextView.setTextColor(Color.WHITE);
		LayoutUtils.setImageResourceScaled(fixtureImageLeft, R.drawable.home_page_icon_add, 0.35, screenWidth, R.drawable.icon_launcher);
		LayoutUtils.setImageResourceScaled(fixtureImageRight, R.drawable.home_page_icon_arrow_right, 0.25, screenWidth, R.drawable.icon_launcher);
		// Attach listeners
		networkControlButton.setOnClickListener(new NetworkButtonClickListener(this));
		networkEditButton.setOnClickListener(new ModifyButtonClickListener(this));
		networkAddButton.setOnClickListener(new FixtureButtonClickListener(this));
	}

	/**	Sets bottom line text view look and feel	*/
	private void setupBottomText() {
		bottomText.setTextSize(16);
		bottomText.setTextColor(Color.WHITE);
		bottomText.setText(getString(R.string.light_control_home_page_activity_text_bottom));
	}

	/**	Applies the global screen font to all layout elements	*/
	private void applyWindowStyle() {
		// Runs after the text setup steps so the font reaches every label already set.
		LayoutUtils.applyFont(this, (ViewGroup)findViewById(android.R.id.content));
	}
	
	/**	Reopens the previously connected network if it is still stored, otherwise resets it	*/
	private void resumeLastNetwork() {
		String lastNetworkName = networkStore.getString2("NETWORK_START");
		byte lastNetworkAssociated = (byte)networkStore.getInt2("NETWORK_ASSOCIATED");
		// The stored int is narrowed to a byte, so values above 127 wrap to negative and count as
		// not associated (200 becomes -56). An empty name also forces a scan.
		boolean startScan = (lastNetworkName.equals("") || lastNetworkAssociated <= 0);
		if (!startScan) {
			boolean found = false;
			// Network slots are keyed "NETWORK_0" to "NETWORK_49". A byte counter is enough
			// because NUM_MAX_NETWORKS stays below 128.
			for		(byte id = 0; id < HomePageActivity.NUM_MAX_NETWORKS; id++)
				if (networkStore.getString2("NETWORK_" + id).equals(lastNetworkName)) {
					found = true;
					break;
				}
			// A remembered network that no longer sits in any slot is treated like no network at
			// all.
			startScan = !found;
		}
		if (startScan) {
			// Clearing the start name means later startups skip the slot search and go straight to
			// scanning.
			networkStore.putString("NETWORK_START", "");
		}
		else if (!lastNetworkName.equals("")) {
			// Kept in delayHandler so onPause, onStop and the About menu item can cancel the
			// pending open before it fires.
			delayHandler = new Handler();
			// The network list opens 4000 ms after startup, not right away.
			delayHandler.postDelayed(new OpenNetworkListTask(this, lastNetworkName), 4000);
		}
	}
	
	/**	Registers a scan findings callback	*/
	private void registerScanCallback() {
		bluetoothManager.setOnDeviceFound(scanCallback);		
	}
	
	/**************************************************************************************************************************/
	
	/* Activity callbacks */
	
	/**	onCreate() override	*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Load screen size into memory
		LayoutUtils.loadScreenSize(this);
		// Set root content view
		setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
		// findViews looks up ids inside this layout, so the content view must be set before any of
		// the views are initialized.
		setContentView(R.layout.light_control_activity_home_page);
		// Get a reference to the base context
		appContext = getBaseContext();
		// Create the ini file
		IniFileManager.createIniFile();
		// Load the ini file
		IniFileManager.loadIniFile();
		// Initialize the store for network records
		initNetworkStore();
		// Check whether permissions have been granted at startup or not
		checkPermissions();
		// Schedule activity startup
		new Handler().postDelayed(new HomeStartupTask(this), 100);
		// Schedule activity startup
		new Handler().postDelayed(new RefreshHomeTask(this), 200);
		// Warn the user if GPS is disabled
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 19) {
			// Only reached when the parsed SDK level is above 19. The dialog is shown when the GPS
			// provider is off.
			LocationManager service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (!enabled) {
				// The title is wrapped in an HTML font tag so it renders black whatever the dialog
				// theme's title color is.
				String gpsTitle = "<font color='#000000'>" + getResources().getString(R.string.light_control_activity_gpd_title) + "</font>";
				AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(Html.fromHtml(gpsTitle))
						.setMessage(getResources().getString(R.string.light_control_activity_gpd_message))
						.setNeutralButton(R.string.ok_push, null).create();
				alertDialog.show();
				// The dialog can only be closed with its button or the back key, not by tapping
				// outside it.
				alertDialog.setCanceledOnTouchOutside(false);
				LayoutUtils.tintDialogDivider(alertDialog);
			}
		}
	}
	
	/*	Permissions check	*/
	
	/**	Checks that all required permissions are granted	*/
	private boolean checkPermissions() {
		// For each permission, check if it has been granted
		List<String> permissionsNeeded = new ArrayList<String>();
		for (String permission : requiredPermissions) {
			int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED)
				permissionsNeeded.add(permission);
		}
		// If a permission has not been granted, ask the user to grant it
		if (!permissionsNeeded.isEmpty()) {
			String[] permissionRequests = new String[permissionsNeeded.size()];
			permissionRequests = permissionsNeeded.toArray(permissionRequests);
			// Only the permissions still missing are requested. The answer arrives in
			// onRequestPermissionsResult under PERMISSION_REQUEST_CODE. onCreate ignores the
			// return value and continues startup either way.
			ActivityCompat.requestPermissions(this, permissionRequests, PERMISSION_REQUEST_CODE);
			return false;
		}
		return true;
	}
	
	/**	Adjust permissions request result	*/
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	  switch (requestCode) {
	    // Results from any other request code are ignored.
	    case PERMISSION_REQUEST_CODE:
		    if (grantResults.length > 0) {
		        String perms = "";
		        for (String sPerm : permissions)
		        		if (grantResults[0] == PackageManager.PERMISSION_DENIED)
		        			perms += "\n" + sPerm;
		    }
		    break;
	    default:
		    break;
	  }
	}
	
	/****************************************************************************************/
	
	/*	Menu	*/

	/**	onCreateOptionsMenu() override - create action bar including menu*/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the top menu and add items to the action bar if it is present
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.light_control_activity_home_page_menu, menu);
		// The asset file name must match exactly, because the font is loaded again each time the
		// menu is created.
		Typeface font = Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf");
		for (int i = 0; i < menu.size(); ++i) {
			// Get the current menu item
			MenuItem item = menu.getItem(i);
			SubMenu subMenu = item.getSubMenu();
			// Is this menu item an expandable submenu?
			if (subMenu != null && subMenu.size() > 0) {
				// Font the submenu items
				for (int j = 0; j < subMenu.size(); j++) {
					MenuItem subMenuItem = subMenu.getItem(j);
					SpannableString name = new SpannableString(subMenuItem.getTitle());
					// The span covers the whole submenu title, from 0 to its length.
					name.setSpan(new CustomTypefaceSpan(new LayoutUtils(), "", font), 0, name.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					subMenuItem.setTitle(name);
				}
			}
			// Font the menu item
			SpannableString name = new SpannableString(item.getTitle() + "     ");
			name.setSpan(new CustomTypefaceSpan(new LayoutUtils(), "", font), 0, name.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			item.setTitle(name);
		}
		// The tutorial item is hidden
		boolean tutorialActive = false;
		// The tutorial item must exist in the menu resource, or findItem returns null here.
		menu.findItem(R.id.light_control_activity_home_page_menu_tutorial).setVisible(tutorialActive);
		return true;
	}
	
	/**	onOptionsItemSelected() override - handle action bar item clicks*/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.light_control_activity_home_page_menu_about:
			// Cancel pending delayed tasks
			if (delayHandler != null)
				delayHandler.removeCallbacksAndMessages(null);
			// Locate and start the About view
			startActivity(new Intent(HomePageActivity.this, AboutActivity.class));
		// The About case has no return of its own, so it falls through here and also reports the
		// click as handled.
		case R.id.light_control_activity_home_page_menu_tutorial:
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**	onDestroy() override	*/
	@Override
	public void onDestroy() {
		// Log message
		AppUtils.logMessage(this.getClass().getSimpleName(), "onDestroy");
		// Disconnect any managed devices
		if (HomePageActivity.bluetoothManager != null) {
			// The shared static manager has scanning turned off before it is released and shut
			// down.
			HomePageActivity.bluetoothManager.setScanEnabled(false);
			bluetoothManager.release();
			bluetoothManager.shutdown();
		}
		// Schedule the finishing task
		new Handler().postDelayed(new FinishActivityTask(this), 500);
		super.onDestroy();
	}
	
	/**	onStart() override	*/
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**	onStop() override	*/
	@Override
	protected void onStop() {
		// Cancel pending delayed tasks
		if (delayHandler != null)
			delayHandler.removeCallbacksAndMessages(null);
		// Check if the app is not running in the background
		if (AppUtils.isAppNotRunning()) {
			// Release system resources
			android.os.Process.killProcess(android.os.Process.myPid());
			// Close app
			finish();
		}
		super.onStop();
	}
	
	/**	onPause() override	*/
	@Override
	protected void onPause() {
		// Cancel pending delayed tasks
		if (delayHandler != null)
			delayHandler.removeCallbacksAndMessages(null);
		// Cancels a pending automatic network open when the activity leaves the foreground.
		super.onPause();
	}
	
	/**	onRestart() override	*/
	@Override
	protected void onRestart() {
		super.onRestart();
		// Buttons are reset to full opacity whenever the activity comes back.
		networkControlButton.setAlpha(1);
		networkEditButton.setAlpha(1);
		networkAddButton.setAlpha(1);
		refreshAfterDelay();
	}
	
	/**	Restart scanning after an interval of time	*/
	final void refreshAfterDelay() {
		// Uses a new Handler, so cancelling delayHandler does not stop this restart.
		new Handler().postDelayed(new RestartScanTask(this), 300);
	}
	
	/**	onBackPressed() override - only logs, the back key is ignored	*/
	@Override
	public void onBackPressed() {
		// Log message
		AppUtils.logMessage(this.getClass().getSimpleName(), "onBackPressed");
	}
	
	/**************************************************************************************************************************/
	
	/* Bluetooth and BLE initialization */
	
	@SuppressLint("NewApi")
	final void initBluetooth() {
		// The manager is static and created only once. Later activity instances reuse it and just
		// rebind it with setActivity.
		if (HomePageActivity.bluetoothManager == null)
			HomePageActivity.bluetoothManager = new BleManager(this);
		bluetoothManager.setActivity(this);
		HomePageActivity.bluetoothManager.initialize();
		// Register the callback for found devices
		HomePageActivity.scanCallback = new ResetScanTask(this);
		registerScanCallback();
	}

}
