/*
 * Shows up to four lights of a module on reusable expandable panels, one page at a time, and keeps
 * each RGB light's six preset slots in step with stored preferences. onCreateView sets the shared
 * static state: the settings, the models, the panels and the GroupPageNavigator held in
 * commandQueue. It must therefore run before applyAll or any binding. bindPage fills the four
 * panels from one entry of pages, and bindPanel uses the model's type to pick which body sections
 * and expand callbacks a panel gets. Preset slots are read by loadPresetIcons, drawn by
 * refreshPresetIcons and the set helpers, and rewritten in onActivityResult when a picker returns
 * a new color or image.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aagLightapp.PreferencesStore;
import com.norvabex.stucchi.flowlayout.ExpandablePanelLayout;
import com.norvabex.stucchi.homepage.activity.HomePageActivity;
import com.norvabex.stucchi.homepage.activity.ModuleControlActivity;
import com.norvabex.stucchi.homepage.activity.NetworkControlActivity;
import com.norvabex.stucchi.light.lightcontrol.view.item.LightModel;
import com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteLightModel;
import com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteRGBLightModel;
import com.norvabex.stucchi.service.connection.DimmingController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupModuleControlFragment extends android.support.v4.app.Fragment {

	/**
	 * Raw stored value for each of the six preset slots, filled by loadPresetIcons. It is either
	 * an asset path containing "module_control/" or a color number as text.
	 */
	String[] iconKeys;
	/**
	 * Display path for each slot: the negative asset for known preset names, otherwise a copy of
	 * the raw key.
	 */
	private String[] iconPaths;
		

	/**
	 * Light models in selected-address order. refreshDimValues writes into them by position, so
	 * there must be one entry per selected address.
	 */
	static List itemModels;
	/**
	 * The four panels from onCreateView, in layout order. bindPage and collapseAll index into
	 * them, so entries 0 to 3 must exist.
	 */
	private static List panelLayouts;
	/**
	 * Page navigator for this fragment. Because it is static, the latest onCreateView replaces it,
	 * and refreshDimValues can reach it without an instance.
	 */
	private static GroupPageNavigator commandQueue;
	private static PreferencesStore lampSettings;


	/**
	 * Created on the first applyAll and reused afterwards.
	 */
	private static DimmingController lightService = null;

	private int[] colorValues = new int[260];

	/**
	 * One byte per address 0 to 15. A value above zero marks that address as selected for
	 * refreshDimValues.
	 */
	static byte[] selected = new byte[16];

	/**
	 * One list of light models per page. bindPage uses at most the first four models of the chosen
	 * page.
	 */
	List pages;

	public static void init() {
	}

	/**
	 * Needs onCreateView to have run, since refreshDimValues reads lampSettings, itemModels and
	 * commandQueue, which are set there. Starts the controller, copies stored dim levels into the
	 * models, then sends command -14 with value 0 to the current module.
	 */
	public static void applyAll() {
		if (lightService == null) {
			lightService = new DimmingController(HomePageActivity.appContext);
		}
		lightService.start();

		refreshDimValues();
		sendCommand((byte)-14, 0);
	}

	private static void collapseAll() {
		for (Iterator i = panelLayouts.iterator(); i.hasNext();) {
			((ExpandablePanelLayout)i.next()).setExpanded(false);
		}
	}
	
	/**
	 * Walks the 16 addresses in order and gives the stored level of the nth selected address to
	 * the nth model. Stored levels use a 0 to 250 scale, so dividing by 2.5 gives a percent: 250
	 * becomes 100 and 125 becomes 50. The int cast truncates, so 124 becomes 49. Ends by updating
	 * the navigator and collapsing every panel.
	 */
	private static void refreshDimValues() {
		byte SelectedCount = 0;		
		int DimValue = 0;
		for(byte i = 0; i < selected.length; i++)
		if(selected[i] > 0){
			// Example key for module MAC AB, address 3: "LAMP_DIM_GROUPAB_3".
			DimValue = lampSettings.getInt2("LAMP_DIM_GROUP" + ModuleControlActivity.moduleMacAddress + "_" + i);
			((LightModel)itemModels.get(SelectedCount++)).setDimming((int)(DimValue / 2.5));
							
		}
		commandQueue.update();
		collapseAll();
	}
	

		// Sends the command twice, 100 ms apart
		private static void sendCommand(byte command_,int dimming_){

			// Only the low byte of dimming_ is sent, so 300 goes out as 44 (300 minus 256).
			byte[] cmd_to_send = { (byte)command_, (byte)(dimming_ & 0xFF)};

			// Both writes go to the module MAC held by ModuleControlActivity, and the sleep blocks
			// the calling thread. An exception from the first write or from the sleep skips the
			// second write, and every exception is swallowed.
			try {
				NetworkControlActivity.bluetoothManager.writeBytesAsync(cmd_to_send, ModuleControlActivity.moduleMacAddress);
				Thread.sleep(100);
				NetworkControlActivity.bluetoothManager.writeBytesAsync(cmd_to_send, ModuleControlActivity.moduleMacAddress);
			}
			catch(Exception e){
			}
	}


	/**
	 * Draws all six slots from iconKeys, so iconKeys must already be loaded. Each row of the
	 * preset layout holds RelativeLayouts whose first child is the ImageView. The slot number is
	 * row times 3 plus column, so each row must hold three slots.
	 */
	private void refreshPresetIcons(ExpandablePanelLayout ePanel) {
		LinearLayout layoutPreset = (LinearLayout) ePanel.findViewById(R.id.light_control_item_module_control_body_layout_preset);

		for (int j = 0; j < layoutPreset.getChildCount(); j++) {
			for (int i = 0; i < ((LinearLayout)layoutPreset.getChildAt(j)).getChildCount(); i++) {

				ImageView imageView1 = (ImageView)((RelativeLayout)((LinearLayout)layoutPreset.getChildAt(j)).getChildAt(i)).getChildAt(0);

				// A key containing "module_control/" is an asset path. Anything else is parsed as
				// an int color, and a non-numeric key throws NumberFormatException.
				if (iconKeys[(j * 3) + i].contains("module_control/")) {
					LayoutUtils.setImageAsset(imageView1, iconKeys[(j * 3) + i]);
				} else {
					setPresetColor(ePanel, (j * 3) + i, Integer.valueOf(iconKeys[(j * 3) + i]).intValue());
				}
			}
		}
	}

	/**
	 * Redraws every slot, then redraws slot i a second time, using iconPaths (the negative asset)
	 * when its key is an image. The running index counts slots across rows, so with three slots
	 * per row, i = 4 is row 1, column 1.
	 */
	private void refreshPresetItem(ExpandablePanelLayout ePanel, int i) {
		LinearLayout layoutPreset = (LinearLayout) ePanel.findViewById(R.id.light_control_item_module_control_body_layout_preset);

		int index = 0;

		refreshPresetIcons(ePanel);

		for (int j = 0; j < layoutPreset.getChildCount(); j++) {
			for (int k = 0; k < ((LinearLayout)layoutPreset.getChildAt(j)).getChildCount(); k++) {
				if (index == i) {

					ImageView imageView1 = (ImageView)((RelativeLayout)((LinearLayout)layoutPreset.getChildAt(j)).getChildAt(k)).getChildAt(0);

					if (iconKeys[(j * 3) + k].contains("module_control/")) {
						LayoutUtils.setImageAsset(imageView1, iconPaths[i]);
					} else {
						setPresetColor(ePanel, i, Integer.valueOf(iconKeys[(j * 3) + k]).intValue());
					}
				}
				index++;
			}
		}
	}

	/**
	 * Finds slot i by counting slots across rows in layout order, then paints that slot a flat
	 * color.
	 */
	private void setPresetColor(ExpandablePanelLayout ePanel, int i, int color) {
		LinearLayout layoutPreset = (LinearLayout) ePanel.findViewById(R.id.light_control_item_module_control_body_layout_preset);

		int index = 0;

		for (int j = 0; j < layoutPreset.getChildCount(); j++) {
			for (int k = 0; k < ((LinearLayout)layoutPreset.getChildAt(j)).getChildCount(); k++) {
				if (index == i) {

					ImageView imageView = (ImageView)((RelativeLayout)((LinearLayout)layoutPreset.getChildAt(j)).getChildAt(k)).getChildAt(0);
					// Removing the drawable lets the background color show through.
					imageView.setImageDrawable(null);
					imageView.setBackgroundColor(color);
				}

				index++;
			}
		}
	}

	/**
	 * Uses the same slot lookup as setPresetColor, but loads an asset image into the slot instead
	 * of a color.
	 */
	private void setPresetIcon(ExpandablePanelLayout ePanel, int i, String imageFileName) {
		LinearLayout layoutPreset = (LinearLayout) ePanel.findViewById(R.id.light_control_item_module_control_body_layout_preset);

		int index = 0;

		for (int j = 0; j < layoutPreset.getChildCount(); j++) {
			for (int k = 0; k < ((LinearLayout)layoutPreset.getChildAt(j)).getChildCount(); k++) {
				if (index == i) {

					ImageView imageView = (ImageView)((RelativeLayout)((LinearLayout)layoutPreset.getChildAt(j)).getChildAt(k)).getChildAt(0);
					LayoutUtils.setImageAsset(imageView, imageFileName);
				}

				index++;
			}
		}
	}

	/**
	 * Panels are reused across pages, so every section and callback is reset on each bind rather
	 * than left over from the previous item.
	 */
	private void bindPanel(ExpandablePanelLayout ePanel, LightModel item) {
		TextView textView_header_1 = (TextView)ePanel.findViewById(R.id.light_control_item_module_control_header_text_view_1);
		SeekBar sb_header = (SeekBar)ePanel.findViewById(R.id.light_control_item_module_control_header_seek_bar);
		SeekBar sb_body = (SeekBar)ePanel.findViewById(R.id.light_control_item_module_control_body_seek_bar);
		TextView textView_header_2 = (TextView)ePanel.findViewById(R.id.light_control_item_module_control_header_text_view_2);
		TextView textView_body_1 = (TextView)ePanel.findViewById(R.id.light_control_item_module_control_body_text_view_1);
		ImageView imageView_header = (ImageView)ePanel.findViewById(R.id.light_control_item_module_control_header_image_view);
		ViewGroup layout_tunable_white = (ViewGroup)ePanel.findViewById(R.id.light_control_item_module_control_body_layout_tunable_white);
		ViewGroup layout_preset = (ViewGroup)ePanel.findViewById(R.id.light_control_item_module_control_body_layout_preset);

		// A null item hides the panel; this is how bindPage blanks slots past the end of a page.
		if (item == null) {

			ePanel.setVisibility(View.GONE);

		} else {

			ePanel.setVisibility(View.VISIBLE);

			textView_header_1.setText(item.getRoom());

			sb_header.setProgress(item.getDimming());

			// Lights without tunable white show 0 on the body seek bar and its label.
			int dynamicWhite = 0;

			if (item instanceof TunableWhiteLightModel) {

				dynamicWhite = ((TunableWhiteLightModel)item).getDynamicWhite();
			}

			sb_body.setProgress(dynamicWhite);

			textView_header_2.setText(new StringBuilder(String.valueOf(item.getDimming())).append("%").toString());

			textView_body_1.setText(new StringBuilder(String.valueOf(dynamicWhite)).append("%").toString());

			// The model is stored as the panel's tag, so code holding only the panel can reach it.
			ePanel.setTag(item);

			sb_header.setThumb(this.getResources().getDrawable(R.drawable.custom_seek_bar_thumb));
			sb_body.setThumb(this.getResources().getDrawable(R.drawable.custom_seek_bar_thumb));

			// Starts with the body and both sections hidden. The type checks below reopen only
			// what the model supports, and an RGB model also gets the preset row.
			ePanel.getBody().setVisibility(View.GONE);
			layout_tunable_white.setVisibility(View.GONE);
			layout_preset.setVisibility(View.GONE);

			if (item instanceof TunableWhiteLightModel) {
				ePanel.getBody().setVisibility(View.VISIBLE);
				layout_tunable_white.setVisibility(View.VISIBLE);
			}

			if (item instanceof TunableWhiteRGBLightModel) {
				ePanel.getBody().setVisibility(View.VISIBLE);
				layout_tunable_white.setVisibility(View.VISIBLE);
				layout_preset.setVisibility(View.VISIBLE);
			}

			// Only tunable white models get the arrow and the expand and collapse callbacks. Other
			// models have both callbacks cleared, so a reused panel cannot run a previous item's
			// callbacks.
			if (item instanceof TunableWhiteLightModel) {
				imageView_header.setImageResource(R.drawable.module_control_icon_arrow_bottom);

				ePanel.setOnExpand(new GroupExpandRunnable(this, imageView_header, item, ePanel));
				ePanel.setOnCollapse(new GroupCollapseRunnable(this, imageView_header));

			} else {
				imageView_header.setImageResource(0);

				ePanel.setOnExpand(null);
				ePanel.setOnCollapse(null);
			}
		}
	}

	/**
	 * These package-level bridges let helper classes in this package reach the fragment's private
	 * methods.
	 */
	static void callBindPage(GroupModuleControlFragment fragment, int page) {
		fragment.bindPage(page);
	}

	static void callSetPresetColor(GroupModuleControlFragment fragment, ExpandablePanelLayout ePanel, int i, int color) {
		fragment.setPresetColor(ePanel, i, color);
	}

	static void callSetPresetIcon(GroupModuleControlFragment fragment, ExpandablePanelLayout ePanel, int i, String imageFileName) {
		fragment.setPresetIcon(ePanel, i, imageFileName);
	}

	/**
	 * Reads the six stored keys for group _groupIndex of the current module, then derives
	 * iconPaths from them. Each key is MEMO_LAMP_ICON_, the slot number 1 to 6, _G_, the MAC, an
	 * underscore and the group. For example, a key containing "preset_cake" maps to the cake
	 * negative asset, while a color number is copied unchanged.
	 */
	private void loadPresetIcons(int _groupIndex) {
		for (byte i = 0; i < 6; i++) {
			iconKeys[i] = lampSettings.getString2("MEMO_LAMP_ICON_" + (i + 1) + "_G_" + ModuleControlActivity.moduleMacAddress + "_" + _groupIndex);
		}

		for (byte i = 0; i < 6; i++) {
			if (iconKeys[i].contains("preset_bread")) {
				iconPaths[i] = "module_control/module_control_icon_preset_bread_negative.png";
			} else if (iconKeys[i].contains("preset_cake")) {
				iconPaths[i] = "module_control/module_control_icon_preset_cake_negative.png";
			} else if (iconKeys[i].contains("preset_cheese")) {
				iconPaths[i] = "module_control/module_control_icon_preset_cheese_negative.png";
			} else if (iconKeys[i].contains("preset_fish")) {
				iconPaths[i] = "module_control/module_control_icon_preset_fish_negative.png";
			} else if (iconKeys[i].contains("preset_fruit")) {
				iconPaths[i] = "module_control/module_control_icon_preset_fruit_negative.png";
			} else if (iconKeys[i].contains("preset_ice")) {
				iconPaths[i] = "module_control/module_control_icon_preset_ice_negative.png";
			} else {
				iconPaths[i] = iconKeys[i];
			}
		}
	}

	static void callLoadPresetIcons(GroupModuleControlFragment fragment, int groupIndex) {
		fragment.loadPresetIcons(groupIndex);
	}

	/**
	 * Binds the four panels to the first four models of the page, passing null for panels past the
	 * page's size. With no pages at all, every panel is hidden. A page index outside pages throws.
	 */
	private void bindPage(int page) {
		if (pages.isEmpty()) {

			for (int i = 0; i < 4; i++) {

				bindPanel((ExpandablePanelLayout)panelLayouts.get(i), (LightModel)null);
			}

		} else {

			List pairs = (List)pages.get(page);

			for (int i = 0; i < 4; i++) {
				LightModel item = null;

				if (i < pairs.size()) {
					item = (LightModel)pairs.get(i);
				}

				bindPanel((ExpandablePanelLayout)panelLayouts.get(i), item);
			}
		}
	}

	/**
	 * Resets the static and instance state on each creation, so the static fields refer to the
	 * latest view. The navigator is created with this fragment and the view, then bound to the
	 * view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.light_control_fragment_single_module_control_empty, container, false);
		lampSettings = ModuleControlActivity.preferences;
		itemModels = new ArrayList();
		pages = new ArrayList();
		iconKeys = new String[6];
		iconPaths = new String[6];
		panelLayouts = new ArrayList();
		for (int id : new int[] {R.id.light_control_fragment_single_module_control_item_1, R.id.light_control_fragment_single_module_control_item_2,
				R.id.light_control_fragment_single_module_control_item_3, R.id.light_control_fragment_single_module_control_item_4}) {
			ExpandablePanelLayout ePanel = (ExpandablePanelLayout) view.findViewById(id);
			// Each panel is set up before it is stored. The list order follows item_1 to item_4,
			// which bindPage relies on.
			ePanel.setupPanels();
			panelLayouts.add(ePanel);
		}
		commandQueue = new GroupPageNavigator(this, view);
		commandQueue.bindViews(view);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only request 0 with RESULT_OK (-1); other results are ignored. The intent
		// supplies the slot index, the panel index, the chosen color or image, and the light's
		// address.
		if ((requestCode == 0) && (resultCode == -1)) {

			int panelIndex = data.getIntExtra("itemModelIndex", 0);
			TunableWhiteRGBLightModel itemModel = (TunableWhiteRGBLightModel)data.getSerializableExtra("itemModel");
			int index = data.getIntExtra("previusImage", 0);
			int imageIndex = data.getIntExtra("imageIndex", 0);
			String imageIndexString = data.getStringExtra("imageIndexString");
			String imageNegativeIndexString = data.getStringExtra("imageNegativeIndexString");
			int colorSelected = data.getIntExtra("colorSelected", 0);
			// Masks the address to its low 7 bits, halves it and adds 1; the keys below use that
			// result minus 1. For example, 133 masks to 5, halves to 2 and becomes 3, so the group
			// used is 2.
			byte addressLight = (byte)((data.getIntExtra("addressLight", 0) & 0xFF & 0xFFFFFF7F) / 2 + 1);

			int i = data.getIntExtra("panelIndex", 0);

			// Index 7 means a plain color was picked instead of a preset image
			if (imageIndex == 7) {
				setPresetColor((ExpandablePanelLayout)panelLayouts.get(i), index, colorSelected);

				// The slot key stores the color as decimal text, which is why refreshPresetIcons
				// parses non-asset keys as ints.
				lampSettings.putString("MEMO_LAMP_ICON_" + (index + 1) + "_G_" + ModuleControlActivity.moduleMacAddress + "_" + (addressLight - 1), new StringBuilder().append(colorSelected).toString());
			} else {
				setPresetIcon((ExpandablePanelLayout)panelLayouts.get(i), index, imageNegativeIndexString);

				lampSettings.putString("MEMO_LAMP_ICON_" + (index + 1) + "_G_" + ModuleControlActivity.moduleMacAddress + "_" + (addressLight - 1), imageIndexString);
			}

			// The model's X and Y color values are saved for the slot, whichever kind of preset
			// was chosen.
			lampSettings.putInt("LAMP_DIM_RGB_MSB_" + (index + 1) + "_X_G_" + ModuleControlActivity.moduleMacAddress + "_" + (addressLight - 1), itemModel.getColorXValue());

			lampSettings.putInt("LAMP_DIM_RGB_MSB_" + (index + 1) + "_Y_G_" + ModuleControlActivity.moduleMacAddress + "_" + (addressLight - 1), itemModel.getColorYValue());

			// Reloading keeps iconKeys and iconPaths in step with what was just stored, before the
			// slot is redrawn.
			loadPresetIcons(addressLight - 1);

			// A color slot was already painted above, so only image choices are redrawn, using the
			// reloaded negative path.
			if (imageIndex < 7) {
				refreshPresetItem((ExpandablePanelLayout)panelLayouts.get(i), index);
			}
		}
	}
}
