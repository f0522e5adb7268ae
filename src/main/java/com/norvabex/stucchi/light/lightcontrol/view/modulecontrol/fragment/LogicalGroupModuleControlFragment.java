/*
 * onCreateView takes the preference store from ModuleControlActivity, builds logicalGroups and
 * groupPages from stored keys, and wires four fixed panels once; loadPresetIcons then binds those
 * panels to one page. Preset icons live in two per-instance arrays that showGroup fills and
 * highlightPreset draws. Commands go out through static DimmingController fields, which
 * startService creates and starts and stopService stops and clears, so setLevel needs startService
 * to have run first. The groups, panels and controllers are static and therefore shared by every
 * instance, so whichever instance runs onCreateView last owns them.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.support.v4.app.Fragment;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aagLightapp.PreferencesStore;
import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.flowlayout.ExpandablePanelLayout;
import com.norvabex.stucchi.homepage.activity.HomePageActivity;
import com.norvabex.stucchi.homepage.activity.ModuleControlActivity;
import com.norvabex.stucchi.light.lightcontrol.view.item.PlainLightModel;
import com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteLightModel;
import com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteRGBLightModel;
import com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteRGBSceneLightModel;
import com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem;
import com.norvabex.stucchi.service.connection.DimmingController;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the logical groups of one module four per page in expandable panels. The header dims a
 * whole group, the body sets its tunable white and colour presets.
 */
public class LogicalGroupModuleControlFragment extends Fragment {

    /**
     * Set from ModuleControlActivity.preferences in onCreateView; loadGroups, showGroup and
     * onActivityResult read it, so they work only after onCreateView has run.
     */
    static PreferencesStore lampSettings;

    /**
     * Raw list of LogicalGroupItem, rebuilt by every loadGroups call.
     */
    static List logicalGroups;
    /**
     * Pages of up to four groups each, as subList views of the logicalGroups list built in the
     * same loadGroups call.
     */
    List groupPages;

    static DimmingController lampService;
    /**
     * setLevel sends its commands through commandSender; lampService is started and stopped
     * together with it.
     */
    static DimmingController commandSender;

    /**
     * -1 means nothing is selected; startService resets both fields to -1.
     */
    static int selectedGroupIndex = -1;
    static int selectedPresetIndex = -1;

    /**
     * The four panels from the layout, in column order 0 to 3; static, so loadPresetIcons can
     * reach them through any instance.
     */
    private static List<ExpandablePanelLayout> expandablePanels;
    private LogicalGroupPageNavigator pageNavigator;
    private static final int COLUMNS_NUMBER = 4;

    /**
     * Default asset for each of the six preset slots, in slot order; showGroup falls back to these
     * when a slot has no stored icon.
     */
    private static final String[] PRESET_ICONS = new String[] {
            "module_control/module_control_icon_preset_bread.png",
            "module_control/module_control_icon_preset_cake.png",
            "module_control/module_control_icon_preset_cheese.png",
            "module_control/module_control_icon_preset_fish.png",
            "module_control/module_control_icon_preset_fruit.png",
            "module_control/module_control_icon_preset_ice.png"
    };

    /**
     * Cloned, so changing one instance's paths never alters PRESET_ICONS.
     */
    String[] presetIconPaths = PRESET_ICONS.clone();
    /**
     * Starts with the plain paths; showGroup replaces them with the _negative variants.
     */
    private String[] presetIconNegativePaths = PRESET_ICONS.clone();

    public static void startService() {
        // Each controller is created only when its field is null, but start() runs on every call,
        // including on controllers already running.
        if (lampService == null) {
            lampService = new DimmingController(HomePageActivity.appContext);
        }
        if (commandSender == null) {
            commandSender = new DimmingController(HomePageActivity.appContext);
        }
        lampService.start();
        commandSender.start();
        selectedGroupIndex = -1;
        selectedPresetIndex = -1;
    }

    public static void stopService() {
        if (lampService != null) {
            lampService.stop();
            // Clearing the field makes the next startService build a fresh controller.
            lampService = null;
        }
        if (commandSender != null) {
            commandSender.stop();
            commandSender = null;
        }
    }

