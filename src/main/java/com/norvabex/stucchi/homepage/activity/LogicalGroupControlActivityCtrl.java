/*
 * Drives a light-control screen for a whole module, one logical group or a single lamp, chosen by
 * the CONTROL_TYPE intent extra. onCreate loads preferences, starts a DimmingController, reads the
 * intent to settle controlType, deviceType and the group, and builds the list adapter before any
 * view is set up. The setup methods then wire the dimming and dynamic-white seek bars, a grid of
 * preset buttons and the lamp list. refreshViews syncs visibility and seek positions with
 * dimmingValue and dynamicWhiteValue. Each listener is built with a reference to this activity, so
 * these package-visible fields are shared with them.
 */
package com.norvabex.stucchi.homepage.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.aagLightapp.AppUtils;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aagLightapp.PreferencesStore;
import com.norvabex.stucchi.light.lightcontrol.view.addscene.ModuleControlActivityLogicalGroupScene;
import com.norvabex.stucchi.light.lightcontrol.view.item.LightModel;
import com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteLightModel;
import com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteRGBLightModel;
import com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteRGBSceneLightModel;
import com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem;
import com.norvabex.stucchi.service.connection.DimmingController;

import java.util.ArrayList;
import java.util.List;

public class LogicalGroupControlActivityCtrl extends Activity {
	/**
	 * Created in initSessionManager; onBackPressed sets it to null, but only under group control.
	 */
	PreferencesStore sessionManager;
	// Type of control: module, group, lamp
	int controlType;
	// Type of device
	private int deviceType;
	// Parameters associated with the controlled device
	int addrLamp;
	String networkMac;

	/**
	 * Kept in step with presetIconsNegative by index. An entry with the "module_control/" prefix
	 * is an asset path; any other entry is parsed as a decimal color int.
	 */
	private String[] presetIcons;
	/**
	 * The icon shown for the selected preset, looked up by the same index as presetIcons.
	 */
	private String[] presetIconsNegative;

	/**
	 * All three are set to -1 in initFromIntent on every create, before any view exists; -1 marks
	 * no selection.
	 */
	int lastSelectedIndex;
	int lastDynamicWhiteIndex;
	int lastPresetIndex;
	/**
	 * Preset ImageViews in grid order, so position i matches presetIcons[i] and the click index
	 * given in setupPresetGrid.
	 */
	private List presetImageViews;
	private String deviceName;

	// group
	LogicalGroupItem logicalGroup;
	/**
	 * Percentages pushed to the seek bars and the "N%" labels by refreshViews; both start at 0.
	 */
	int dimmingValue;
	int dynamicWhiteValue;

	/* Adapter that holds LightModel data and generates views */
	private ArrayAdapter adapter;
	/**
	 * Created at most once per instance, started in initService and stopped in onDestroy; under
	 * group control it is also stopped on back press.
	 */
	DimmingController controlService;

	/* Override ********************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locks the screen to portrait so rotation does not rebuild the layout.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// set layout
		setContentView(R.layout.light_control_activity_logical_group_ctrl);

		// keep the screen active
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// init session manager
		initSessionManager();

		// init communication service
		initService();

		// init data from parent activity
		initFromIntent();

		// initialize view and data
		initViews();
	}
	/**
	 * Reuses an existing controller if one is set, but start() is called every time this runs.
	 */
	private void initService() {
		if (controlService == null) {

			controlService = new DimmingController(this.getApplicationContext());

		}

		controlService.start();
	}
	private void initSessionManager() {
		sessionManager = new PreferencesStore(this);
		sessionManager.initDefaults();
	}

