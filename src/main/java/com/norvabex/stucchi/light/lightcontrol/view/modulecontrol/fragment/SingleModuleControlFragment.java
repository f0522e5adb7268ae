/*
 * Shows the lamps linked to one module as pages of four expandable panels and sends dimming
 * commands to that module. onCreateView picks a preference store and module key from whichever
 * host activity is present, builds one light model per stored lamp, splits the models into rows of
 * four, and wires each panel's seek bars and preset grid to listener classes that receive this
 * fragment. startService and refreshLampStates later re-read stored dimming into the same models,
 * matching them by position, and redraw through the shared page navigator. Most state is static,
 * so all instances share it and the latest onCreateView overwrites it. onActivityResult writes
 * edited preset icons and colour coordinates back to the store.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.support.v4.app.Fragment;
import android.app.Activity;
import android.content.Context;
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
import com.norvabex.stucchi.homepage.activity.NetworkControlActivity;
import com.norvabex.stucchi.homepage.activity.SceneListActivity;
import com.norvabex.stucchi.homepage.activity.SetInitialStatusModuleActivity;
import com.norvabex.stucchi.light.lightcontrol.view.addscene.SceneSelectionCallback;
import com.norvabex.stucchi.light.lightcontrol.view.item.LightModel;
import com.norvabex.stucchi.light.lightcontrol.view.item.PlainLightModel;
import com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteLightModel;
import com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteRGBLightModel;
import com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteRGBSceneLightModel;
import com.norvabex.stucchi.service.connection.DimmingController;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SceneSelectionCallback and passes this instance to every listener and runnable helper
 * it creates for the panels.
 */
public class SingleModuleControlFragment extends Fragment implements SceneSelectionCallback  {

    
    // Host context
    private static Context appContext;
    
    /**
     * Created in setupViews with the latest inflated view; refreshLampStates calls refresh on it,
     * so it must exist before that method runs.
     */
    private static SingleModulePageNavigator moduleControlBinder;
    
    /**
     * Chosen in onCreateView from the first host activity that has a store; when it is null,
     * buildLightItems adds no lamps.
     */
    static PreferencesStore lampStore;
    
    /**
     * Forms part of every stored lamp key and names the target of each command written by
     * sendCommand.
     */
    static String moduleKey;
    
    /**
     * buildLightItems fills indexes 0 to 254, so the last five slots keep 0.
     */
    private int[] gammaBrightness = new int[260];

    /**
     * Created lazily by startService and cleared by stopService.
     */
    static DimmingController connectionService;
    
    /**
     * When true, lamps are read from the start-dimming keys and all are shown as plain dimmable
     * lamps.
     */
    static boolean initialStatusMode = false;
    
    
    /**
     * Stops and drops the shared controller so the next startService builds a fresh one; calling
     * it when nothing is running does nothing.
     */
    public static void stopService() {
        if (SingleModuleControlFragment.connectionService != null) {
            SingleModuleControlFragment.connectionService.stop();
            SingleModuleControlFragment.connectionService = null;
        }
    }
    
    /**
     * Must run after onCreateView, because refreshLampStates reads lampStore, lightItems and
     * moduleControlBinder without null checks. The module key is resolved again first so a change
     * of host activity is picked up; an existing controller is reused, then started, the models
     * refreshed, and finally command 0xF2 with value 0 is sent to the module.
     */
    public static void startService() {
        resolveModuleKey();
        if (SingleModuleControlFragment.connectionService == null) {
            SingleModuleControlFragment.connectionService = new DimmingController(HomePageActivity.appContext);
        }
        SingleModuleControlFragment.connectionService.start();
        refreshLampStates();
        sendCommand((byte) 0xF2, 0x00);
    }

    /**
     * Needs expandablePanels from initPanels; it runs after each view setup and each lamp refresh
     * so every panel starts closed.
     */
    static void collapseAllPanels() {
        for (final ExpandablePanelLayout panel : SingleModuleControlFragment.expandablePanels) {
            panel.setExpanded(false);
        }
    }

    /**
     * Chooses the mode from the runtime type of appContext, so appContext must be set first. The
     * initial-status activity supplies its own module address and turns initialStatusMode on; any
     * other host uses the module control activity's address and turns it off.
     */
    private static void resolveModuleKey() {
        if (SingleModuleControlFragment.appContext instanceof SetInitialStatusModuleActivity) {
            SingleModuleControlFragment.moduleKey = SetInitialStatusModuleActivity.moduleMacAddress;
            initialStatusMode = true;
        } else {
            SingleModuleControlFragment.moduleKey = ModuleControlActivity.moduleMacAddress;
            initialStatusMode = false;
        }
    }
    
    /**
     * Holds the four panels from initPanels, one per column of the current row.
     */
    static List<ExpandablePanelLayout> expandablePanels;
    /**
     * Panels per page and models per row; initPanels supplies exactly this many panels.
     */
    static private final int COLUMNS_NUMBER = 4;
    
