/*
 * Shows one broadcast light control panel for the module in
 * ModuleControlActivity.moduleMacAddress, built from values in a PreferencesStore, and writes
 * brightness and preset choices back to that store. onCreateView picks the store.
 * initBroadcastItem derives a LightModel from the stored lamp slots, setupView wires the header,
 * the tunable-white slider and the preset grid, and bindItem shows or hides parts to match the
 * model's type. The static fields are shared by every instance and by the static methods.
 * startLightService and syncLampDimming bracket a DimmingController session, and syncLampDimming
 * copies the broadcast dimming into per-lamp and per-group keys when dimPending is set.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.support.v4.app.Fragment;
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

import com.norvabex.stucchi.aagLightapp.AppUtils;
import com.norvabex.stucchi.aagLightapp.BitOps;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aagLightapp.PreferencesStore;
import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.flowlayout.ExpandablePanelLayout;
import com.norvabex.stucchi.homepage.activity.HomePageActivity;
import com.norvabex.stucchi.homepage.activity.ModuleControlActivity;
import com.norvabex.stucchi.homepage.activity.SceneListActivity;
import com.norvabex.stucchi.light.lightcontrol.view.item.LightModel;
import com.norvabex.stucchi.light.lightcontrol.view.item.PlainLightModel;
import com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteLightModel;
import com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteRGBLightModel;
import com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteRGBSceneLightModel;
import com.norvabex.stucchi.service.connection.DimmingController;

import java.util.Arrays;

public class BroadcastModuleControlFragment extends Fragment {
	/**
	 * Filled by initBroadcastItem with two descending ramps. Those loops stop at index 254, so the
	 * last five of the 260 slots stay 0.
	 */
	private int[] brightnessTable = new int[260];
	/**
	 * Per preset, the asset shown when that preset is highlighted, kept parallel to memoIcons by
	 * position.
	 */
	private String[] negativeIcons;
	/**
	 * Six stored preset entries, each either an asset path or a color kept as a decimal string;
	 * reloaded by loadMemoIcons.
	 */
	String[] memoIcons;
	/**
	 * Shared by all instances; built in initBroadcastItem and read by the static syncLampDimming,
	 * so a fragment view must have been created before a sync writes values.
	 */
	static LightModel broadcastItem;
	ExpandablePanelLayout panelLayout;
	/**
	 * Created lazily by startLightService and set back to null by syncLampDimming, so the next
	 * start builds a new controller.
	 */
	static DimmingController lightService;
	/**
	 * Cleared each time initBroadcastItem runs; syncLampDimming writes dimming back only while it
	 * is true, and resets it.
	 */
	static boolean dimPending;
	/**
	 * Store for every key used here; each key ends with the module address, so modules keep
	 * separate values.
	 */
	static PreferencesStore lampSettings;

	/**
	 * Creates the controller only when none exists, so repeated calls reuse one instance and call
	 * start on it each time.
	 */
	public static void startLightService() {
		if (BroadcastModuleControlFragment.lightService == null) {
			BroadcastModuleControlFragment.lightService = new DimmingController(
					HomePageActivity.appContext);
		}
		BroadcastModuleControlFragment.lightService.start();
	}

	/**
	 * Does nothing unless a controller is running. It stops and drops the controller first, then
	 * writes values only if a change marked them pending.
	 */
	public static void syncLampDimming() {
		if (BroadcastModuleControlFragment.lightService != null) {
			BroadcastModuleControlFragment.lightService.stop();
			BroadcastModuleControlFragment.lightService = null;
			if (BroadcastModuleControlFragment.dimPending) {
				BroadcastModuleControlFragment.dimPending = false;
				// Example of the signed-byte test below: a stored count of 70 stays 70, so slots 0
				// to 69 are scanned; a stored 130 becomes -126 and nothing is written.
				int rowCount = 0;
				// the stored lamp count is evaluated as a signed byte
				if ((rowCount = (byte) BroadcastModuleControlFragment.lampSettings
						.getInt2("LAMP_ASSOCIATED_"
								+ ModuleControlActivity.moduleMacAddress)) >= 64) {
					// groupsInvolved collects type flags per group over all lamps, and
					// lampInvolved holds the type of the lamp being processed.
					final byte[] groupsInvolved = new byte[16];
					final boolean[] lampInvolved = new boolean[3];
					Arrays.fill(groupsInvolved, (byte) 0);
					for (byte i = 0; i < rowCount; ++i) {
						final int lampBits = BroadcastModuleControlFragment.lampSettings
								.getInt2("LAMP_" + ModuleControlActivity.moduleMacAddress + "_"
										+ i);
						// Slots holding zero or a negative word are skipped, so they get no
						// LAMP_DIM value and mark no groups.
						if (lampBits > 0) {
							// The per-lamp value is dimming times 2.5, truncated: 40 gives 100 and
							// 100 gives 250.
							BroadcastModuleControlFragment.lampSettings
									.putInt(
											"LAMP_DIM_"
													+ ModuleControlActivity.moduleMacAddress
													+ "_" + i,
											(int) (BroadcastModuleControlFragment.broadcastItem
													.getDimming() * 2.5));
							// Type flags are reset for each lamp, so a lamp marks its groups only
							// with its own type, while groupsInvolved keeps the OR over all lamps.
							Arrays.fill(lampInvolved, false);
							int lampSettingsRed = 0;
							// Reads the same key as lampBits, so one stored word supplies both the
							// group bits tested below and the type byte.
							if ((lampSettingsRed = BroadcastModuleControlFragment.lampSettings
									.getInt2("LAMP_"
											+ ModuleControlActivity.moduleMacAddress + "_" + i)) > 0) {
								// the second byte holds the lamp type
								switch (lampSettingsRed >> 8 & 0xFF) {
								case 255: {
									lampInvolved[2] = true;
									break;
								}
								case 6: {
									lampInvolved[0] = true;
									break;
								}
								case 8: {
									lampInvolved[1] = true;
									break;
								}
								}
							}
							// Each pass isolates one bit with mask and compares it with
							// BitOps.powerOfTwo(k); on a match, group k receives the current
							// lamp's type flag through addLampBit.
							for (int[] mask = { 1 }; mask[0] < 128; mask[0] <<= 1) {
								if ((lampBits & mask[0]) == BitOps
										.powerOfTwo(0)) {
									addLampBit(lampInvolved, groupsInvolved,
											0);
								} else if ((lampBits & mask[0]) == BitOps
										.powerOfTwo(1)) {
									addLampBit(lampInvolved, groupsInvolved,
											1);
								} else if ((lampBits & mask[0]) == BitOps
										.powerOfTwo(2)) {
									addLampBit(lampInvolved, groupsInvolved,
											2);
								} else if ((lampBits & mask[0]) == BitOps
										.powerOfTwo(3)) {
									addLampBit(lampInvolved, groupsInvolved,
											3);
								} else if ((lampBits & mask[0]) == BitOps
										.powerOfTwo(4)) {
									addLampBit(lampInvolved, groupsInvolved,
											4);
								} else if ((lampBits & mask[0]) == BitOps
										.powerOfTwo(5)) {
									addLampBit(lampInvolved, groupsInvolved,
											5);
								} else if ((lampBits & mask[0]) == BitOps
										.powerOfTwo(6)) {
									addLampBit(lampInvolved, groupsInvolved,
											6);
								} else {
									if ((lampBits & mask[0]) != BitOps
											.powerOfTwo(7)) {
										// When no k matches, continue moves on to the next mask,
										// and the shift in the loop header still runs.
										continue;
									}
									addLampBit(lampInvolved, groupsInvolved,
											7);
								}
							}
						}
					}
					// Every group flagged by at least one lamp gets the same scaled dimming under
					// its LAMP_DIM_GROUP key. Unflagged groups keep their earlier stored value.
					for (byte j = 0; j < groupsInvolved.length; ++j) {
						if (groupsInvolved[j] > 0) {
							BroadcastModuleControlFragment.lampSettings
									.putInt("LAMP_DIM_GROUP"
											+ ModuleControlActivity.moduleMacAddress + "_"
											+ j, (int) (BroadcastModuleControlFragment.broadcastItem
											.getDimming() * 2.5));
						}
					}
				}
			}
		}
	}

	// marks the group with the flag of the lamp type found (RGB, tunable white, plain)
	private static void addLampBit(final boolean[] lampTypes,
			final byte[] groupsInvolved, final int group) {
		// Only the highest-precedence type sets a flag: with lampTypes {true, true, false} the
		// group gets 0x2 alone, not 0x3. Flags from different lamps combine by OR, so a group
		// holding a plain lamp and an RGB lamp ends at 0x5.
		if (lampTypes[2]) {
			groupsInvolved[group] |= 0x4;
		} else if (lampTypes[1]) {
			groupsInvolved[group] |= 0x2;
		} else if (lampTypes[0]) {
			groupsInvolved[group] |= 0x1;
		}
	}

	/**
	 * Runs in a fixed order: fill the lookup table, clear dimPending, check the associated count,
	 * scan slot types, then build the broadcastItem subtype that matches the strongest type found.
	 */
	private void initBroadcastItem() {
		try {
			// brightness lookup built from two linear ramps
			double p = 114.0;
			// Worked values: index 0 is 114, index 1 is (int) 112.57 = 112, and index 79 is (int)
			// 1.03 = 1. The second ramp restarts at 255 for index 80 and falls to (int) 154.08 =
			// 154 at index 254.
			for (int i = 0; i < 80; ++i) {
				this.brightnessTable[i] = (int) p;
				p -= 1.43;
			}
			p = 255.0;
			for (int j = 80; j < 255; ++j) {
				this.brightnessTable[j] = (int) p;
				p -= 0.58;
			}
			// Each new view starts with nothing pending, so syncLampDimming stores nothing until a
			// change sets the flag again.
			BroadcastModuleControlFragment.dimPending = false;
			final int associatedCount = (byte) BroadcastModuleControlFragment.lampSettings
					.getInt2("LAMP_ASSOCIATED_" + ModuleControlActivity.moduleMacAddress);
			// Below 64 after the byte cast, which includes stored values above 127 that wrap to
			// negative, the plain fallback model with dimming 0 is used.
			if (associatedCount >= 64) {
				final boolean[] lampTypes = new boolean[3];
				// Scans slots 0 to 62 no matter what the count is. Type 255 sets b to 64 so the
				// loop ends at once, while types 6 and 8 only set flags and the scan goes on.
				for (byte b = 0; b < 63; ++b) {
					final int lampSettingsRed = BroadcastModuleControlFragment.lampSettings
							.getInt2("LAMP_" + ModuleControlActivity.moduleMacAddress + "_"
									+ b);
					if (lampSettingsRed > 0) {
						switch (lampSettingsRed >> 8 & 0xFF) {
						case 255: {
							lampTypes[2] = true;
							b = 64;
							break;
						}
						case 6: {
							lampTypes[0] = true;
							break;
						}
						case 8: {
							lampTypes[1] = true;
							break;
						}
						}
					}
				}
				// Six x/y pairs, one per preset, filled only in the RGB branch. onActivityResult
				// writes the same keys using preset index plus one.
				final int[] xValues = new int[6];
				final int[] yValues = new int[6];
				// Both stored values feed every constructor below that takes them, so each model
				// type starts from the same saved dimming.
				final int broadcastDimming = BroadcastModuleControlFragment.lampSettings
						.getInt2("LAMP_DIM_BROADCAST"
								+ ModuleControlActivity.moduleMacAddress);
				final int tunableWhite = BroadcastModuleControlFragment.lampSettings
						.getInt2("LAMP_DIM_TW_B_" + ModuleControlActivity.moduleMacAddress);
				// Type precedence is index 2, then 1, then 0. If no slot has a known type,
				// broadcastItem is set to null and bindItem hides the panel.
				if (lampTypes[2]) {
					// Key number n, from 1 to 6, fills array slot n - 1.
					xValues[0] = BroadcastModuleControlFragment.lampSettings
							.getInt2("LAMP_DIM_RGB_MSB_1_X_B_"
									+ ModuleControlActivity.moduleMacAddress);
					yValues[0] = BroadcastModuleControlFragment.lampSettings
							.getInt2("LAMP_DIM_RGB_MSB_1_Y_B_"
									+ ModuleControlActivity.moduleMacAddress);
					xValues[1] = BroadcastModuleControlFragment.lampSettings
							.getInt2("LAMP_DIM_RGB_MSB_2_X_B_"
									+ ModuleControlActivity.moduleMacAddress);
					yValues[1] = BroadcastModuleControlFragment.lampSettings
							.getInt2("LAMP_DIM_RGB_MSB_2_Y_B_"
									+ ModuleControlActivity.moduleMacAddress);
					xValues[2] = BroadcastModuleControlFragment.lampSettings
							.getInt2("LAMP_DIM_RGB_MSB_3_X_B_"
									+ ModuleControlActivity.moduleMacAddress);
					yValues[2] = BroadcastModuleControlFragment.lampSettings
							.getInt2("LAMP_DIM_RGB_MSB_3_Y_B_"
									+ ModuleControlActivity.moduleMacAddress);
					xValues[3] = BroadcastModuleControlFragment.lampSettings
							.getInt2("LAMP_DIM_RGB_MSB_4_X_B_"
									+ ModuleControlActivity.moduleMacAddress);
					yValues[3] = BroadcastModuleControlFragment.lampSettings
							.getInt2("LAMP_DIM_RGB_MSB_4_Y_B_"
									+ ModuleControlActivity.moduleMacAddress);
					xValues[4] = BroadcastModuleControlFragment.lampSettings
							.getInt2("LAMP_DIM_RGB_MSB_5_X_B_"
									+ ModuleControlActivity.moduleMacAddress);
					yValues[4] = BroadcastModuleControlFragment.lampSettings
							.getInt2("LAMP_DIM_RGB_MSB_5_Y_B_"
									+ ModuleControlActivity.moduleMacAddress);
					xValues[5] = BroadcastModuleControlFragment.lampSettings
							.getInt2("LAMP_DIM_RGB_MSB_6_X_B_"
									+ ModuleControlActivity.moduleMacAddress);
					yValues[5] = BroadcastModuleControlFragment.lampSettings
							.getInt2("LAMP_DIM_RGB_MSB_6_Y_B_"
									+ ModuleControlActivity.moduleMacAddress);
					BroadcastModuleControlFragment.broadcastItem = new TunableWhiteRGBSceneLightModel(
							"MAC X", "Pinna X", "X", "Broadcast", broadcastDimming, false,
							tunableWhite, 0, new BroadcastValueList(this, xValues),
							new BroadcastColorList(this, yValues));
				} else if (lampTypes[1]) {
					BroadcastModuleControlFragment.broadcastItem = new TunableWhiteLightModel(
							"MAC X", "Pinna X", "X", "Broadcast", broadcastDimming, false,
							0);
				} else if (lampTypes[0]) {
					BroadcastModuleControlFragment.broadcastItem = new PlainLightModel(
							"MAC X", "Pinna X", "X", "Broadcast", broadcastDimming, false);
				} else {
					BroadcastModuleControlFragment.broadcastItem = null;
				}
			} else {
				// The fallback always exists, so bindItem shows the panel whenever the associated
				// count is below 64.
				BroadcastModuleControlFragment.broadcastItem = new PlainLightModel(
						"MAC_0", "Pinna X", "X", "Broadcast", 0, false);
			}
		} catch (Exception ex) {
			// Any exception from the reads is only logged. If it happens before an assignment,
			// broadcastItem keeps whatever an earlier run stored, because the field is static.
			AppUtils.logMessage(this.getClass().getSimpleName(), "onBackPressed");
		}
	}

	/**
	 * Reads the six preset entries in key order 1 to 6, so memoIcons[p] belongs to preset p + 1.
	 */
	private void loadMemoIcons() {
		this.memoIcons = new String[] {
				BroadcastModuleControlFragment.lampSettings
						.getString2("MEMO_LAMP_ICON_1_B_"
								+ ModuleControlActivity.moduleMacAddress),
				BroadcastModuleControlFragment.lampSettings
						.getString2("MEMO_LAMP_ICON_2_B_"
								+ ModuleControlActivity.moduleMacAddress),
				BroadcastModuleControlFragment.lampSettings
						.getString2("MEMO_LAMP_ICON_3_B_"
								+ ModuleControlActivity.moduleMacAddress),
				BroadcastModuleControlFragment.lampSettings
						.getString2("MEMO_LAMP_ICON_4_B_"
								+ ModuleControlActivity.moduleMacAddress),
				BroadcastModuleControlFragment.lampSettings
						.getString2("MEMO_LAMP_ICON_5_B_"
								+ ModuleControlActivity.moduleMacAddress),
				BroadcastModuleControlFragment.lampSettings
						.getString2("MEMO_LAMP_ICON_6_B_"
								+ ModuleControlActivity.moduleMacAddress) };
		this.negativeIcons = new String[] { "", "", "", "", "", "" };
		// The first keyword found in an entry picks its negative asset. Any other entry, such as a
		// stored color number, is copied unchanged, so setPresetIcon can index both arrays by the
		// same position.
		for (byte b = 0; b < 6; ++b) {
			if (this.memoIcons[b].contains("preset_bread")) {
				this.negativeIcons[b] = "module_control/module_control_icon_preset_bread_negative.png";
			} else if (this.memoIcons[b].contains("preset_cake")) {
				this.negativeIcons[b] = "module_control/module_control_icon_preset_cake_negative.png";
			} else if (this.memoIcons[b].contains("preset_cheese")) {
				this.negativeIcons[b] = "module_control/module_control_icon_preset_cheese_negative.png";
			} else if (this.memoIcons[b].contains("preset_fish")) {
				this.negativeIcons[b] = "module_control/module_control_icon_preset_fish_negative.png";
			} else if (this.memoIcons[b].contains("preset_fruit")) {
				this.negativeIcons[b] = "module_control/module_control_icon_preset_fruit_negative.png";
			} else if (this.memoIcons[b].contains("preset_ice")) {
				this.negativeIcons[b] = "module_control/module_control_icon_preset_ice_negative.png";
			} else {
				this.negativeIcons[b] = this.memoIcons[b];
			}
		}
	}

	/**
	 * Must run after setupView sets the panel width, since the seek bar is sized to half of it.
	 * The title is cleared here and later filled with the room by bindItem.
	 */
	private void setupHeader() {
		final TextView textView1 = (TextView) this.panelLayout
				.findViewById(R.id.light_control_item_module_control_header_text_view_1);
		final SeekBar seekBar = (SeekBar) this.panelLayout
				.findViewById(R.id.light_control_item_module_control_header_seek_bar);
		final TextView textView2 = (TextView) this.panelLayout
				.findViewById(R.id.light_control_item_module_control_header_text_view_2);
		final ImageView imageView = (ImageView) this.panelLayout
				.findViewById(R.id.light_control_item_module_control_header_image_view);
		textView1.setText(null);
		// -1 is opaque white as an ARGB int. The size is 18 divided by the density scale, so a
		// scale of 2.0 gives 9.
		textView1.setTextColor(-1);
		textView1.setTextSize(18.0f / LayoutUtils
				.getDensityScale(HomePageActivity.appContext));
		seekBar.getLayoutParams().width = (int) (this.panelLayout
				.getLayoutParams().width * 0.5);
		seekBar.setThumb(this.getResources().getDrawable(R.drawable.custom_seek_bar_thumb));
		// The listener receives textView2, the header label that bindItem fills with the dimming
		// percentage.
		seekBar.setOnSeekBarChangeListener(new BroadcastBrightnessSeekListener(
				this, textView2));
		textView2.setTextColor(-1);
		textView2.setTextSize(18.0f / LayoutUtils
				.getDensityScale(HomePageActivity.appContext));
	}

	private void setupButtons() {
		final SeekBar seekBar = (SeekBar) this.panelLayout
				.findViewById(R.id.light_control_item_module_control_body_seek_bar);
		final TextView textView1 = (TextView) this.panelLayout
				.findViewById(R.id.light_control_item_module_control_body_text_view_1);
		final TextView textView2 = (TextView) this.panelLayout
				.findViewById(R.id.light_control_item_module_control_body_text_view_2);
		final TextView textView3 = (TextView) this.panelLayout
				.findViewById(R.id.light_control_item_module_control_body_text_view_3);
		seekBar.getLayoutParams().width = (int) (this.panelLayout
				.getLayoutParams().width * 0.5);
		seekBar.setThumb(this.getResources().getDrawable(R.drawable.custom_seek_bar_thumb));
		seekBar
				.setOnSeekBarChangeListener(new BroadcastTemperatureSeekListener(
						this, textView1));
		textView1.setTextColor(-1);
		textView1
				.setTextSize(18.0f / LayoutUtils
						.getDensityScale(HomePageActivity.appContext));
		// Initial label only: bindItem replaces it with the dynamic white percentage whenever a
		// model is bound.
		textView1.setText("2700k");
		textView2.setTextColor(-1);
		textView2
				.setTextSize(14.0f / LayoutUtils
						.getDensityScale(HomePageActivity.appContext));
		textView2
				.setText(this
						.getString(R.string.light_control_activity_module_control_fragment_module_control_min_tunable));
		textView3.setTextColor(-1);
		textView3
				.setTextSize(14.0f / LayoutUtils
						.getDensityScale(HomePageActivity.appContext));
		textView3
				.setText(this
						.getString(R.string.light_control_activity_module_control_fragment_module_control_max_tunable));
		final LinearLayout layoutPreset = (LinearLayout) this.panelLayout
				.findViewById(R.id.light_control_item_module_control_body_layout_preset);
		layoutPreset.getLayoutParams().width = (int) (this.panelLayout
				.getLayoutParams().width * 0.5);
		String[] presetIcons;
		// This test compares the raw stored value with zero, unlike the byte-cast check against 64
		// in initBroadcastItem. Otherwise the six default assets are used.
		if (BroadcastModuleControlFragment.lampSettings
				.getInt2("LAMP_ASSOCIATED_" + ModuleControlActivity.moduleMacAddress) > 0) {
			final PreferencesStore lampSettings = BroadcastModuleControlFragment.lampSettings;
			presetIcons = new String[] {
					lampSettings.getString2("MEMO_LAMP_ICON_1_B_"
							+ ModuleControlActivity.moduleMacAddress),
					lampSettings.getString2("MEMO_LAMP_ICON_2_B_"
							+ ModuleControlActivity.moduleMacAddress),
					lampSettings.getString2("MEMO_LAMP_ICON_3_B_"
							+ ModuleControlActivity.moduleMacAddress),
					lampSettings.getString2("MEMO_LAMP_ICON_4_B_"
							+ ModuleControlActivity.moduleMacAddress),
					lampSettings.getString2("MEMO_LAMP_ICON_5_B_"
							+ ModuleControlActivity.moduleMacAddress),
					lampSettings.getString2("MEMO_LAMP_ICON_6_B_"
							+ ModuleControlActivity.moduleMacAddress) };
		} else {
			presetIcons = new String[] {
					"module_control/module_control_icon_preset_bread.png",
					"module_control/module_control_icon_preset_cake.png",
					"module_control/module_control_icon_preset_cheese.png",
					"module_control/module_control_icon_preset_fish.png",
					"module_control/module_control_icon_preset_fruit.png",
					"module_control/module_control_icon_preset_ice.png" };
		}
		// index counts cells row by row: each row is a LinearLayout of RelativeLayout cells whose
		// first child is the ImageView. With six entries, the grid may hold at most six cells.
		int index = 0;
		for (int i = 0; i < layoutPreset.getChildCount(); ++i) {
			for (int j = 0; j < ((LinearLayout) layoutPreset.getChildAt(i))
					.getChildCount(); ++j) {
				final ImageView imageView = (ImageView) ((RelativeLayout) ((LinearLayout) layoutPreset
						.getChildAt(i)).getChildAt(j)).getChildAt(0);
				// Asset paths contain "module_control/". Any other entry must parse with
				// Integer.valueOf, or a NumberFormatException is thrown.
				if (presetIcons[index].contains("module_control/")) {
					LayoutUtils.setImageAssetScaled(imageView, presetIcons[index], 0.35,
							LayoutUtils.getDensityScale(this.getActivity()),
							R.drawable.icon_launcher);
				} else {
					// a non-asset entry holds a stored color value
					LayoutUtils
							.setImageAssetScaled(
									imageView,
									"module_control/module_control_icon_preset_bread.png",
									0.35, LayoutUtils
											.getDensityScale(this.getActivity()),
									R.drawable.icon_launcher);
					// setPresetColor then clears the image just set and paints the cell with the
					// stored color.
					this.setPresetColor(this.panelLayout, index, Integer
							.valueOf(presetIcons[index]));
				}
				// Listeners get the flat cell index, the same numbering onActivityResult receives
				// back as presetIndex.
				imageView
						.setOnClickListener(new BroadcastColorClickListener(
								this, index));
				imageView
						.setOnLongClickListener(new BroadcastLongClickListener(
								this, index));
				++index;
			}
		}
	}

	/**
	 * panelLayout must be assigned and its panels set up first, because every later step looks its
	 * views up through it.
	 */
	private void setupView(final View view) {
		(this.panelLayout = (ExpandablePanelLayout) view
				.findViewById(R.id.light_control_fragment_broadcast_module_control_item))
				.setupPanels();
		this.panelLayout
				.setBackgroundResource(R.drawable.background_transparent_border_white);
		// The width is set before setupHeader and setupButtons, which size their seek bars and
		// preset row to half of it.
		this.panelLayout.getLayoutParams().width = (int) (0.85 * LayoutUtils
				.getDensityScale(this.getActivity()));
		this.setupHeader();
		// Fills memoIcons and negativeIcons, which refreshPresetIcons and setPresetIcon read
		// later.
		this.loadMemoIcons();
		this.setupButtons();
	}

	/**
	 * Redraws every cell in its normal form from memoIcons. The position is computed as i * 3 + j,
	 * which matches the running index used elsewhere only when every row holds three cells; for
	 * example, row 1, cell 2 gives 5.
	 */
	private void refreshPresetIcons(final ExpandablePanelLayout expandablePanelLayout) {
		final LinearLayout linearLayout = (LinearLayout) expandablePanelLayout
				.findViewById(R.id.light_control_item_module_control_body_layout_preset);
		for (int i = 0; i < linearLayout.getChildCount(); ++i) {
			for (int j = 0; j < ((LinearLayout) linearLayout.getChildAt(i))
					.getChildCount(); ++j) {
				final ImageView imageView = (ImageView) ((RelativeLayout) ((LinearLayout) linearLayout
						.getChildAt(i)).getChildAt(j)).getChildAt(0);
				if (this.memoIcons[i * 3 + j].contains("module_control/")) {
					LayoutUtils.setImageAsset(imageView, this.memoIcons[i * 3
							+ j]);
				} else {
					this.setPresetColor(this.panelLayout, i * 3 + j, Integer
							.valueOf(this.memoIcons[i * 3 + j]));
				}
			}
		}
	}

	/**
	 * Resets all cells, then shows negativeIcons[position] on the chosen cell when its entry is an
	 * asset. A color entry only gets its color reapplied, so only icon presets show a highlight.
	 */
	void setPresetIcon(final ExpandablePanelLayout panelLayout, final int position) {
		final LinearLayout linearLayout = (LinearLayout) panelLayout
				.findViewById(R.id.light_control_item_module_control_body_layout_preset);
		this.refreshPresetIcons(this.panelLayout);
		int index = 0;
		for (int i = 0; i < linearLayout.getChildCount(); ++i) {
			for (int j = 0; j < ((LinearLayout) linearLayout.getChildAt(i))
					.getChildCount(); ++j) {
				if (index == position) {
					final ImageView imageView = (ImageView) ((RelativeLayout) ((LinearLayout) linearLayout
							.getChildAt(i)).getChildAt(j)).getChildAt(0);
					if (this.memoIcons[i * 3 + j].contains("module_control/")) {
						LayoutUtils.setImageAsset(imageView, this.negativeIcons[position]);
					} else {
						this.setPresetColor(this.panelLayout, position, Integer
								.valueOf(this.memoIcons[i * 3 + j]));
					}
				}
				++index;
			}
		}
	}

	/**
	 * Background 0 is transparent and removes any color left by setPresetColor before the asset is
	 * drawn. The two setters undo each other's state on the same cell.
	 */
	private void setPresetImage(final ExpandablePanelLayout expandablePanelLayout,
			final int position, final String assetPath) {
		final LinearLayout linearLayout = (LinearLayout) expandablePanelLayout
				.findViewById(R.id.light_control_item_module_control_body_layout_preset);
		int index = 0;
		for (int i = 0; i < linearLayout.getChildCount(); ++i) {
			for (int j = 0; j < ((LinearLayout) linearLayout.getChildAt(i))
					.getChildCount(); ++j) {
				if (index == position) {
					final ImageView imageView = (ImageView) ((RelativeLayout) ((LinearLayout) linearLayout
							.getChildAt(i)).getChildAt(j)).getChildAt(0);
					imageView.setBackgroundColor(0);
					LayoutUtils.setImageAsset(imageView, assetPath);
				}
				++index;
			}
		}
	}

	private void setPresetColor(final ExpandablePanelLayout expandablePanelLayout,
			final int position, final int backgroundColor) {
		final LinearLayout linearLayout = (LinearLayout) expandablePanelLayout
				.findViewById(R.id.light_control_item_module_control_body_layout_preset);
		int index = 0;
		for (int i = 0; i < linearLayout.getChildCount(); ++i) {
			for (int j = 0; j < ((LinearLayout) linearLayout.getChildAt(i))
					.getChildCount(); ++j) {
				if (index == position) {
					final ImageView imageView = (ImageView) ((RelativeLayout) ((LinearLayout) linearLayout
							.getChildAt(i)).getChildAt(j)).getChildAt(0);
					// Resource 0 clears the drawable so the background color shows through.
					imageView.setImageResource(0);
					imageView.setBackgroundColor(backgroundColor);
				}
				++index;
			}
		}
	}

	/**
	 * With a null model the panel is set GONE (8). Otherwise the header is filled, the model is
	 * attached as the panel tag, and sections are shown according to the model's type.
	 */
	private void bindItem(final ExpandablePanelLayout panelLayout, final LightModel model) {
		final TextView textView = (TextView) panelLayout
				.findViewById(R.id.light_control_item_module_control_header_text_view_1);
		final SeekBar seekBar = (SeekBar) panelLayout
				.findViewById(R.id.light_control_item_module_control_header_seek_bar);
		final SeekBar seekBar2 = (SeekBar) panelLayout
				.findViewById(R.id.light_control_item_module_control_body_seek_bar);
		final TextView textView2 = (TextView) panelLayout
				.findViewById(R.id.light_control_item_module_control_header_text_view_2);
		final TextView textView3 = (TextView) panelLayout
				.findViewById(R.id.light_control_item_module_control_body_text_view_1);
		final ImageView imageView = (ImageView) panelLayout
				.findViewById(R.id.light_control_item_module_control_header_image_view);
		final ViewGroup viewGroup = (ViewGroup) panelLayout
				.findViewById(R.id.light_control_item_module_control_body_layout_tunable_white);
		final ViewGroup viewGroup2 = (ViewGroup) panelLayout
				.findViewById(R.id.light_control_item_module_control_body_layout_preset);
		if (model == null) {
			panelLayout.setVisibility(8);
		} else {
			panelLayout.setVisibility(0);
			textView.setText(model.getRoom());
			// Both labels show the raw value with a percent sign, so dimming 40 shows "40%".
			// dynamicWhite stays 0 for models that are not TunableWhiteLightModel.
			seekBar.setProgress(model.getDimming());
			int dynamicWhite = 0;
			if (model instanceof TunableWhiteLightModel) {
				dynamicWhite = ((TunableWhiteLightModel) model)
						.getDynamicWhite();
			}
			seekBar2.setProgress(dynamicWhite);
			textView2.setText(model.getDimming() + "%");
			textView3.setText(dynamicWhite + "%");
			panelLayout.setTag(model);
			seekBar.setThumb(this.getResources().getDrawable(
					R.drawable.custom_seek_bar_thumb));
			seekBar2.setThumb(this.getResources().getDrawable(
					R.drawable.custom_seek_bar_thumb));
			// Everything is hidden first so that rebinding with a simpler model drops sections
			// left over from an earlier type. The body is then shown for tunable white, and the
			// preset row only for TunableWhiteRGBLightModel.
			panelLayout.getBody().setVisibility(8);
			viewGroup.setVisibility(8);
			viewGroup2.setVisibility(8);
			if (model instanceof TunableWhiteLightModel) {
				panelLayout.getBody().setVisibility(0);
				viewGroup.setVisibility(0);
			}
			if (model instanceof TunableWhiteRGBLightModel) {
				panelLayout.getBody().setVisibility(0);
				viewGroup.setVisibility(0);
				viewGroup2.setVisibility(0);
			}
			// Only tunable white models get an arrow that flips on expand and collapse. Other
			// types get no icon and null callbacks.
			if (model instanceof TunableWhiteLightModel) {
				imageView
						.setImageResource(R.drawable.module_control_icon_arrow_bottom);
				panelLayout
						.setOnExpand(new BroadcastArrowTopRunnable(
								this, imageView));
				panelLayout
						.setOnCollapse(new BroadcastArrowBottomRunnable(
								this, imageView));
			} else {
				imageView.setImageResource(0);
				panelLayout.setOnExpand(null);
				panelLayout.setOnCollapse(null);
			}
			// Every bind leaves the panel collapsed.
			panelLayout.setExpanded(false);
		}
	}

	/**
	 * Picks the store from ModuleControlActivity first, then SceneListActivity. The next steps
	 * must run in this order, because bindItem needs panelLayout from setupView and broadcastItem
	 * from initBroadcastItem.
	 */
	@Override
	public View onCreateView(final LayoutInflater layoutInflater,
			final ViewGroup viewGroup, final Bundle bundle) {
		final View view = layoutInflater.inflate(
				R.layout.light_control_fragment_broadcast_module_control,
				viewGroup, false);
		view.setBackgroundResource(0);
		if (ModuleControlActivity.preferences != null) {
			BroadcastModuleControlFragment.lampSettings = ModuleControlActivity.preferences;
		} else if (SceneListActivity.appController != null) {
			BroadcastModuleControlFragment.lampSettings = SceneListActivity.appController;
		} else {
			BroadcastModuleControlFragment.lampSettings = null;
		}
		this.initBroadcastItem();
		this.setupView(view);
		this.bindItem(this.panelLayout, BroadcastModuleControlFragment.broadcastItem);
		return view;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		// -1 is Activity.RESULT_OK, and request code 0 is the only one handled. The intent must
		// carry a TunableWhiteRGBLightModel under "itemModel", or the cast fails.
		if (requestCode == 0 && resultCode == -1) {
			final TunableWhiteRGBLightModel tunableWhiteRGBLightModel = (TunableWhiteRGBLightModel) intent
					.getSerializableExtra("itemModel");
			// presetIndex is 0-based and keys use presetIndex + 1, so index 2 writes
			// MEMO_LAMP_ICON_3_B_ followed by the module address.
			final int presetIndex = intent.getIntExtra("previusImage", 0);
			final int imageIndex = intent.getIntExtra("imageIndex", 0);
			final String imageName = intent.getStringExtra("imageIndexString");
			final String negativeImageName = intent
					.getStringExtra("imageNegativeIndexString");
			final int selectedColor = intent.getIntExtra("colorSelected", 0);
			// image index 7 stands for a plain color instead of an icon
			if (imageIndex == 7) {
				// The color is stored as a decimal string, which setupButtons and
				// refreshPresetIcons parse back with Integer.valueOf.
				this.setPresetColor(this.panelLayout, presetIndex, selectedColor);
				BroadcastModuleControlFragment.lampSettings.putString("MEMO_LAMP_ICON_"
						+ (presetIndex + 1) + "_B_" + ModuleControlActivity.moduleMacAddress,
						String.valueOf(selectedColor));
			} else {
				// The cell shows the negative image at once, while the store keeps the normal
				// name; loadMemoIcons maps it back to the negative asset for the highlight.
				this.setPresetImage(this.panelLayout, presetIndex, negativeImageName);
				BroadcastModuleControlFragment.lampSettings.putString("MEMO_LAMP_ICON_"
						+ (presetIndex + 1) + "_B_" + ModuleControlActivity.moduleMacAddress,
						imageName);
			}
			// Stored under the same keys initBroadcastItem reads for the RGB scene model's six x/y
			// pairs.
			BroadcastModuleControlFragment.lampSettings.putInt("LAMP_DIM_RGB_MSB_"
					+ (presetIndex + 1) + "_X_B_" + ModuleControlActivity.moduleMacAddress,
					tunableWhiteRGBLightModel.getColorXValue());
			BroadcastModuleControlFragment.lampSettings.putInt("LAMP_DIM_RGB_MSB_"
					+ (presetIndex + 1) + "_Y_B_" + ModuleControlActivity.moduleMacAddress,
					tunableWhiteRGBLightModel.getColorYValue());
			// Reloading must come before setPresetIcon, which reads memoIcons and negativeIcons
			// for the highlight.
			this.loadMemoIcons();
			this.setPresetIcon(this.panelLayout, presetIndex);
		}
	}

}