	/**
	 * Must run before initViews, because setupTitle and refreshViews read controlType and
	 * setupListView needs the adapter built here.
	 */
	private void initFromIntent() 	{
		// initialize selection indexes
		lastSelectedIndex = -1;
		lastDynamicWhiteIndex = -1;
		lastPresetIndex = -1;

		// load type of control: module, group, lamp
		controlType = this.getIntent().getIntExtra("CONTROL_TYPE", 0);

		// load parameters
		this.deviceType = this.getIntent().getIntExtra("DEVICE_TYPE", 0);
		deviceName = this.getIntent().getStringExtra("DEVICE_NAME");
		String networkMac = this.getIntent().getStringExtra("NetWorkMac");
		this.networkMac = networkMac;
		int addrLamp = this.getIntent().getIntExtra("AddrLamp", 0);
		this.addrLamp = addrLamp;

		// if control over group load and set source data
		if (controlType == 1) {
			int index = this.getIntent().getIntExtra("GROUP_INDEX", 0);
			// GROUP_INDEX is not range-checked here, and it defaults to 0 when the extra is
			// missing.
			this.logicalGroup = (LogicalGroupItem) ModuleControlActivityCtrl.getGroups().get(index);
		} else if (controlType == 3) {
			int index = this.getIntent().getIntExtra("GROUP_INDEX", 0);
			this.logicalGroup = (LogicalGroupItem) ModuleControlActivityLogicalGroupScene.getGroups().get(index);
			controlType = 1;
		}

		// setup adapter
		setupAdapter();
	}

	/**
	 * Non-group controls get an empty list, so the ListView still has an adapter while
	 * refreshViews keeps it hidden.
	 */
	private void setupAdapter() {
		if (controlType == 1) {
			adapter = new LogicalGroupAdapter(this, LogicalGroupControlActivityCtrl.this, logicalGroup.getItems());
		} else {
			adapter = new LogicalGroupAdapter(this, LogicalGroupControlActivityCtrl.this, new ArrayList());
		}
	}