    /**
     * Built in lamp-index order, skipping lamps without a model; refreshLampStates relies on the
     * same order and skipping to address models by position.
     */
    static List<LightModel> lightItems;
    /**
     * Rows of up to COLUMNS_NUMBER models; each row is shown as one page.
     */
    List<List<LightModel>> itemRows;
    
    /**
     * Six entries for the preset grid, each either an asset path containing module_control/ or a
     * colour integer written as decimal text.
     */
    String[] presetIconPaths;
    /**
     * Parallel to presetIconPaths, holding the highlighted form shown for the selected preset.
     */
    private String[] presetIconNegativePaths;
    
    /**
     * Default icons for the six grid cells; loadMemoPresetIcons later replaces both arrays with
     * the entries stored for one lamp.
     */
    private void loadPresetIconPaths() {
        presetIconPaths = new String[] {
                "module_control/module_control_icon_preset_bread.png",
                "module_control/module_control_icon_preset_cake.png",
                "module_control/module_control_icon_preset_cheese.png",
                "module_control/module_control_icon_preset_fish.png",
                "module_control/module_control_icon_preset_fruit.png",
                "module_control/module_control_icon_preset_ice.png"
        };
        presetIconNegativePaths = new String[] {
                "module_control/module_control_icon_preset_bread_negative.png",
                "module_control/module_control_icon_preset_cake_negative.png",
                "module_control/module_control_icon_preset_cheese_negative.png",
                "module_control/module_control_icon_preset_fish_negative.png",
                "module_control/module_control_icon_preset_fruit_negative.png",
                "module_control/module_control_icon_preset_ice_negative.png"
        };
    }
    
