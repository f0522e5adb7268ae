/*
 * Shows a module's logical groups as a list with one slider per group, plus a broadcast slider,
 * and returns the per-lamp dim values to its caller on back. onCreate reads the module address and
 * dimming array from the intent, starts the command service and loads preferences. It then
 * rebuilds the groups from stored keys, orders them by saved positions and wires the views. The
 * listener classes reach back into this activity's static and package fields, so groups,
 * preferences, commandService, dimmingValues and selectedGroupId are state shared with them.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.aagLightapp.AppUtils;
import com.norvabex.stucchi.aagLightapp.CustomTypefaceSpan;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aagLightapp.PreferencesStore;
import com.norvabex.stucchi.homepage.activity.HomePageActivity;
import com.norvabex.stucchi.light.lightcontrol.view.item.PlainLightModel;
import com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem;
import com.norvabex.stucchi.service.connection.DimmingController;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ModuleControlActivityLogicalGroupScene extends Activity {

	/**
	 * Static and public, shared with the listeners; onBackPressed sets this and preferences back
	 * to null.
	 */
	public static String                moduleMacAddress;
	public static PreferencesStore      preferences;
	/**
	 * Holds LogicalGroupItem objects in display order; it is handed to the adapter when the
	 * adapter is created.
	 */
	static List                         groups;
	private static ArrayAdapter         adapter;
	static DimmingController            commandService;
	/**
	 * -1 after a reset or a load with no lamps, 0 once any loaded group has a lamp; refreshViews
	 * shows the broadcast arrow only for other values.
	 */
	private int                         selectionState;
	/**
	 * Last broadcast slider value, which refreshViews applies as the bar position and the
	 * percentage text.
	 */
	int                                 broadcastProgress;
	/**
	 * Indexed by lamp address, the numeric lamp label; a positive entry holds the slider level
	 * plus 150.
	 */
	int[]                               dimmingValues;
	private int                         lampsIntoGroupSize;
	private int                         groupPosition;
	/**
	 * Id of the group whose lamps are loaded into commandService's codes; -1 means no group yet.
	 */
	static int							selectedGroupId;

	@Override
	protected void onStop() {		
		AppUtils.logMessage(this.getClass().getSimpleName(), "onStop");
		
		// When AppUtils reports that the app is no longer running, the whole process is ended
		// rather than only this activity.
		if (AppUtils.isAppNotRunning()) {
			android.os.Process.killProcess(android.os.Process.myPid());
			this.finish();
		}

		super.onStop();
	}

	@Override
	protected void onStart() {
		AppUtils.logMessage(this.getClass().getSimpleName(), "onStop");
		
		super.onStart();
	}
	
	/**
	 * Each call returns a new GroupSeekBarListener bound to this activity and the given group.
	 */
	final SeekBar.OnSeekBarChangeListener createGroupSeekBarListener(final LogicalGroupItem group, final int position) {
		return new GroupSeekBarListener(this, group);
	}	
	public static List getGroups() {
		return groups;
	}
	
	/**
	 * The field is static, so the controller is created once per process, but start() is called on
	 * every onCreate.
	 */
	private void initCommandService() {
		if (commandService == null) {
			commandService = new DimmingController(getApplicationContext());
		}

		commandService.start();
	}

	/**
	 * The adapter must exist before loadGroups, which clears it and calls refreshViews.
	 */
	private void initGroups() {

		groups = new ArrayList();

		adapter = new ModuleControlAdapter(this, this, groups);

		resetSelection();
		loadGroups();
	}

	private void loadGroups() {
		int                                         counterGroup;
		byte                                        counterMac;
		byte                                        lampAddress;
		String                                      strLabel;
		String                                      strLampLabel;
		LogicalGroupItem group;
		int                                         groupLevel;
		SceneColorValues     colorValues;
		SceneEmptyValues      emptyValues;	
		SceneLevelValues      levelValues;
		byte groupID;
		int                                         dimVal;
		int                                         groupCounter;

		adapter.clear();
		groups.clear();

		// Force update of view
		refreshViews();

		selectionState = -1;

		// Load Virtual Group Counter
		groupID = 0;
		// Counts stored group slots. Slots with an empty name are skipped below, and ids go only
		// to kept slots, so with slot 1 empty, slot 2 becomes id 1.
		groupCounter = preferences.getInt2("LAMP_VIRTUAL_GROUP_" + moduleMacAddress);

		for (counterGroup = 0; counterGroup < groupCounter; counterGroup++) {

			// Load group labels
			strLabel = preferences.getString2("LAMP_VIRTUAL_NAME_" + moduleMacAddress + counterGroup);
			if (strLabel.equals("")) {
				continue;
			}

			// Create New virtual group
			colorValues = new SceneColorValues(this);
			levelValues= new SceneLevelValues(this);
			emptyValues = new SceneEmptyValues(this);

			group = new LogicalGroupItem(
					groupID++,
					strLabel, 
					0, 
					0,
					colorValues,
					levelValues,
					emptyValues);


			groupLevel = 0;
			int	groupCounterTmp = preferences.getInt2("LAMP_VIRTUAL_IN_GROUP_" + moduleMacAddress + counterGroup);

			groupLevel     = 0;
			dimVal =  preferences.getInt2("LAMP_DIM_TW_" + moduleMacAddress+"_"+counterGroup);

			// Load fixtures of group from group name
			for (counterMac = 0; counterMac < groupCounterTmp; counterMac++) {

				// The stored lamp address is cast to byte and used as an index into dimmingValues,
				// so it must lie within that array.
				lampAddress = (byte) preferences.getInt2("LAMP_VIRTUAL_" + moduleMacAddress + counterGroup + "_" + counterMac + "");
				strLampLabel = ""+this.getResources().getString(R.string.lamp_light)+" "+lampAddress;

				//CREATE THE FIXTURE IN THE LIST
				if(dimmingValues[lampAddress]!=4095){
					if (dimmingValues[lampAddress]>0){
						groupLevel = dimmingValues[lampAddress] - 150;

					}
					else{groupLevel = 0;}
				}
				else{
					groupLevel = 0;
					dimmingValues[lampAddress]=0;
				}	
				// The lamp address becomes the item's label, which the sliders later parse back to
				// index dimmingValues and to add command codes.
				group.getItems().add(
						new PlainLightModel(
								"MAC_X",
								"NORMAL", 
								""+lampAddress, strLampLabel, groupLevel, false));
				if(selectionState < 1)
				{selectionState = 0;}
			}

			groups.add(group);
			//set the level for the txt in the item view group
			group.setBrightness(groupLevel);
			group.setOrder(dimVal);
		} 
		// Positions must be written before reorderGroups reads them.
		saveGroupPositions();
		reorderGroups();
	}
	/**
	 * Runs only while the module's stored position mode is 0 or 1, then sets it to 10 so later
	 * loads go straight to reorderGroups. Mode 0 records the current order, writing id + 1 at each
	 * index (group id 0 is saved as 1) plus the group count. Mode 1 reconciles a saved list whose
	 * size differs from the current group count, then stores the new count.
	 */
	private void saveGroupPositions(){
		int savePositionType = preferences.getInt2("LAMP_VIRTUAL_POSITION_" + moduleMacAddress);
		if (savePositionType == 0 || savePositionType == 1) {
			if (savePositionType == 0) {  // Inizio della modalita salva posizioni con prima posizione
				for (int j = 0; j < groups.size(); j++) {
					preferences.putInt("LAMP_VIRTUAL_POSITION_" + moduleMacAddress + "_" + j, ((LogicalGroupItem)groups.get(j)).getId() + 1);	
				}
				preferences.putInt("LAMP_VIRTUAL_POS_SIZE_" + moduleMacAddress, groups.size());
			}
			else if (savePositionType == 1) {
				List newList = new ArrayList();
				int sizeSavedPosition = preferences.getInt2("LAMP_VIRTUAL_POS_SIZE_" + moduleMacAddress);
				if (sizeSavedPosition < groups.size()) {
					for (int i = 0; i < sizeSavedPosition; i++) {
						int positionToSort = preferences.getInt2("LAMP_VIRTUAL_POSITION_" + moduleMacAddress + "_" + i);
						for (int k = 0; k < groups.size(); k++) {
							if (positionToSort == ((LogicalGroupItem)groups.get(k)).getId() + 1) {
								newList.add((LogicalGroupItem)groups.get(k));
								break;
							}
						}
					}
					// When groups were added, indexes from the matched count onward get the ids of
					// the groups at those positions in load order; e.g. with 2 saved and 3 groups,
					// index 2 receives the third group's id + 1.
					int ij = newList.size();
					for (ij = newList.size(); ij < groups.size(); ij++) {
						preferences.putInt("LAMP_VIRTUAL_POSITION_" + moduleMacAddress + "_" + ij, ((LogicalGroupItem)groups.get(ij)).getId() + 1);
					}
				}
				else if (sizeSavedPosition > groups.size()) {
					for (int i = 0; i < groups.size(); i++) {
						int positionToSort = preferences.getInt2("LAMP_VIRTUAL_POSITION_" + moduleMacAddress + "_" + i);
						for (int k = 0; k < groups.size(); k++) {
							if (positionToSort == ((LogicalGroupItem)groups.get(k)).getId() + 1) {
								newList.add((LogicalGroupItem)groups.get(k));
								break;
							}
						}
					}
					for (int ij = 0; ij < newList.size(); ij++) {
						preferences.putInt("LAMP_VIRTUAL_POSITION_" + moduleMacAddress + "_" + ij, ((LogicalGroupItem)newList.get(ij)).getId() + 1);
					}
				}
				preferences.putInt("LAMP_VIRTUAL_POS_SIZE_" + moduleMacAddress, groups.size());
			}
			// Imposto la nuova modalita salva posizioni che e ordina con posizioni salvate
			preferences.putInt("LAMP_VIRTUAL_POSITION_" + moduleMacAddress, 10);
		}  
	} 
	/**
	 * Rebuilds groups in saved position order. For each stored slot with a nonempty name, the
	 * value saved at that index is matched against each group's id + 1. A group whose id + 1
	 * appears at no such index is left out of the rebuilt list.
	 */
	private void reorderGroups() {
		List newList = new ArrayList();
		int groupCounterTmp = preferences.getInt2("LAMP_VIRTUAL_GROUP_" + moduleMacAddress);
		for (byte j = 0; j < groupCounterTmp; j++) {
			int value = preferences.getInt2("LAMP_VIRTUAL_POSITION_" + moduleMacAddress + "_" + j);
			String strLabel = preferences.getString2("LAMP_VIRTUAL_NAME_" + moduleMacAddress + j);
			if (strLabel.equals("")) {
				continue;
			}
			for (int i = 0; i < groups.size(); i++) {
				if (value == ((LogicalGroupItem)groups.get(i)).getId() + 1) {
					newList.add((LogicalGroupItem)groups.get(i));
					break;
				}
			}
		}
		// The list is emptied and refreshed before refilling, and refreshed again afterwards so
		// the view shows the new order.
		adapter.clear();
		groups.clear();

		refreshViews();
		for (int i = 0; i < newList.size(); i++) {
			groups.add((LogicalGroupItem)newList.get(i));
		}

		refreshViews();
	}
	private void resetSelection() {
		selectionState = -1;
		broadcastProgress = 0;
	}

	/**
	 * Must run before initGroups, because loadGroups reads every group, lamp and position key from
	 * this store.
	 */
	private void initSettings() {
		preferences = new PreferencesStore(this);
		preferences.initDefaults();
	}

	private void initViews() {
		initTitleView();
		initBroadcastView();
		initGroupsTitleView();
		initListView();

		applyScaling();
	}

	private void initTitleView() {
		ViewGroup titleGroup = (ViewGroup)findViewById(
				R.id.light_control_activity_module_control_view_title
				);
		ImageView titleIcon  = (ImageView)titleGroup.getChildAt(0);
		TextView  titleText  = (TextView)titleGroup.getChildAt(1);

		LayoutUtils.setImageResourceScaled(
				titleIcon, 
				R.drawable.network_control_icon_module, 
				0.18,
				LayoutUtils.getScreenWidth(this), 
				R.drawable.icon_launcher
				);

		titleText.setText(getResources().getString(R.string.light_control_activity_module_control_title));
		// Divides the base text size by the density scale that LayoutUtils reports for the home
		// page's application context.
		titleText.setTextSize(18.0f / LayoutUtils.getDensityScale(HomePageActivity.appContext));
	}

	private void initBroadcastView() {
		ViewGroup       broadcastGroup = (ViewGroup)findViewById(R.id.light_control_activity_module_control_view_broadcast);
		ViewGroup       brightnessGroup= (ViewGroup)broadcastGroup.getChildAt(0);
		ImageView       broadcastIcon  = (ImageView)brightnessGroup.getChildAt(0);
		// Child indexes must match the broadcast layout: 0 is the icon group, 1 the bar, 2 the
		// text and 3 the arrow; refreshViews also uses child 4 as the touch area.
		SeekBar         broadcastBar   = (SeekBar)broadcastGroup.getChildAt(1);
		TextView        broadcastText  = (TextView)broadcastGroup.getChildAt(2);
		ImageView       broadcastArrow = (ImageView)broadcastGroup.getChildAt(3);

		ViewGroup.LayoutParams paramsBrightness = brightnessGroup.getLayoutParams();
		// The brightness icon group takes a quarter of the screen width.
		paramsBrightness.width = (int)(LayoutUtils.getScreenWidth(this) * 0.25);
		LayoutUtils.setImageResourceScaled(
				broadcastIcon, 
				R.drawable.module_control_icon_broadcast_on, 
				0.15,
				LayoutUtils.getScreenWidth(this), 
				R.drawable.icon_launcher
				);

		broadcastBar.setThumb(getResources().getDrawable(R.drawable.custom_seek_bar_thumb));
		broadcastBar.setOnSeekBarChangeListener(createBroadcastSeekBarListener());

		broadcastText.setTextSize(16.0f / LayoutUtils.getDensityScale(HomePageActivity.appContext));

		ViewGroup.LayoutParams paramsTxt = broadcastText.getLayoutParams();
		paramsTxt.width = (int)(LayoutUtils.getScreenWidth(this) * 0.15);

		LayoutUtils.setImageResourceScaled(
				broadcastArrow, 
				R.drawable.icon_arrow_right, 
				0.2,
				LayoutUtils.getScreenWidth(this), 
				R.drawable.icon_launcher
				);
		// The arrow starts hidden; refreshViews then sets its visibility from selectionState.
		broadcastArrow.setVisibility(View.INVISIBLE);
	}

	private void initGroupsTitleView() {


		ViewGroup groupsTitleGroup = (ViewGroup)findViewById(
				R.id.light_control_activity_module_control_view_title_groups
				);
		ImageView groupsTitleIcon  = (ImageView)groupsTitleGroup.getChildAt(0);
		TextView  groupsTitleText  = (TextView)groupsTitleGroup.getChildAt(1);

		ViewGroup.LayoutParams paramsBrightness = groupsTitleIcon.getLayoutParams();
		paramsBrightness.width = (int)(LayoutUtils.getScreenWidth(this) * 0.25);

		LayoutUtils.setImageResourceScaled(
				groupsTitleIcon, 
				R.drawable.logical_group_list_icon_title, 
				0.15,
				LayoutUtils.getScreenWidth(this), 
				R.drawable.icon_launcher
				);

		groupsTitleText.setText(getResources().getString(R.string.light_control_activity_module_control_title_groups));
		groupsTitleText.setTextSize(16.0f / LayoutUtils.getDensityScale(HomePageActivity.appContext));
	}

	private void initListView() {
		ListView listView = (ListView)findViewById(R.id.light_control_activity_module_control_list_view);

		listView.setAdapter(adapter);
		// 0x4CFFFFFF is white with alpha 0x4C, about 30% opacity.
		listView.setDivider(new ColorDrawable(0x4CFFFFFF));
		listView.setDividerHeight(1);
	}

    private void applyScaling() {
		ViewGroup root = (ViewGroup) findViewById(android.R.id.content);

		LayoutUtils.applyFont(this, root);
		
	}

	/**
	 * Called from the listeners, loadGroups and reorderGroups. It looks views up by id each time,
	 * so it needs setContentView to have run and groups and adapter to be non-null.
	 */
	final void refreshViews() {
		ViewGroup       broadcastGroup = (ViewGroup)findViewById(R.id.light_control_activity_module_control_view_broadcast);
		SeekBar         broadcastBar   = (SeekBar)broadcastGroup.getChildAt(1);
		TextView        broadcastText  = (TextView)broadcastGroup.getChildAt(2);
		ImageView       broadcastArrow = (ImageView)broadcastGroup.getChildAt(3);
		View            broadcastTouch = broadcastGroup.getChildAt(4);

		broadcastBar.setProgress(broadcastProgress);
		broadcastText.setText(broadcastProgress+"%");
		if(selectionState == 0)
		{
			broadcastArrow.setVisibility(View.INVISIBLE);
			broadcastTouch.setOnClickListener(null);
		}
		else if(selectionState == -1){
			broadcastArrow.setVisibility(View.INVISIBLE);
			broadcastTouch.setOnClickListener(null);
		}
		else
		{
			broadcastArrow.setVisibility(View.VISIBLE);
			// A new SceneClickListener is attached each time the arrow is shown.
			broadcastTouch.setOnClickListener(createClickListener());
		}

		// Group list title:
		ViewGroup groupsTitleGroup = (ViewGroup)findViewById(R.id.light_control_activity_module_control_view_title_groups);

		ListView listView = (ListView)findViewById(R.id.light_control_activity_module_control_list_view);
		// With no groups, the list and its title are hidden rather than shown empty.
		if (groups.size()==0)
		{
			groupsTitleGroup.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.INVISIBLE);
		}
		else{
			groupsTitleGroup.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

	private View.OnClickListener createClickListener() {
		return new SceneClickListener(this); 
	}

	private SeekBar.OnSeekBarChangeListener createBroadcastSeekBarListener() {
		return new BroadcastSeekBarListener(this);
	}

	/**
	 * Clears the static fields shared with the listeners, then hands groupPosition and
	 * dimmingValues back to the calling activity as the result before finishing.
	 */
	@Override public void onBackPressed() {
		AppUtils.logMessage(this.getClass().getSimpleName(), "onBackPressed");

		groups = null;
		adapter = null;
		moduleMacAddress = null;
		preferences = null;

		Intent sendFixtureStatus=new Intent();
		sendFixtureStatus.putExtra("positionLampsIntoGroup",groupPosition);
		sendFixtureStatus.putExtra("dimingLampAddressValue",dimmingValues);
		setResult(Activity.RESULT_OK, sendFixtureStatus);

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.light_control_activity_module_ctrl);	
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Bundle bundleIntent=getIntent().getExtras();		
		// The intent must carry extras, since getExtras() is dereferenced directly.
		moduleMacAddress = bundleIntent.getString("ModuleMacAddress", "");
		lampsIntoGroupSize=bundleIntent.getInt("sizeLampsIntoGroup",0);
		dimmingValues=new int[lampsIntoGroupSize];
		groupPosition=bundleIntent.getInt("positionLampsIntoGroup");
		// Lamp addresses read from preferences index this array, so it must be long enough for
		// every stored address.
		dimmingValues = bundleIntent.getIntArray("lampsIntoGroup");
		// Reset so the first group slider touch reloads that group's lamp codes.
		selectedGroupId = -1;
		// Order matters: the command service and preferences must exist before initGroups loads
		// groups, and the adapter before initListView attaches it.
		initCommandService();
		initSettings();
		initGroups();
		initViews();
		refreshViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.light_control_activity_modify_fixture_network_menu, menu);

		// The font is loaded from assets each time the menu is created and applied to every item
		// and submenu item title.
		Typeface custom_font = Typeface.createFromAsset(getAssets(),"Hurme Design - HurmeGeometricSans2 Regular.otf");
		for ( int i = 0; i < menu.size(); i ++) {
			MenuItem mi = menu.getItem(i);
			//for applying a font to submenu ...
			SubMenu subMenu = mi.getSubMenu();
			if (subMenu != null && subMenu.size() > 0) {
				for (int j = 0; j < subMenu.size(); j++) {
					MenuItem subMenuItem = subMenu.getItem(j);
					SpannableString mNewTitle =
							new SpannableString(subMenuItem.getTitle());
					mNewTitle.setSpan(
							new CustomTypefaceSpan(
									Objects.requireNonNull(new LayoutUtils()),
									"", custom_font), 0, mNewTitle.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					subMenuItem.setTitle(mNewTitle);
				}
			}
			// Trailing spaces are appended only to top-level titles, not to submenu titles.
			SpannableString mNewTitle =
					new SpannableString(mi.getTitle()+"                 ");
			mNewTitle.setSpan(
					new CustomTypefaceSpan(
							Objects.requireNonNull(new LayoutUtils()),
							"", custom_font), 0, mNewTitle.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			mi.setTitle(mNewTitle);

		}
		return true;
	}

	/**
	 * Exit follows the same path as Back, so the result intent is set; other items fall through to
	 * the default handling.
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = true;

		switch (item.getItemId()) {
			// Exit menu item
			case R.id.light_control_modify_networkactivity_fixture_menu_exit:
				onBackPressed();
				break;

			default:
				retValue = super.onOptionsItemSelected(item);
				break;
		}

		return retValue;
	}

}