    /**
     * Rebuilds logicalGroups and groupPages for the module whose MAC address ModuleControlActivity
     * holds.
     */
    private void loadGroups() {
        logicalGroups = new ArrayList();
        String mac = ModuleControlActivity.moduleMacAddress;
        int count = lampSettings.getInt2("LAMP_VIRTUAL_GROUP_" + mac);
        // Only the groups kept receive an id, so the id can differ from the stored slot j: with
        // slots 0 and 2 named and slot 1 empty, the ids are 0 and 1.
        byte id = 0;
        for (int j = 0; j < count; j++) {
            String name = lampSettings.getString2("LAMP_VIRTUAL_NAME_" + mac + j);
            if (name.equals("")) {
                continue;
            }
            LogicalGroupItem group = new LogicalGroupItem(id, name, 0, 0, new ZeroDoubleList(this), new ZeroDoubleLogicalList(this), new LogicalGroupList(this));
            int inGroup = lampSettings.getInt2("LAMP_VIRTUAL_IN_GROUP_" + mac + j);
            // Stored dim values are divided by 2.5 for display, the inverse of setLevel's level *
            // 2.5; a stored 200 shows as 80.
            int dim = lampSettings.getInt2("LAMP_VIRTUAL_DIM_VALUE_" + mac + j);
            int dimTW = lampSettings.getInt2("LAMP_DIM_TW_" + mac + "_" + j);
            for (byte k = 0; k < inGroup; k++) {
                byte lamp = (byte) lampSettings.getInt2("LAMP_VIRTUAL_" + mac + j + "_" + k);
                String lightName = getResources().getString(R.string.lamp_light) + " " + lamp;
                int type = lampSettings.getInt2("LAMP_" + mac + "_" + lamp);
                // The lamp type is taken from bits 8 to 15 of the stored int, and a stored value
                // of 0 or less counts as 0. Example: 0x0801 gives 8. Only types 0xFF, 8 and 6 add
                // a model; any other type adds no item for that lamp.
                type = type > 0 ? (type >> 8) & 0xFF : 0;
                if (type == 0xFF) {
                    int[] dimX = new int[6];
                    int[] dimY = new int[6];
                    // Reads six stored X and Y values for this lamp, one pair per preset, with
                    // keys numbered 1 to 6.
                    for (int n = 0; n < 6; n++) {
                        dimX[n] = lampSettings.getInt2("LAMP_DIM_RGB_MSB_" + (n + 1) + "_X_" + mac + "_" + lamp);
                        dimY[n] = lampSettings.getInt2("LAMP_DIM_RGB_MSB_" + (n + 1) + "_Y_" + mac + "_" + lamp);
                    }
                    // The group's dim value is used for every lamp in it; no per-lamp value is
                    // read.
                    group.getItems().add(new TunableWhiteRGBSceneLightModel("MAC_X", "MULTI", "" + lamp, lightName, (int) (dim / 2.5), false, 0, 0, new ColorValueList(this, dimX), new ColorValueBackupList(this, dimY)));
                } else if (type == 8) {
                    group.getItems().add(new TunableWhiteLightModel("MAC_X", "TW", "" + lamp, lightName, (int) (dim / 2.5), false, (int) (dimTW / 2.5)));
                } else if (type == 6) {
                    group.getItems().add(new PlainLightModel("MAC_X", "NORMAL", "" + lamp, lightName, (int) (dim / 2.5), false));
                }
            }
            group.setBrightness((int) (dim / 2.5));
            // The group's order field carries the tunable white value that bindPanel shows on the
            // body seek bar.
            group.setOrder((int) (dimTW / 2.5));
            logicalGroups.add(group);
            id++;
        }

        groupPages = new ArrayList();
        // Example: 9 groups give pages of 4, 4 and 1; with no groups, the page list stays empty.
        for (int i = 0; i < logicalGroups.size(); i += COLUMNS_NUMBER) {
            groupPages.add(logicalGroups.subList(i, Math.min(i + COLUMNS_NUMBER, logicalGroups.size())));
        }
    }

    private void initPanels(final View v) {
        expandablePanels = new ArrayList<>();
        // Each panel's position in the list, 0 to 3, is the column that loadPresetIcons fills.
        expandablePanels.add((ExpandablePanelLayout) v.findViewById(R.id.light_control_fragment_single_module_control_item_1));
        expandablePanels.add((ExpandablePanelLayout) v.findViewById(R.id.light_control_fragment_single_module_control_item_2));
        expandablePanels.add((ExpandablePanelLayout) v.findViewById(R.id.light_control_fragment_single_module_control_item_3));
        expandablePanels.add((ExpandablePanelLayout) v.findViewById(R.id.light_control_fragment_single_module_control_item_4));
        for (final ExpandablePanelLayout panel : expandablePanels) {
            panel.setupPanels();
            panel.setBackgroundResource(R.drawable.background_transparent_border_white);
            setupPanel(panel);
        }
    }