    /**
     * Reads the lamp count, then for each lamp its packed type word and stored dimming, and
     * appends one model whose kind follows the type flags.
     */
    private void buildLightItems() {
        lightItems = new ArrayList<>();
        // The first part falls by 1.43 per step from 114 over 80 entries, so entry 1 becomes 112
        // after truncating 112.57.
        double tmpVar = 114.0;
        for (int i = 0; i < 80; i++) {
            gammaBrightness[i] = (int) (tmpVar);
            tmpVar = tmpVar - 1.43;
        }
        // The second part restarts at 255 and falls by 0.58, so entry 81 is 254 and entry 254 ends
        // at 154.
        tmpVar = 255.0;
        for (int i = 80; i < 255; i++) {
            gammaBrightness[i] = (int) (tmpVar);
            tmpVar = tmpVar - 0.58;
        }
        
        if (SingleModuleControlFragment.lampStore != null) {
            // The count is cast to byte, so stored counts of 128 and up turn negative; with the
            // test below only counts 64 to 127 are read, and otherwise the list stays empty.
            final byte associatedLamp = (byte)SingleModuleControlFragment.lampStore.getInt2("LAMP_ASSOCIATED_" + SingleModuleControlFragment.moduleKey);
            if (associatedLamp >= 0x40) {
                int dimXRGB[] = new int[6], dimYRGB[] = new int[6];
                for (byte l = 0; l < associatedLamp; l++) {
                    // A lamp whose packed value is zero or less is treated as absent and gets no
                    // model.
                    int bitPackingLamp = SingleModuleControlFragment.lampStore.getInt2("LAMP_" + SingleModuleControlFragment.moduleKey + "_" + l);
                    if (bitPackingLamp > 0) {
                        boolean isNormal = false, isTunable = false, isMulti = false;
                        int type, dim, dimTW;
                        bitPackingLamp = SingleModuleControlFragment.lampStore.getInt2("LAMP_" + SingleModuleControlFragment.moduleKey + "_" + l);
                        if (bitPackingLamp > 0) {
                            // Bits 8 to 15 hold the type; for example 0x0805 gives 8, which marks
                            // the lamp tunable. Any type other than 0xFF, 8 or 6 sets no flag, so
                            // such a lamp gets no model outside initial-status mode.
                            type = (bitPackingLamp >> 8) & 0xFF;
                            switch(type) {
                                default:
                                    break;
                                case 0xFF:
                                    isMulti = true;
                                    break;
                                case 8:
                                    isTunable = true;
                                    break;
                                case 6:
                                    isNormal = true;
                                    break;
                            }
                        }
                        String lightName = getResources().getString(R.string.lamp_light);
                        lightName = lightName + " " + l;
                        // Stored dimming is divided by 2.5 and truncated for the models, so a
                        // stored 200 becomes 80.
                        dim = SingleModuleControlFragment.lampStore.getInt2("LAMP_DIM_" + SingleModuleControlFragment.moduleKey + "_" + l);
                        dimTW = SingleModuleControlFragment.lampStore.getInt2("LAMP_DIM_TW_" + SingleModuleControlFragment.moduleKey + "_" + l);
                        // In this mode START_DIM replaces the normal dimming and the type flags
                        // are ignored, so every present lamp gets a model.
                        if (SingleModuleControlFragment.initialStatusMode) {
                            // Initial status editing shows every lamp as a plain dimmable one
                            dim = SingleModuleControlFragment.lampStore.getInt2("LAMP_START_DIM_" + SingleModuleControlFragment.moduleKey + "_" + l);

                            SingleModuleControlFragment.lightItems.add(new PlainLightModel("MAC_X", "NORMAL", l + "", lightName, (int) (dim / 2.5), false));
                        } else if (isMulti) {
                            // Slots 0 to 5 take the stored X and Y values for presets 1 to 6;
                            // onActivityResult writes the same keys when a preset is edited.
                            dimXRGB[0] = SingleModuleControlFragment.lampStore.getInt2("LAMP_DIM_RGB_MSB_1_X_" + SingleModuleControlFragment.moduleKey + "_" + l);
                            dimYRGB[0] = SingleModuleControlFragment.lampStore.getInt2("LAMP_DIM_RGB_MSB_1_Y_" + SingleModuleControlFragment.moduleKey + "_" + l);
                            dimXRGB[1] = SingleModuleControlFragment.lampStore.getInt2("LAMP_DIM_RGB_MSB_2_X_" + SingleModuleControlFragment.moduleKey + "_" + l);
                            dimYRGB[1] = SingleModuleControlFragment.lampStore.getInt2("LAMP_DIM_RGB_MSB_2_Y_" + SingleModuleControlFragment.moduleKey + "_" + l);
                            dimXRGB[2] = SingleModuleControlFragment.lampStore.getInt2("LAMP_DIM_RGB_MSB_3_X_" + SingleModuleControlFragment.moduleKey + "_" + l);
                            dimYRGB[2] = SingleModuleControlFragment.lampStore.getInt2("LAMP_DIM_RGB_MSB_3_Y_" + SingleModuleControlFragment.moduleKey + "_" + l);
                            dimXRGB[3] = SingleModuleControlFragment.lampStore.getInt2("LAMP_DIM_RGB_MSB_4_X_" + SingleModuleControlFragment.moduleKey + "_" + l);
                            dimYRGB[3] = SingleModuleControlFragment.lampStore.getInt2("LAMP_DIM_RGB_MSB_4_Y_" + SingleModuleControlFragment.moduleKey + "_" + l);
                            dimXRGB[4] = SingleModuleControlFragment.lampStore.getInt2("LAMP_DIM_RGB_MSB_5_X_" + SingleModuleControlFragment.moduleKey + "_" + l);
                            dimYRGB[4] = SingleModuleControlFragment.lampStore.getInt2("LAMP_DIM_RGB_MSB_5_Y_" + SingleModuleControlFragment.moduleKey + "_" + l);
                            dimXRGB[5] = SingleModuleControlFragment.lampStore.getInt2("LAMP_DIM_RGB_MSB_6_X_" + SingleModuleControlFragment.moduleKey + "_" + l);
                            dimYRGB[5] = SingleModuleControlFragment.lampStore.getInt2("LAMP_DIM_RGB_MSB_6_Y_" + SingleModuleControlFragment.moduleKey + "_" + l);

                            // Multi lamps also carry their white value, divided by 2.5, and the
                            // two coordinate lists built from the slots just read.
                            SingleModuleControlFragment.lightItems.add(new TunableWhiteRGBSceneLightModel("MAC_X", "MULTI", l + "", lightName, (int) (dim / 2.5), false, (int) (dimTW / 2.5), 0, new SingleModuleColorXList(this, dimXRGB), new SingleModuleColorYList(this, dimYRGB)));
                        } else if (isTunable) {
                            // Tunable lamps get brightness and white value, both divided by 2.5
                            // and truncated.
                            SingleModuleControlFragment.lightItems.add(new TunableWhiteLightModel("MAC_X", "TW", l + "", lightName, (int) (dim / 2.5), false, (int) (dimTW / 2.5)));
                        } else if (isNormal) {
                            SingleModuleControlFragment.lightItems.add(new PlainLightModel("MAC_X", "NORMAL", l + "", lightName, (int) (dim / 2.5), false));
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Splits lightItems in order into rows of COLUMNS_NUMBER; the row count is a ceiling division,
     * so 9 lamps give 9 / 4 + 1 = 3 rows with one model in the last. No lamps gives no rows, which
     * showPage turns into four hidden panels.
     */
    private void groupItemsIntoRows() {
        itemRows = new ArrayList<>();
        
        int rowsNumber = SingleModuleControlFragment.lightItems.size() / SingleModuleControlFragment.COLUMNS_NUMBER + (((SingleModuleControlFragment.lightItems.size() % SingleModuleControlFragment.COLUMNS_NUMBER == 0) ? 0 : 1));
        
        for (int r = 0; r < rowsNumber; r++) {
            List<LightModel> currentRow = new ArrayList<>();
            for (int c = 0; c < SingleModuleControlFragment.COLUMNS_NUMBER; c++) {
                int index = r * SingleModuleControlFragment.COLUMNS_NUMBER + c;
                if (index < SingleModuleControlFragment.lightItems.size()) {
                    currentRow.add(SingleModuleControlFragment.lightItems.get(index));
                }
            }
            
            itemRows.add(currentRow);
        }
    }

    /**
     * Builds a two-byte message of the command and the low byte of value, so a value of 300 is
     * sent as 44.
     */
    private static void sendCommand(final byte command, final int value) {
        byte[] msg = new byte[] { 0, 0 };
        msg[0] = command;
        msg[1] = (byte) (value & 0xFF);
        // The message is sent twice with a short pause in between
        try {
            NetworkControlActivity.bluetoothManager.writeBytesAsync(msg, SingleModuleControlFragment.moduleKey);
            // Blocks the calling thread for 100 ms between the two writes; any exception, an
            // interrupt included, ends the attempt without a report, so the second write may be
            // skipped.
            Thread.sleep(100);
            NetworkControlActivity.bluetoothManager.writeBytesAsync(msg, SingleModuleControlFragment.moduleKey);
        } catch (Exception ex) {
            // TODO gestire eccezione
        }
    }
    
    
    /**
     * Order matters: models must exist before rows are cut, and the panels must be set up before
     * the navigator binds and refreshes them.
     */
    private void setupViews(final View v) {
        // Build light item models from stored lamp data
        buildLightItems();
        // Rows
        groupItemsIntoRows();
        // Init panels
        initPanels(v);
        // Set container
        SingleModuleControlFragment.moduleControlBinder = new SingleModulePageNavigator(this, v);
        SingleModuleControlFragment.moduleControlBinder.bindViews(v);
        SingleModuleControlFragment.moduleControlBinder.refresh();
    }
    
    /**
     * setupHeader runs before setupBody because setupBody sizes its seek bar and preset grid from
     * the panel width that setupHeader sets.
     */
    private void setupPanel(final ExpandablePanelLayout panel) {
        panel.setupPanels();
        panel.setBackgroundResource(R.drawable.background_transparent_border_white);
        setupHeader(panel);
        setupBody(panel);
    }
    
    /**
     * Both SceneSelectionCallback answers are fixed to true for this screen.
     */
    @Override
    public boolean canEdit() {
        return true;
    }
    
    @Override
    public boolean canSave() {
        return true;
    }
    
    /**
     * Redraws every preset in its normal form, then marks the cell at position: an asset entry
     * switches to its negative icon, a colour entry is applied again as a colour. Cells are
     * counted row by row, while presetIconPaths is indexed as row * 3 + col, which matches the
     * count when each row holds three cells.
     */
    void selectPreset(final ExpandablePanelLayout panel, final int position) {
        final LinearLayout colorLayout = (LinearLayout) panel.findViewById(R.id.light_control_item_module_control_body_layout_preset);
        int cellCount = 0;
        
        applyPresetIcons(panel);
        
        for (int row = 0; row < colorLayout.getChildCount(); row++) {
            for (int col = 0; col < ((LinearLayout) colorLayout.getChildAt(row)).getChildCount(); col++) {
                if (cellCount == position) {
                    final RelativeLayout rlCell = (RelativeLayout) ((LinearLayout) colorLayout.getChildAt(row)).getChildAt(col);
                    final ImageView currentImageView = (ImageView) rlCell.getChildAt(0);
                    // An entry without module_control/ must be decimal text, since Integer.valueOf
                    // throws NumberFormatException on anything else.
                    if (presetIconPaths[row * 3 + col].contains("module_control/")) {
                        // Set image
                        LayoutUtils.setImageAsset(currentImageView, presetIconNegativePaths[position]);
                    } else {
                        // Set color
                        setPresetColor(panel, position, Integer.valueOf(presetIconPaths[row * 3 + col]));
                    }
                }
                cellCount++;
            }
        }
    }
    
    /**
     * Finds the cell by counting across rows and clears its image so the background colour shows;
     * a position past the last cell changes nothing.
     */
    void setPresetColor(final ExpandablePanelLayout panel, final int position, final int color) {
        final LinearLayout colorLayout = (LinearLayout) panel.findViewById(R.id.light_control_item_module_control_body_layout_preset);
        ImageView currentImageView;
        int cellCount = 0;
        
        for (int row = 0; row < colorLayout.getChildCount(); row++) {
            for (int col = 0; col < ((LinearLayout) colorLayout.getChildAt(row)).getChildCount(); col++) {
                if (cellCount == position) {
                    final RelativeLayout rlCell = (RelativeLayout) ((LinearLayout) colorLayout.getChildAt(row)).getChildAt(col);
                    currentImageView = (ImageView) rlCell.getChildAt(0);
                    currentImageView.setImageDrawable(null);
                    currentImageView.setBackgroundColor(color);
                }
                cellCount++;
            }
        }
    }
    
    /**
     * Counterpart of setPresetColor: it clears any colour first so the asset image is not drawn
     * over a coloured background.
     */
    void setPresetImage(final ExpandablePanelLayout panel, final int position, final String image) {
        final LinearLayout colorLayout = (LinearLayout) panel.findViewById(R.id.light_control_item_module_control_body_layout_preset);
        ImageView currentImageView;
        int cellCount = 0;
        
        for (int row = 0; row < colorLayout.getChildCount(); row++) {
            for (int col = 0; col < ((LinearLayout) colorLayout.getChildAt(row)).getChildCount(); col++) {
                if (cellCount == position) {
                    final RelativeLayout rlCell = (RelativeLayout) ((LinearLayout) colorLayout.getChildAt(row)).getChildAt(col);
                    currentImageView = (ImageView) rlCell.getChildAt(0);
                    // Reset background
                    currentImageView.setBackgroundColor(Color.TRANSPARENT);
                    // Set image
                    LayoutUtils.setImageAsset(currentImageView, image);
                }
                cellCount++;
            }
        }
    }
    
    /**
     * Fills one reused panel from a model, or hides it when item is null. Every visibility and
     * callback is reset on each call, so a panel moved to another page keeps nothing from its
     * previous lamp.
     */
    private void bindPanel(final ExpandablePanelLayout panel, final LightModel item) {
        final TextView headerLabel = (TextView) panel.findViewById(R.id.light_control_item_module_control_header_text_view_1);
        final SeekBar headerBrightnessSeekBar = (SeekBar) panel.findViewById(R.id.light_control_item_module_control_header_seek_bar);
        final SeekBar bodyTemperatureSeekBar = (SeekBar) panel.findViewById(R.id.light_control_item_module_control_body_seek_bar);
        final TextView headerTextView = (TextView) panel.findViewById(R.id.light_control_item_module_control_header_text_view_2);
        final TextView bodyTextView = (TextView) panel.findViewById(R.id.light_control_item_module_control_body_text_view_1);
        final ImageView headerImage = (ImageView) panel.findViewById(R.id.light_control_item_module_control_header_image_view);
        final ViewGroup bodyTunableWhiteLayout = (ViewGroup) panel.findViewById(R.id.light_control_item_module_control_body_layout_tunable_white);
        final ViewGroup bodyConfig = (ViewGroup) panel.findViewById(R.id.light_control_item_module_control_body_layout_preset);
        
        if (item == null) {
            panel.setVisibility(View.GONE);
        } else {
            panel.setVisibility(View.VISIBLE);
            
            headerLabel.setText(item.getRoom());
            headerBrightnessSeekBar.setProgress(item.getDimming());

            // Models that are not TunableWhiteLightModel show 0 for the white value.
            int temperature = 0;
            if (item instanceof TunableWhiteLightModel) {
                temperature = ((TunableWhiteLightModel) item).getDynamicWhite();
            }
            bodyTemperatureSeekBar.setProgress(temperature);

            headerTextView.setText(item.getDimming() + "%");
            bodyTextView.setText(temperature + "%");
            
            // Keeps the model reachable from the panel itself.
            panel.setTag(item);
            
            headerBrightnessSeekBar.setThumb(getResources().getDrawable(R.drawable.custom_seek_bar_thumb));
            bodyTemperatureSeekBar.setThumb(getResources().getDrawable(R.drawable.custom_seek_bar_thumb));
            
            // The body and both sections start hidden; the checks below open the tunable section
            // for TunableWhiteLightModel and also the preset grid for TunableWhiteRGBLightModel.
            panel.getBody().setVisibility(View.GONE);
            bodyTunableWhiteLayout.setVisibility(View.GONE);
            bodyConfig.setVisibility(View.GONE);
            if (item instanceof TunableWhiteLightModel) {
                panel.getBody().setVisibility(View.VISIBLE);
                bodyTunableWhiteLayout.setVisibility(View.VISIBLE);
            }
            if (item instanceof TunableWhiteRGBLightModel) {
                panel.getBody().setVisibility(View.VISIBLE);
                bodyTunableWhiteLayout.setVisibility(View.VISIBLE);
                bodyConfig.setVisibility(View.VISIBLE);
            }
            
            // Only tunable models get an arrow and expand and collapse handlers; other models
            // clear them, so a panel that showed a tunable lamp before does not keep the old
            // handlers.
            if (item instanceof TunableWhiteLightModel) {
                headerImage.setImageResource(R.drawable.module_control_icon_arrow_bottom);
                panel.setOnExpand(new SingleModuleExpandRunnable(this, headerImage, item, panel));
                panel.setOnCollapse(new SingleModuleCollapseRunnable(this, headerImage));
            } else {
                headerImage.setImageResource(0);
                panel.setOnExpand(null);
                panel.setOnCollapse(null);
            }
        }
    }
    
    /**
     * Walks the stored lamps with the same filter as buildLightItems, so lampID counts only lamps
     * that got a model and picks them in order. In initial-status mode the START_DIM value is set
     * as stored; normal mode divides by 2.5 as buildLightItems does, so a stored 125 becomes 50.
     */
    private static void refreshLampStates() {
        int tmpVar = 0, lampID = 0;
        final byte associatedLamp = (byte)SingleModuleControlFragment.lampStore.getInt2("LAMP_ASSOCIATED_" + SingleModuleControlFragment.moduleKey);
        if (associatedLamp >= 0x40) {
            for (byte l = 0; l < associatedLamp; l++) {
                tmpVar = SingleModuleControlFragment.lampStore.getInt2("LAMP_" + SingleModuleControlFragment.moduleKey + "_" + l);
                if (tmpVar > 0) {
                    final int type = (tmpVar >> 8) & 0xFF;
                    // Outside initial-status mode, types other than 0xFF, 8 and 6 have no model,
                    // so they must not advance lampID.
                    if (!initialStatusMode && type != 0xFF && type != 8 && type != 6) {
                        continue;
                    }
                    if (initialStatusMode) {
                        // Dimming
                        tmpVar = SingleModuleControlFragment.lampStore.getInt2("LAMP_START_DIM_" + SingleModuleControlFragment.moduleKey + "_" + l);
                        SingleModuleControlFragment.lightItems.get(lampID).setDimming(tmpVar);
                        lampID++;
                    } else {
                        // Dimming
                        tmpVar = SingleModuleControlFragment.lampStore.getInt2("LAMP_DIM_" + SingleModuleControlFragment.moduleKey + "_" + l);
                        SingleModuleControlFragment.lightItems.get(lampID).setDimming((int) (tmpVar / 2.5));
                        lampID++;
                    }
                }
            }
            // Redraws the current page and closes all panels after the models change; this happens
            // only when the count check above passed.
            SingleModuleControlFragment.moduleControlBinder.refresh();
            collapseAllPanels();
        }
    }
    
    /**
     * Replaces the six preset entries with the ones stored for lamp, using keys 1 to 6, then
     * derives each negative icon: a known preset asset maps to its negative file, while a colour
     * or any other entry is reused as it is.
     */
    void loadMemoPresetIcons(final int lamp) {
        // j is set to i after each step, so it runs 0 to 5 in step with i.
        for (byte i = 0, j = 0; i < 6; i++, j = i) {
            presetIconPaths[j] = lampStore.getString2("MEMO_LAMP_ICON_" + (j + 1) + "_" + SingleModuleControlFragment.moduleKey + "_" + lamp);
        }
        for (byte i = 0, j = 0; i < 6; i++, j = i) {
            if (presetIconPaths[j].contains("preset_bread")) {
                presetIconNegativePaths[j] = "module_control/module_control_icon_preset_bread_negative.png";
            } else if (presetIconPaths[j].contains("preset_cake")) {
                presetIconNegativePaths[j] = "module_control/module_control_icon_preset_cake_negative.png";
            } else if (presetIconPaths[j].contains("preset_cheese")) {
                presetIconNegativePaths[j] = "module_control/module_control_icon_preset_cheese_negative.png";
            } else if (presetIconPaths[j].contains("preset_fish")) {
                presetIconNegativePaths[j] = "module_control/module_control_icon_preset_fish_negative.png";
            } else if (presetIconPaths[j].contains("preset_fruit")) {
                presetIconNegativePaths[j] = "module_control/module_control_icon_preset_fruit_negative.png";
            } else if (presetIconPaths[j].contains("preset_ice")) {
                presetIconNegativePaths[j] = "module_control/module_control_icon_preset_ice_negative.png";
            } else {
                presetIconNegativePaths[j] = presetIconPaths[j];
            }
        }
    }
    
    /**
     * Collects the four panels from the layout in column order; showPage binds column c to panel
     * c, so this order decides where each lamp of a row appears.
     */
    private void initPanels(final View v) {
        // Panels
        SingleModuleControlFragment.expandablePanels = new ArrayList<>();
        final ExpandablePanelLayout panel1 = (ExpandablePanelLayout) v.findViewById(R.id.light_control_fragment_single_module_control_item_1);
        final ExpandablePanelLayout panel2 = (ExpandablePanelLayout) v.findViewById(R.id.light_control_fragment_single_module_control_item_2);
        final ExpandablePanelLayout panel3 = (ExpandablePanelLayout) v.findViewById(R.id.light_control_fragment_single_module_control_item_3);
        final ExpandablePanelLayout panel4 = (ExpandablePanelLayout) v.findViewById(R.id.light_control_fragment_single_module_control_item_4);
        SingleModuleControlFragment.expandablePanels.add(panel1);
        SingleModuleControlFragment.expandablePanels.add(panel2);
        SingleModuleControlFragment.expandablePanels.add(panel3);
        SingleModuleControlFragment.expandablePanels.add(panel4);
        for (final ExpandablePanelLayout panel : SingleModuleControlFragment.expandablePanels) {
            setupPanel(panel);
        }
    }    
    
    /**
     * Sets the panel width from the density scale times 0.85, makes the brightness bar half of it,
     * and attaches the brightness listener together with the percentage label it updates.
     */
    private void setupHeader(final ExpandablePanelLayout panel) {
        final TextView headerLabel = (TextView) panel.findViewById(R.id.light_control_item_module_control_header_text_view_1);
        final SeekBar brightnessSeekBar = (SeekBar) panel.findViewById(R.id.light_control_item_module_control_header_seek_bar);
        final TextView headerBrightnessTextView = (TextView) panel.findViewById(R.id.light_control_item_module_control_header_text_view_2);
        final ImageView headerImage = (ImageView) panel.findViewById(R.id.light_control_item_module_control_header_image_view);

        final ViewGroup.LayoutParams lp = panel.getLayoutParams();
        lp.width = (int) (LayoutUtils.getDensityScale(getActivity()) * 0.85);

        headerLabel.setTextColor(Color.WHITE);
        // Text sizes are divided by the density scale, so with a scale of 2 the label is set to 9.
        headerLabel.setTextSize(18f / LayoutUtils.getDensityScale(HomePageActivity.appContext));
        
        final ViewGroup.LayoutParams brightnessSeekBarLayoutParams = brightnessSeekBar.getLayoutParams();
        brightnessSeekBarLayoutParams.width = (int) (lp.width * 0.5);
        brightnessSeekBar.setOnSeekBarChangeListener(new SingleModuleBrightnessSeekListener(this, panel, headerBrightnessTextView));

        headerBrightnessTextView.setTextColor(Color.WHITE);
        headerBrightnessTextView.setTextSize(18f / LayoutUtils.getDensityScale(HomePageActivity.appContext));
        headerBrightnessTextView.setText("0%");
        
        LayoutUtils.setImageResourceScaled(headerImage, R.drawable.module_control_icon_arrow_bottom, 0.3, LayoutUtils.getDensityScale(getActivity()), R.drawable.icon_launcher);
    }
    
    /**
     * Binds row page to the four panels, padding with null so unused panels hide; with no rows all
     * four are hidden and page is ignored. Otherwise page must be a valid row index, or get
     * throws.
     */
    void showPage(final int page) {
        int panelIndex = 0;
        if (itemRows.isEmpty()) {
            for (; panelIndex < COLUMNS_NUMBER; panelIndex++) {
                bindPanel(expandablePanels.get(panelIndex), null);
            }
            return;
        }
        final List<LightModel> currentRow = itemRows.get(page);
        for (int c = 0; c < COLUMNS_NUMBER; c++) {
            final LightModel item = c < currentRow.size() ? currentRow.get(c) : null;
            bindPanel(expandablePanels.get(c), item);
        }
    }
    
    /**
     * Lays out the white-value bar, its labels and the preset grid. presetIconPaths must already
     * hold six entries, because cells are numbered across rows and each number indexes that array
     * and is passed to both click listeners.
     */
    private void setupBody(final ExpandablePanelLayout panel) {
        final SeekBar temperatureSeekBar = (SeekBar) panel.findViewById(R.id.light_control_item_module_control_body_seek_bar);
        final TextView temperatureUnitTextView = (TextView) panel.findViewById(R.id.light_control_item_module_control_body_text_view_1);
        final TextView temperatureMinTextView = (TextView) panel.findViewById(R.id.light_control_item_module_control_body_text_view_2);
        final TextView temperatureMaxTextView = (TextView) panel.findViewById(R.id.light_control_item_module_control_body_text_view_3);

        final ViewGroup.LayoutParams lp = panel.getLayoutParams();
        
        final ViewGroup.LayoutParams temperatureSeekBarLayoutParams = temperatureSeekBar.getLayoutParams();
        temperatureSeekBarLayoutParams.width = (int) (lp.width * 0.5);
        temperatureSeekBar.setOnSeekBarChangeListener(new SingleModuleTemperatureSeekListener(this, panel, temperatureUnitTextView));
        
        temperatureUnitTextView.setTextColor(Color.WHITE);
        temperatureUnitTextView.setTextSize(18f / LayoutUtils.getDensityScale(HomePageActivity.appContext));
        temperatureUnitTextView.setText("0%");
        
        temperatureMinTextView.setTextColor(Color.WHITE);
        temperatureMinTextView.setTextSize(14f / LayoutUtils.getDensityScale(HomePageActivity.appContext));
        temperatureMinTextView.setText(getString(R.string.light_control_activity_module_control_fragment_module_control_min_tunable));

        temperatureMaxTextView.setTextColor(Color.WHITE);
        temperatureMaxTextView.setTextSize(14f / LayoutUtils.getDensityScale(HomePageActivity.appContext));
        temperatureMaxTextView.setText(getString(R.string.light_control_activity_module_control_fragment_module_control_max_tunable));

        // The grid takes half the panel width set by setupHeader.
        final LinearLayout modeLayout = (LinearLayout) panel.findViewById(R.id.light_control_item_module_control_body_layout_preset);
        final ViewGroup.LayoutParams modeLayoutParams = modeLayout.getLayoutParams();
        modeLayoutParams.width = (int) (lp.width * 0.5);
        int cellCount = 0;
        for (int row = 0; row < modeLayout.getChildCount(); row++) {
            for (int col = 0; col < ((LinearLayout) modeLayout.getChildAt(row)).getChildCount(); col++) {
                final RelativeLayout rlCell = (RelativeLayout) ((LinearLayout) modeLayout.getChildAt(row)).getChildAt(col);
                final ImageView currentImageView = (ImageView) rlCell.getChildAt(0);
                LayoutUtils.setImageAssetScaled(currentImageView, presetIconPaths[cellCount], 0.35, LayoutUtils.getDensityScale(getActivity()), R.drawable.icon_launcher);
                // Callbacks
                currentImageView.setOnClickListener(new SingleModuleColorClickListener(this, panel, cellCount));
                currentImageView.setOnLongClickListener(new SingleModuleColorLongClickListener(this, panel, cellCount));
                cellCount++;
            }
        }
    }    
    
    /**
     * Restores every cell to its normal form, drawing asset entries as images and colour entries
     * through setPresetColor.
     */
    private void applyPresetIcons(final ExpandablePanelLayout panel) {
        final LinearLayout colorLayout = (LinearLayout) panel.findViewById(R.id.light_control_item_module_control_body_layout_preset);
        ImageView currentImageView;

        for (int row = 0; row < colorLayout.getChildCount(); row++) {
            for (int col = 0; col < ((LinearLayout) colorLayout.getChildAt(row)).getChildCount(); col++) {
                final RelativeLayout rlCell = (RelativeLayout) ((LinearLayout) colorLayout.getChildAt(row)).getChildAt(col);
                currentImageView = (ImageView) rlCell.getChildAt(0);
                if (presetIconPaths[row * 3 + col].contains("module_control/")) {
                    // Set image
                    LayoutUtils.setImageAsset(currentImageView, presetIconPaths[row * 3 + col]);
                } else {
                    // Set color
                    setPresetColor(panel, row * 3 + col, Integer.valueOf(presetIconPaths[row * 3 + col]));
                }
            }
        }
    }
    
    
    /**
     * Returns the shared static list, so every instance sees the same models.
     */
    public List getLightItems() {
        return SingleModuleControlFragment.lightItems;
    }

    /**
     * Sets appContext before resolveModuleKey, which tests its type, and loads the preset paths
     * before setupViews, whose setupBody reads them.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View scene_fragment = inflater.inflate(R.layout.light_control_fragment_single_module_control, container, false);
        scene_fragment.setBackgroundResource(0);
        
        // Get host context
        SingleModuleControlFragment.appContext = getActivity();
        // Takes the first store that is present, checking the module control, scene list and
        // initial-status hosts in that order.
        if (ModuleControlActivity.preferences != null) {
            SingleModuleControlFragment.lampStore = ModuleControlActivity.preferences;
        } else if (SceneListActivity.appController != null) {
            SingleModuleControlFragment.lampStore = SceneListActivity.appController;
        } else if (SetInitialStatusModuleActivity.settings != null) {
            SingleModuleControlFragment.lampStore = SetInitialStatusModuleActivity.settings;
        } else {
            SingleModuleControlFragment.lampStore = null;
        }
        resolveModuleKey();
        
        loadPresetIconPaths();
        
        // Setup views
        setupViews(scene_fragment);
        
        collapseAllPanels();
        
        return scene_fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 0 with RESULT_OK. Image index 7 stores the chosen colour as
        // text; any other index stores the image path and shows its negative form in the edited
        // cell.
        if(requestCode == 0 && resultCode == Activity.RESULT_OK) {
            final int position = data.getIntExtra("itemModelIndex", 0);
            final TunableWhiteRGBLightModel itemModel = (TunableWhiteRGBLightModel) data.getSerializableExtra("itemModel");
            final int previousImage = data.getIntExtra("previusImage", 0);
            final int imageIndex = data.getIntExtra("imageIndex", 0);
            final String imageIndexS = data.getStringExtra("imageIndexString");
            final String imageNegativeIndexS = data.getStringExtra("imageNegativeIndexString");
            final int colorIndex = data.getIntExtra("colorSelected", 0);
            final int scene = data.getIntExtra("addressLight", 0);
            final int whichPanel = data.getIntExtra("panelIndex", 0);
            if (imageIndex == 7) {
                setPresetColor(expandablePanels.get(whichPanel), previousImage, colorIndex);
                // Keys use previousImage + 1 and scene - 1, so previousImage 2 with address 3 is
                // written under MEMO_LAMP_ICON_3_ followed by the module key and _2, the form
                // loadMemoPresetIcons reads.
                lampStore.putString("MEMO_LAMP_ICON_" + (previousImage + 1) + "_" + moduleKey + "_" + (scene - 1), colorIndex + "");
            } else {
                setPresetImage(expandablePanels.get(whichPanel), previousImage, imageNegativeIndexS);
                lampStore.putString("MEMO_LAMP_ICON_" + (previousImage + 1) + "_" + moduleKey + "_" + (scene - 1), imageIndexS);
            }
            // The colour coordinates go to the same keys buildLightItems reads for multi lamps.
            lampStore.putInt("LAMP_DIM_RGB_MSB_" + (previousImage + 1) + "_X_" + moduleKey + "_" + (scene - 1), itemModel.getColorXValue());
            lampStore.putInt("LAMP_DIM_RGB_MSB_" + (previousImage + 1) + "_Y_" + moduleKey + "_" + (scene - 1), itemModel.getColorYValue());
            // Reloads the six entries from the store so both arrays match what was just saved,
            // then for image choices marks the edited cell as selected.
            loadMemoPresetIcons(scene - 1);
            if (imageIndex < 7) {
                selectPreset(expandablePanels.get(whichPanel), previousImage);
            }
        }
    }
}