	/**
	 * refreshViews runs last because it reads the seek bars and the adapter that the earlier steps
	 * set up. applyScaling runs after every view exists, so the font reaches all of them.
	 */
	private void initViews() {
		setupTitle();
		setupDimmingRow();
		setupDynamicWhiteRow();
		setupPresetGrid();
		setupLampsTitle();
		setupListView();
		applyScaling();
		refreshViews();
	}
	private void setupTitle() {
		ViewGroup titleView = (ViewGroup) findViewById(R.id.light_control_activity_logical_group_control_view_title);
		ImageView imageView = (ImageView) titleView.getChildAt(0);
		TextView textView = (TextView) titleView.getChildAt(1);

		// A controlType outside 0 to 2 leaves the name null and resId 0 when they are passed on
		// below.
		String name = null;
		int resId = 0;
		switch (controlType) {
			case 0:
				name = this.getResources().getString(R.string.light_control_activity_logical_group_control_title_module);
				resId = R.drawable.module_control_icon_broadcast_on;
				break;
			case 1:
				name = this.getResources().getString(R.string.light_control_activity_logical_group_control_title_group);
				resId = R.drawable.module_control_icon_group_on;
				break;
			case 2:
				name = this.getResources().getString(R.string.light_control_activity_logical_group_control_title_single);
				resId = R.drawable.module_control_icon_single_on;
				break;
		}

		// apply title icon
		LayoutUtils.setImageResourceScaled(imageView, resId, 0.18, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
		textView.setText(name);
		// Divides by LayoutUtils' density scale, so a scale of 2 turns 18 into 9.
		textView.setTextSize(18.0F /
				LayoutUtils.getDensityScale(HomePageActivity.appContext));
	}
	private void setupDimmingRow() {
		ViewGroup dimmingView = (ViewGroup) findViewById(R.id.light_control_activity_logical_group_control_view_dimming);
		// The row's children are read by position: 0 is the label, 1 the seek bar, 2 the level
		// text. refreshViews relies on the same order.
		TextView view = (TextView) dimmingView.getChildAt(0);
		SeekBar seek = (SeekBar) dimmingView.getChildAt(1);
		TextView view2 = (TextView) dimmingView.getChildAt(2);

		// set width and text for device name
		view.getLayoutParams().width = (int) (LayoutUtils.getScreenWidth(this) * 0.25);
		// Reads DEVICE_NAME from the intent again; it is the same value already stored in
		// deviceName.
		view.setText(this.getIntent().getStringExtra("DEVICE_NAME"));

		// set seekbar thumb and listener
		seek.setThumb(getResources().getDrawable(R.drawable.custom_seek_bar_thumb));
		seek.setOnSeekBarChangeListener(createDimmingSeekListener());

		// set right text
		view2.setTextSize(16.0F /
				LayoutUtils.getDensityScale(HomePageActivity.appContext));
		// 15% of the screen width, for example 162 px on a 1080 px screen.
		view2.getLayoutParams().width = (int) (LayoutUtils.getScreenWidth(this) * 0.15);
	}

	private void setupDynamicWhiteRow() {
		ViewGroup dynamicWhiteView = (ViewGroup) findViewById(R.id.light_control_activity_logical_group_control_view_dynamic_white);
		TextView view = (TextView) dynamicWhiteView.getChildAt(0);
		SeekBar seek = (SeekBar) dynamicWhiteView.getChildAt(1);
		TextView view2 = (TextView) dynamicWhiteView.getChildAt(2);

		view.getLayoutParams().width = (int) (LayoutUtils.getScreenWidth(this) * 0.25);
		view.setText(this.getString(R.string.light_control_activity_logical_group_control_title_dynamic_white));

		seek.setThumb(getResources().getDrawable(R.drawable.custom_seek_bar_thumb));
		seek.setOnSeekBarChangeListener(createDynamicWhiteSeekListener());
		// set right text
		view2.setTextSize(16.0F /
				LayoutUtils.getDensityScale(HomePageActivity.appContext));
		view2.getLayoutParams().width = (int) (LayoutUtils.getScreenWidth(this) * 0.15);
	}

	/**
	 * Walks the rows, then the columns, and counter numbers each cell. The grid therefore cannot
	 * hold more cells than presetIcons has entries, or the array index runs past the end.
	 */
	private void setupPresetGrid() {
		ViewGroup dynamicWhiteTimingView = (ViewGroup) findViewById(R.id.light_control_activity_logical_group_control_view_preset);

		presetIcons = new String[]{
				"module_control/module_control_icon_preset_bread.png",
				"module_control/module_control_icon_preset_cake.png",
				"module_control/module_control_icon_preset_cheese.png",
				"module_control/module_control_icon_preset_fish.png",
				"module_control/module_control_icon_preset_fruit.png",
				"-16711936", "",};
		presetIconsNegative = new String[]{
				"module_control/module_control_icon_preset_bread_negative.png",
				"module_control/module_control_icon_preset_cake_negative.png",
				"module_control/module_control_icon_preset_cheese_negative.png",
				"module_control/module_control_icon_preset_fish_negative.png",
				"module_control/module_control_icon_preset_fruit_negative.png",
				"-16711936", "",};

		int counter = 0;

		// create preset image list
		presetImageViews = new ArrayList();

		// iterate over grid
		for (int row = 0; row < dynamicWhiteTimingView.getChildCount(); row++) {
			for (int column = 0; column < ((LinearLayout) dynamicWhiteTimingView.getChildAt(row)).getChildCount(); column++) {
				ViewGroup linearLayout =
						(ViewGroup) ((LinearLayout) dynamicWhiteTimingView.getChildAt(row)).getChildAt(column);
				// Each cell nests a group whose first child is the ImageView; highlightPreset
				// later draws the selection border on that group.
				ImageView imageView = (ImageView) ((ViewGroup) linearLayout.getChildAt(0)).getChildAt(0);

				if (presetIcons[counter].contains("module_control/")) {
					// try to load displayed preset from assets
					LayoutUtils.setImageAssetScaled(imageView, presetIcons[counter], 0.35, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
				} else {
					// show a color preset
					LayoutUtils.setImageAssetScaled(imageView, "module_control/module_control_icon_preset_bread_negative.png", 0.35, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
					// The asset load runs first, then the image is cleared so only the background
					// color set next is shown.
					imageView.setImageResource(0);
					imageView.setBackgroundColor(Integer.valueOf(presetIcons[counter]));
				}

				// setup callback
				imageView.setOnClickListener(createPresetClickListener(counter));
				imageView.setOnLongClickListener(createPresetLongClickListener(counter));

				// increment counter
				counter++;

				// add view to fast access list
				presetImageViews.add(imageView);
			}
		}
	}
	private void setupLampsTitle() {
		ViewGroup singleIconTextView =
				(ViewGroup) findViewById(R.id.light_control_activity_logical_group_control_view_title_lamps);
		ImageView imageView = (ImageView) singleIconTextView.getChildAt(0);
		TextView view = (TextView) singleIconTextView.getChildAt(1);

		// setup single icon
		LayoutUtils.setImageResourceScaled(imageView, R.drawable.icon_single_on, 0.18, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
		view.setTextSize(16.0F /
				LayoutUtils.getDensityScale(HomePageActivity.appContext));
		view.setText(this.getString(R.string.light_control_activity_logical_group_control_title_single_lamps));
	}
	private void setupListView() {
		ListView listView = (ListView) findViewById(R.id.light_control_activity_logical_group_control_list_view);

		// set adapter
		listView.setAdapter(adapter);

		// set divider
		listView.setDivider(new ColorDrawable(0x4CFFFFFF));
		listView.setDividerHeight(1);
	}
	private void applyScaling() {
		ViewGroup root = (ViewGroup) findViewById(android.R.id.content);

		LayoutUtils.applyFont(this, root);

	}
	/**
	 * Device type 0 hides the dynamic-white row, and presets show only when the type is neither 0
	 * nor 1. For example, type 1 shows dynamic white but no presets, and type 2 shows both. Only
	 * group control (1) shows the lamp title and list.
	 */
	final void refreshViews() {
		// retrieve layouts and views
		ViewGroup dInnerLayout = (ViewGroup) findViewById(R.id.light_control_activity_logical_group_control_view_dynamic_white);
		ViewGroup timingLayout = (ViewGroup) findViewById(R.id.light_control_activity_logical_group_control_view_preset);
		ViewGroup singleLayout = (ViewGroup) findViewById(R.id.light_control_activity_logical_group_control_view_title_lamps);
		ListView listView = (ListView) findViewById(R.id.light_control_activity_logical_group_control_list_view);

		// hide incompatible views
		int visibilityLayout = View.VISIBLE;
		if (deviceType == 0) {
			visibilityLayout = View.GONE;
		}
		dInnerLayout.setVisibility(visibilityLayout);

		visibilityLayout = View.GONE;
		if ((deviceType != 0) && (deviceType != 1)) {
			visibilityLayout = View.VISIBLE;
		}
		timingLayout.setVisibility(visibilityLayout);

		// show/hide views according to type of control
		switch (controlType) {
			case 0: {
				singleLayout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);

				break;
			}
			case 1: {
				singleLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);

				break;
			}
			case 2: {
				singleLayout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);

				break;
			}
		}

		// dimming
		ViewGroup dimmingView = (ViewGroup) findViewById(R.id.light_control_activity_logical_group_control_view_dimming);
		SeekBar dimmingSeek = (SeekBar) dimmingView.getChildAt(1);
		TextView dimmingLevelTextView = (TextView) dimmingView.getChildAt(2);

		// set dimming and level text
		dimmingSeek.setProgress(dimmingValue);
		dimmingLevelTextView.setText(dimmingValue + "%");

		// dynamic white
		SeekBar dynamicWhiteSeek = (SeekBar) dInnerLayout.getChildAt(1);
		TextView dynamicWhiteLevelTextView = (TextView) dInnerLayout.getChildAt(2);

		dynamicWhiteSeek.setProgress(dynamicWhiteValue);
		dynamicWhiteLevelTextView.setText(dynamicWhiteValue + "%");

		// Redraws the lamp rows so they reflect any change to the group items.
		adapter.notifyDataSetChanged();

	}
	/* SeekBar listeners
	 ******************************************************************************/

	/* Create SeekBar listener for dimming */
	private SeekBar.OnSeekBarChangeListener createDimmingSeekListener() {
		return new GroupBrightnessListener(LogicalGroupControlActivityCtrl.this);
	}

	/* Create SeekBar listener for dynamic white */
	private SeekBar.OnSeekBarChangeListener createDynamicWhiteSeekListener() {
		return new GroupLevelListener(LogicalGroupControlActivityCtrl.this);
	}

	/* Create SeekBar listener for a single lamp of the group */
	SeekBar.OnSeekBarChangeListener createItemSeekListener(LightModel lModel) {
		return new LogicalGroupBrightnessListener(this, lModel);
	}

	/* PresetButton listeners
	 *********************************************/
	private View.OnClickListener createPresetClickListener(int index) {
		return new GroupButtonClickListener(LogicalGroupControlActivityCtrl.this, index);
	}
	private View.OnLongClickListener createPresetLongClickListener(int index) {

		// The index is not passed on, so every long-click listener is built the same way.
		return new GroupLongClickListener(LogicalGroupControlActivityCtrl.this);
	}
	View.OnClickListener createItemClickListener(LightModel lModel) {

		return new OpenLogicalGroupListener(this, lModel);
	}
	/**
	 * Clears every cell's border, then reloads each icon: the negative icon for the index given
	 * and the normal icon for the rest. For example, index 2 shows the cheese negative icon, while
	 * -1 resets them all to normal.
	 */
	void highlightPreset (int index) {
		// iterate over presets
		for (int i = 0; i < presetImageViews.size(); i++) {
			ImageView preset = (ImageView) presetImageViews.get(i);
			ViewGroup layout = (ViewGroup) preset.getParent();

			// reset selection background
			layout.setBackgroundResource(0);

			String icon;
			if (i == index) {
				// selected preset uses the negative icon
				icon = presetIconsNegative[i];
			} else {
				// other presets use the default icon
				icon = presetIcons[i];
			}

			// load preset icon
			if (presetIcons[i].contains("module_control/")) {
				// try to load displayed preset from assets
				LayoutUtils.setImageAssetScaled(preset, icon, 0.35, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
			} else {
				// clear image resource
				preset.setImageResource(0);

				// set color preset as background
				preset.setBackgroundColor(Integer.valueOf(icon));

				// mark selected color preset with a border
				if (i == index) {
					layout.setBackgroundResource(R.drawable.background_transparent_border_white);
				}
			}
		}
	}

	// 0: plain lamp, 1: tunable white, 2: tunable white with RGB
	int resolveControlLevel(LightModel lModel){
		// The RGB checks run last, so a model that matches both checks gets 2. For example, a
		// TunableWhiteRGBSceneLightModel resolves to 2 and a plain LightModel to 0.
		int controlLevel = 0;
		if(lModel instanceof TunableWhiteLightModel )
			controlLevel = 1;
		if(lModel instanceof TunableWhiteRGBLightModel || lModel instanceof TunableWhiteRGBSceneLightModel )
			controlLevel = 2;
		return controlLevel;
	}

	/* LifeCycle ************************************************************************************************************/

	@Override
	public void onBackPressed() {
		// Only group control stops the controller and drops the session here. onDestroy also stops
		// the controller, so for groups stop() can be called twice.
		if (1 == controlType) {
			if (controlService != null) {

				controlService.stop();

			}

			sessionManager = null;
		}

		AppUtils.logMessage(this.getClass().getSimpleName(), "onBackPressed");

		super.onBackPressed();
	}
	@Override
	public void onDestroy() {
		AppUtils.logMessage(this.getClass().getSimpleName(), "onDestroy");

		if (controlService != null) {
			controlService.stop();
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {

		super.onPause();
		AppUtils.logMessage(this.getClass().getSimpleName(), "onPause");
	}

	@Override
	protected void onRestart() {

		super.onRestart();
		AppUtils.logMessage(this.getClass().getSimpleName(), "onRestart");
	}

	@Override
	protected void onStart() {
		// finish if the home page state is not available
		if (HomePageActivity.bluetoothManager == null) {
			// finish() only asks for the activity to close; super.onStart still has to run
			// afterwards, as the framework requires.
			this.finish();
		}

		super.onStart();
		AppUtils.logMessage(this.getClass().getSimpleName(), "onStart");
	}

	@Override
	protected void onStop() {
		AppUtils.logMessage(this.getClass().getSimpleName(), "onStop");
		// When AppUtils reports that the app is not running, the whole process is killed from
		// here.
		if (AppUtils.isAppNotRunning()) {
			android.os.Process.killProcess(android.os.Process.myPid());
			this.finish();
		}

		super.onStop();
	}
}