    private void setupPanel(final ExpandablePanelLayout panel) {
        final TextView headerLabel = (TextView) panel.findViewById(R.id.light_control_item_module_control_header_text_view_1);
        final SeekBar brightnessSeekBar = (SeekBar) panel.findViewById(R.id.light_control_item_module_control_header_seek_bar);
        final TextView headerPercent = (TextView) panel.findViewById(R.id.light_control_item_module_control_header_text_view_2);
        final SeekBar temperatureSeekBar = (SeekBar) panel.findViewById(R.id.light_control_item_module_control_body_seek_bar);
        final TextView temperaturePercent = (TextView) panel.findViewById(R.id.light_control_item_module_control_body_text_view_1);
        final TextView temperatureMin = (TextView) panel.findViewById(R.id.light_control_item_module_control_body_text_view_2);
        final TextView temperatureMax = (TextView) panel.findViewById(R.id.light_control_item_module_control_body_text_view_3);

        headerLabel.setTextColor(Color.WHITE);
        headerLabel.setTextSize(18f / LayoutUtils.getDensityScale(HomePageActivity.appContext));
        // The header label and the brightness bar get listeners that receive this panel and both
        // header text views.
        headerLabel.setOnClickListener(new LogicalGroupToggleListener(this, panel, headerLabel, headerPercent));
        headerPercent.setTextColor(Color.WHITE);
        headerPercent.setTextSize(18f / LayoutUtils.getDensityScale(HomePageActivity.appContext));
        brightnessSeekBar.setThumb(getResources().getDrawable(R.drawable.custom_seek_bar_thumb));
        brightnessSeekBar.setOnSeekBarChangeListener(new LogicalGroupSeekBarListener(this, panel, headerLabel, headerPercent));

        temperaturePercent.setTextColor(Color.WHITE);
        temperaturePercent.setTextSize(18f / LayoutUtils.getDensityScale(HomePageActivity.appContext));
        temperatureMin.setTextColor(Color.WHITE);
        temperatureMin.setText(getString(R.string.light_control_activity_module_control_fragment_module_control_min_tunable));
        temperatureMax.setTextColor(Color.WHITE);
        temperatureMax.setText(getString(R.string.light_control_activity_module_control_fragment_module_control_max_tunable));
        temperatureSeekBar.setThumb(getResources().getDrawable(R.drawable.custom_seek_bar_thumb));
        temperatureSeekBar.setOnSeekBarChangeListener(new LogicalGroupTemperatureSeekListener(this, panel, temperaturePercent));

        final LinearLayout presetLayout = (LinearLayout) panel.findViewById(R.id.light_control_item_module_control_body_layout_preset);
        // Cells are numbered row by row, and that number picks the icon and is passed to both
        // listeners. The layout may hold at most six cells, or presetIconPaths overruns.
        // presetCell maps a number back with /3 and %3, so each row must hold three cells.
        int cellCount = 0;
        for (int row = 0; row < presetLayout.getChildCount(); row++) {
            for (int col = 0; col < ((LinearLayout) presetLayout.getChildAt(row)).getChildCount(); col++) {
                final ImageView cell = (ImageView) ((RelativeLayout) ((LinearLayout) presetLayout.getChildAt(row)).getChildAt(col)).getChildAt(0);
                // Unless showGroup has already run on this instance, presetIconPaths still holds
                // the default icons at this point.
                LayoutUtils.setImageAsset(cell, presetIconPaths[cellCount]);
                cell.setOnClickListener(new LogicalGroupPresetClickListener(this, panel, cellCount));
                // The long-click listener receives the array itself, so it sees the changes
                // showGroup later makes in place.
                cell.setOnLongClickListener(new LogicalGroupPresetLongClickListener(this, panel, cellCount, presetIconPaths));
                cellCount++;
            }
        }
    }

    /**
     * Binds the panels to the groups of the given page.
     */
    static void loadPresetIcons(final LogicalGroupModuleControlFragment fragment, final int page) {
        // An empty page list gives no groups, which hides all four panels; a page number beyond
        // the list throws IndexOutOfBoundsException.
        final List groups = fragment.groupPages.isEmpty() ? new ArrayList() : (List) fragment.groupPages.get(page);
        for (int c = 0; c < COLUMNS_NUMBER; c++) {
            // Columns past the page's size get null, which bindPanel turns into a hidden panel;
            // the last page of 9 groups shows one panel.
            fragment.bindPanel(expandablePanels.get(c), c < groups.size() ? (LogicalGroupItem) groups.get(c) : null);
        }
    }

    private void bindPanel(final ExpandablePanelLayout panel, final LogicalGroupItem group) {
        if (group == null) {
            panel.setVisibility(View.GONE);
            return;
        }
        // Every rebind shows the panel, replaces its tag with the group and collapses it.
        panel.setVisibility(View.VISIBLE);
        panel.setTag(group);
        panel.setExpanded(false);

        final TextView headerLabel = (TextView) panel.findViewById(R.id.light_control_item_module_control_header_text_view_1);
        final ImageView headerImage = (ImageView) panel.findViewById(R.id.light_control_item_module_control_header_image_view);
        headerLabel.setText(group.getName());
        // Draws the name at 40% opacity when the group's brightness is 0.
        headerLabel.setAlpha(group.getBrightness() > 0 ? 1.0f : 0.4f);
        ((SeekBar) panel.findViewById(R.id.light_control_item_module_control_header_seek_bar)).setProgress(group.getBrightness());
        ((TextView) panel.findViewById(R.id.light_control_item_module_control_header_text_view_2)).setText(group.getBrightness() + "%");
        ((SeekBar) panel.findViewById(R.id.light_control_item_module_control_body_seek_bar)).setProgress(group.getOrder());
        ((TextView) panel.findViewById(R.id.light_control_item_module_control_body_text_view_1)).setText(group.getOrder() + "%");

        boolean tunable = false;
        // The group counts as tunable if any of its items is a TunableWhiteLightModel, including
        // any subclass of it.
        for (Object item : group.getItems()) {
            tunable |= item instanceof TunableWhiteLightModel;
        }
        panel.findViewById(R.id.light_control_item_module_control_body_layout_tunable_white).setVisibility(tunable ? View.VISIBLE : View.GONE);
        // The preset grid is shown only when group.hasDimmerItems() returns true.
        panel.findViewById(R.id.light_control_item_module_control_body_layout_preset).setVisibility(group.hasDimmerItems() ? View.VISIBLE : View.GONE);
        // Only tunable groups get the arrow and the expand and collapse callbacks; other groups
        // clear them, so a panel reused from a tunable group keeps no old callbacks.
        if (tunable) {
            headerImage.setImageResource(R.drawable.module_control_icon_arrow_bottom);
            panel.setOnExpand(new LogicalGroupExpandRunnable(this, headerImage, group, panel));
            panel.setOnCollapse(new LogicalGroupCollapseRunnable(this, headerImage));
        } else {
            headerImage.setImageResource(0);
            panel.setOnExpand(null);
            panel.setOnCollapse(null);
        }
    }

    /**
     * Loads the six preset icons stored for a group.
     */
    void showGroup(final int group) {
        // group is the group number used in the stored key; onActivityResult passes addressLight
        // minus 1.
        for (int i = 0; i < 6; i++) {
            presetIconPaths[i] = lampSettings.getString2("MEMO_LAMP_ICON_" + (i + 1) + "_" + ModuleControlActivity.moduleMacAddress + "_" + group);
            // A slot with no stored icon, read as an empty string, falls back to its default.
            if (presetIconPaths[i].equals("")) {
                presetIconPaths[i] = PRESET_ICONS[i];
            }
            // Asset paths get a _negative variant, for example
            // module_control/module_control_icon_preset_bread.png becomes
            // module_control/module_control_icon_preset_bread_negative.png; a stored colour number
            // is kept as is.
            presetIconNegativePaths[i] = presetIconPaths[i].contains("module_control/") ? presetIconPaths[i].replace(".png", "_negative.png") : presetIconPaths[i];
        }
    }

    void highlightPreset(final ExpandablePanelLayout panel, final int position) {
        for (int i = 0; i < 6; i++) {
            // Asset slots show the negative image only at position, so -1 highlights no slot.
            // Other slots are parsed as an int colour and painted, and a non-numeric entry throws
            // NumberFormatException.
            if (presetIconPaths[i].contains("module_control/")) {
                setPresetImage(panel, i, i == position ? presetIconNegativePaths[i] : presetIconPaths[i]);
            } else {
                setPresetColor(panel, i, Integer.valueOf(presetIconPaths[i]));
            }
        }
    }

    private ImageView presetCell(final ExpandablePanelLayout panel, final int position) {
        final LinearLayout presetLayout = (LinearLayout) panel.findViewById(R.id.light_control_item_module_control_body_layout_preset);
        // Three cells per row: position 4 is row 1, cell 1.
        final LinearLayout row = (LinearLayout) presetLayout.getChildAt(position / 3);
        return (ImageView) ((RelativeLayout) row.getChildAt(position % 3)).getChildAt(0);
    }

    void setPresetColor(final ExpandablePanelLayout panel, final int position, final int color) {
        final ImageView cell = presetCell(panel, position);
        // Clears the image so the background colour shows.
        cell.setImageDrawable(null);
        cell.setBackgroundColor(color);
    }

    void setPresetImage(final ExpandablePanelLayout panel, final int position, final String image) {
        final ImageView cell = presetCell(panel, position);
        // Removes any colour left by an earlier setPresetColor before the asset is drawn.
        cell.setBackgroundColor(Color.TRANSPARENT);
        LayoutUtils.setImageAsset(cell, image);
    }

    /**
     * Sets every group of the module to the given level (0..100) at once.
     */
    public void setLevel(final int level) {
        // Changes only the in-memory groups; nothing is written to lampSettings.
        for (Object group : logicalGroups) {
            ((LogicalGroupItem) group).setBrightness(level);
        }
        // Scales the 0..100 level to 0..250 for the device, truncating: 40 becomes 100 and 33
        // becomes 82. commandSender is null unless startService has run.
        commandSender.setMode((byte) 1, ModuleControlActivity.moduleMacAddress, (byte) 65, (int) (level * 2.5), 0, 0, 0, 0);
        // Redraws through pageNavigator, which exists only after onCreateView.
        pageNavigator.update();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.light_control_fragment_single_module_control, container, false);
        // Removes the layout's own background.
        view.setBackgroundResource(0);
        // The store must be set before loadGroups runs, because loadGroups reads it.
        lampSettings = ModuleControlActivity.preferences;
        loadGroups();
        // The panels must exist before the navigator is built and updated.
        initPanels(view);
        pageNavigator = new LogicalGroupPageNavigator(this, view);
        pageNavigator.bindViews(view);
        pageNavigator.update();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 0 with RESULT_OK, and then reads data without a null check.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            final int position = data.getIntExtra("itemModelIndex", 0);
            final TunableWhiteRGBLightModel itemModel = (TunableWhiteRGBLightModel) data.getSerializableExtra("itemModel");
            final int previousImage = data.getIntExtra("previusImage", 0);
            final int imageIndex = data.getIntExtra("imageIndex", 0);
            // addressLight is one-based while the stored keys use the zero-based group, so 3
            // becomes 2.
            final int group = data.getIntExtra("addressLight", 0) - 1;
            // The item index picks the column modulo four: index 6 maps to panel 2.
            final ExpandablePanelLayout panel = expandablePanels.get(position % COLUMNS_NUMBER);
            final String key = "_" + ModuleControlActivity.moduleMacAddress + "_" + group;
            // Image index 7 stores the picked colour as a decimal string; any other index stores
            // the asset path from imageIndexString.
            if (imageIndex == 7) {
                lampSettings.putString("MEMO_LAMP_ICON_" + (previousImage + 1) + key, data.getIntExtra("colorSelected", 0) + "");
            } else {
                lampSettings.putString("MEMO_LAMP_ICON_" + (previousImage + 1) + key, data.getStringExtra("imageIndexString"));
            }
            // Builds keys of the LAMP_DIM_RGB_MSB_<n>_X_<mac>_<number> form that loadGroups reads,
            // with the group number in the last position.
            lampSettings.putInt("LAMP_DIM_RGB_MSB_" + (previousImage + 1) + "_X" + key, itemModel.getColorXValue());
            lampSettings.putInt("LAMP_DIM_RGB_MSB_" + (previousImage + 1) + "_Y" + key, itemModel.getColorYValue());
            showGroup(group);
            // A colour pick (index 7) passes -1, so no asset is highlighted; otherwise the edited
            // slot is highlighted.
            highlightPreset(panel, imageIndex < 7 ? previousImage : -1);
        }
    }
}
