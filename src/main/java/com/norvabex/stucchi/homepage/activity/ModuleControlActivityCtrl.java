/*
 * Shows and controls the logical lamp groups saved for one module, the module being named by the
 * MAC address in the launching intent. onCreate reads the intent extras, starts the shared
 * DimmingController and opens the preferences store. It then sends the network configuration
 * through the home page's Bluetooth manager, builds the group list from preference keys that end
 * in the MAC, and lays out the title, the broadcast row and the list. loadGroups turns each named
 * slot into a LogicalGroupItem holding lamp models chosen by each lamp's stored kind, reconciles
 * the saved display order in savePositions, and rebuilds the list in that order in reorderGroups.
 * The group list, adapter, MAC, settings store and scan service are static, readable through
 * getGroups and the public fields, and onBackPressed clears them. Results from the screens this
 * activity launches lead to a reload or to a rewrite of the saved order.
 */
package com.norvabex.stucchi.homepage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.aagLightapp.AppUtils;
import com.norvabex.stucchi.aagLightapp.CustomTypefaceSpan;
import com.norvabex.stucchi.aagLightapp.DeviceCommander;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aagLightapp.PreferencesStore;
import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.light.lightcontrol.view.dialog.ConfirmDialog;
import com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupListActivityCtrl;
import com.norvabex.stucchi.moduleSettings.ModuleSettingsActivity;
import com.norvabex.stucchi.service.timer.SelectTimerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ModuleControlActivityCtrl extends Activity {
    /**
     * Set to -1 on each onCreate; nothing in this class reads it afterwards.
     */
    static int selectedIndex;
    /**
     * The groups in display order; the adapter is built on this same list, so every change to it
     * is followed by notifyDataSetChanged in refreshVisibility.
     */
    static List groups;
    private static ArrayAdapter groupAdapter;
    /**
     * Shared by every instance: created once with the application context, then started again on
     * each onCreate and stopped on back.
     */
    static com.norvabex.stucchi.service.connection.DimmingController scanService;
    public static String moduleMacAddress;
    public static com.norvabex.stucchi.aagLightapp.PreferencesStore lampSettings;
    /**
     * Value shown on the broadcast seek bar and as a percent label; resetState sets it to 0 and
     * loadGroups does not change it.
     */
    int broadcastLevel;
    /**
     * The richest lamp kind found across all groups in the last load: -1 none, 0 plain, 1 tunable
     * white, 2 tunable white RGB scene; it decides whether the broadcast arrow shows and can be
     * clicked.
     */
    int groupType;
    private String moduleName;
    private String modulePassword;
    private String networkName;
    private int moduleIndex;
    private int boardType;
    private int boardFlags;
    private String firmwareVersion;
    private Menu menu;

    /**
     * Builds a click listener that is tied to this activity and to the one group it is given.
     */
    final View.OnClickListener createClickListener(com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem logicalgroup) {
        return new GroupOpenClickListener(this, logicalgroup);
    }

    public static List getGroups() {
        return groups;
    }

    /**
     * Builds a seek bar listener for one group, holding this activity and that group.
     */
    final android.widget.SeekBar.OnSeekBarChangeListener createSeekBarListener(com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem logicalgroup) {
        return new GroupSeekBarListener(this, logicalgroup);
    }

    /**
     * Returns 0 for an empty group; otherwise the result comes from the last item that passes
     * either type test, so items [tunable white, RGB scene] give 1 and then 2, returning 2.
     */
    final int classifyGroup(com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem logicalgroup) {
        int i = 0;
        for (Iterator iterator = logicalgroup.getItems().iterator(); iterator.hasNext(); ) {
            com.norvabex.stucchi.light.lightcontrol.view.item.LightModel lightmodel = (com.norvabex.stucchi.light.lightcontrol.view.item.LightModel) iterator.next();
            if (lightmodel instanceof com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteLightModel) {
                i = 1;
            }
            if ((lightmodel instanceof com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteRGBLightModel) || (lightmodel instanceof com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteRGBSceneLightModel)) {
                i = 2;
            }
        }

        return i;
    }

    /**
     * show() runs before the texts are set, and only the right-hand button gets an action, which
     * starts ScanModuleLauncher.
     */
    final void showScanDialog() {
        ConfirmDialog confirmdialog = new ConfirmDialog(this);
        confirmdialog.show();
        confirmdialog.setTitleText(getString(R.string.light_control_activity_network_list_dialog_scan_title));
        confirmdialog.setButton1Text(getString(R.string.light_control_activity_network_list_dialog_scan_button_left));
        confirmdialog.setButton2Text(getString(R.string.light_control_activity_network_list_dialog_scan_button_right));
        confirmdialog.setButton2Action(new ScanModuleLauncher(this));
    }

    private void startScanService() {
        // Reuses the static controller if a previous instance created it, so only one controller
        // exists at a time.
        if (scanService == null) {
            scanService = new com.norvabex.stucchi.service.connection.DimmingController(getApplicationContext());
        }
        scanService.start();
    }

    /**
     * The list must exist before the adapter that wraps it, and resetState must run before
     * loadGroups so the group kind starts from -1.
     */
    private void setupGroupList() {
        groups = new ArrayList();
        groupAdapter = new ModuleControlItemAdapter(this, this, groups);
        resetState();
        loadGroups();
    }

    /**
     * Rebuilds the groups from storage: clears list and adapter, copies the MAC and settings store
     * into ModuleControlActivity so its defaults are filled for this module, then reads every
     * slot.
     */
    private void loadGroups() {
        groupAdapter.clear();
        groups.clear();
        refreshVisibility();
        ModuleControlActivity.preferences = lampSettings;
        ModuleControlActivity.moduleMacAddress = moduleMacAddress;
        // Runs before any key is read here, so the defaults are in place for the reads that
        // follow.
        ModuleControlActivity.initDefaultLampSettings();
        groupType = -1;
        // The slot count; slots run 0..count-1, and a slot whose name is empty is skipped, which
        // leaves gaps in the ids.
        int i = lampSettings.getInt2((new StringBuilder("LAMP_VIRTUAL_GROUP_")).append(moduleMacAddress).toString()); 
        Byte byte0 = Byte.valueOf((byte) 0);
        for (int j = 0; j < i; j++) {
            String s = lampSettings.getString2((new StringBuilder("LAMP_VIRTUAL_NAME_")).append(moduleMacAddress).append(j).toString());
            if (s.equals("")) {
                continue;
            }
            // The id is the slot, the index of the keys the group's values are saved under.
            Byte byte1 = Byte.valueOf((byte) (byte0.byteValue() + 1));
            byte byte2 = byte0.byteValue();
            ZeroDoubleList groupupdatelistener = new ZeroDoubleList(this);
            ZeroDoubleSecondList groupdeletelistener = new ZeroDoubleSecondList(this);
            EmptyValueList groupselectlistener = new EmptyValueList(this);
            com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem logicalgroup = new com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem(j, s, 0, 0, groupupdatelistener, groupdeletelistener, groupselectlistener);
            // Per slot: member count, the group dim value and the tunable white value, each stored
            // raw and shown divided by 2.5.
            int k = lampSettings.getInt2((new StringBuilder("LAMP_VIRTUAL_IN_GROUP_")).append(moduleMacAddress).append(j).toString());
            int l = lampSettings.getInt2((new StringBuilder("LAMP_VIRTUAL_DIM_VALUE_")).append(moduleMacAddress).append(j).toString());
            int i1 = lampSettings.getInt2((new StringBuilder("LAMP_DIM_TW_")).append(moduleMacAddress).append('_').append(j).toString());
            for (byte byte3 = 0; byte3 < k; byte3++) {
                // Lamp number of member byte3, narrowed to a byte, so a stored 200 reads back as
                // -56.
                byte byte4 = (byte) lampSettings.getInt2((new StringBuilder("LAMP_VIRTUAL_")).append(moduleMacAddress).append(j).append('_').append(byte3).toString());
                String s1 = String.valueOf(getResources().getString(R.string.lamp_light));
                s1 = (new StringBuilder(s1)).append(" ").append(byte4).toString();
                boolean aflag[] = new boolean[3];
                int ai[] = new int[6];
                int ai1[] = new int[6];
                // The lamp's kind value is keyed by the lamp number; 0 or a negative value sets no
                // flag, so that lamp is not added to the group.
                int j1 = lampSettings.getInt2((new StringBuilder("LAMP_")).append(moduleMacAddress).append('_').append(byte4).toString());
                if (j1 > 0) {
                    // the second byte of the stored lamp value holds the lamp kind
                    switch (j1 >> 8 & 0xff) {
                        case 6: // '\006'
                            aflag[0] = true;
                            break;

                        case 8: // '\b'
                            aflag[1] = true;
                            break;

                        case 255:
                            aflag[2] = true;
                            break;
                    }
                }
                if (aflag[2]) {
                    // The six x/y pairs are keyed by the member position byte3, while the kind key
                    // above uses the lamp number.
                    ai[0] = lampSettings.getInt2((new StringBuilder("LAMP_DIM_RGB_MSB_1_X_")).append(moduleMacAddress).append('_').append(byte3).toString()); 
                    ai1[0] = lampSettings.getInt2((new StringBuilder("LAMP_DIM_RGB_MSB_1_Y_")).append(moduleMacAddress).append('_').append(byte3).toString()); 
                    ai[1] = lampSettings.getInt2((new StringBuilder("LAMP_DIM_RGB_MSB_2_X_")).append(moduleMacAddress).append('_').append(byte3).toString()); 
                    ai1[1] = lampSettings.getInt2((new StringBuilder("LAMP_DIM_RGB_MSB_2_Y_")).append(moduleMacAddress).append('_').append(byte3).toString()); 
                    ai[2] = lampSettings.getInt2((new StringBuilder("LAMP_DIM_RGB_MSB_3_X_")).append(moduleMacAddress).append('_').append(byte3).toString()); 
                    ai1[2] = lampSettings.getInt2((new StringBuilder("LAMP_DIM_RGB_MSB_3_Y_")).append(moduleMacAddress).append('_').append(byte3).toString()); 
                    ai[3] = lampSettings.getInt2((new StringBuilder("LAMP_DIM_RGB_MSB_4_X_")).append(moduleMacAddress).append('_').append(byte3).toString()); 
                    ai1[3] = lampSettings.getInt2((new StringBuilder("LAMP_DIM_RGB_MSB_4_Y_")).append(moduleMacAddress).append('_').append(byte3).toString()); 
                    ai[4] = lampSettings.getInt2((new StringBuilder("LAMP_DIM_RGB_MSB_5_X_")).append(moduleMacAddress).append('_').append(byte3).toString()); 
                    ai1[4] = lampSettings.getInt2((new StringBuilder("LAMP_DIM_RGB_MSB_5_Y_")).append(moduleMacAddress).append('_').append(byte3).toString()); 
                    ai[5] = lampSettings.getInt2((new StringBuilder("LAMP_DIM_RGB_MSB_6_X_")).append(moduleMacAddress).append('_').append(byte3).toString()); 
                    ai1[5] = lampSettings.getInt2((new StringBuilder("LAMP_DIM_RGB_MSB_6_Y_")).append(moduleMacAddress).append('_').append(byte3).toString()); 
                    // The dim value is scaled by 2.5, so a stored 250 becomes 100; the x and y
                    // arrays go in wrapped in listener objects built on this activity.
                    logicalgroup.getItems().add(new com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteRGBSceneLightModel("MAC_X", "MULTI", (new StringBuilder()).append(byte4).toString(), null, (int) ((double) l / 2.5D), false, 0, 0, new IntArrayDoubleList(this, ai), new IntArrayDoubleSecondList(this, ai1)));
                    // The RGB scene kind is the highest, so it is set without comparison; the
                    // continue skips the lower-kind checks.
                    groupType = 2;
                    continue;
                }
                if (aflag[1]) {
                    logicalgroup.getItems().add(new com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteLightModel("MAC_X", "TW", (new StringBuilder()).append(byte4).toString(), s1, (int) ((double) l / 2.5D), false, (int) ((double) i1 / 2.5D)));
                    // Only raises the kind: a module that already has an RGB scene lamp keeps 2.
                    if (groupType < 2) {
                        groupType = 1;
                        continue;
                    }
                    continue;
                }
                if (aflag[0]) {
                    logicalgroup.getItems().add(new com.norvabex.stucchi.light.lightcontrol.view.item.PlainLightModel("MAC_X", "NORMAL", (new StringBuilder()).append(byte4).toString(), s1, (int) ((double) l / 2.5D), false));
                    // Sets 0 only while no richer lamp has been seen, so the kind keeps the
                    // maximum over every lamp of every group.
                    if (groupType < 1) {
                        groupType = 0;
                    }
                }
            }

            // The group is added even when none of its members was recognised, so it may appear
            // with no items.
            groups.add(logicalgroup);
            logicalgroup.setBrightness((int) ((double) l / 2.5D));
            // Takes the tunable white value with the same 2.5 scaling, so a stored 125 becomes 50.
            logicalgroup.setOrder((int) ((double) i1 / 2.5D));
            byte0 = byte1;
        }

        // Order matters: positions are reconciled before the broadcast row reads groupType and
        // before reorderGroups applies the stored order.
        savePositions();
        updateBroadcastControls();
        reorderGroups();
    }

    // Position state 0 writes a fresh ordering, 1 adapts the stored ordering to the current group count;
    // afterwards the state is set to 10.
    private void savePositions() {
        // Any state other than 0 or 1, such as the 10 written at the end, leaves the stored order
        // untouched.
        int j = lampSettings.getInt2((new StringBuilder()).append("LAMP_VIRTUAL_POSITION_").append(moduleMacAddress).toString());
        if (j == 0 || j == 1) {
            if (j == 0) {
                for (int i = 0; i < groups.size(); i++)
                    lampSettings.putInt((new StringBuilder()).append("LAMP_VIRTUAL_POSITION_").append(moduleMacAddress).append("_").append(i).toString(), ((com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem) groups.get(i)).getId() + 1);

                lampSettings.putInt((new StringBuilder()).append("LAMP_VIRTUAL_POS_SIZE_").append(moduleMacAddress).toString(), groups.size());
            } else if (j == 1) {
                ArrayList arraylist = new ArrayList();
                int i = lampSettings.getInt2((new StringBuilder()).append("LAMP_VIRTUAL_POS_SIZE_").append(moduleMacAddress).toString());
                // With more groups than stored entries, the stored order is kept. Groups no
                // stored entry names follow in list order, and every entry is rewritten.
                if (i < groups.size()) {
                    for (int l = 0; l < i; l++) {
                        int k = lampSettings.getInt2((new StringBuilder()).append("LAMP_VIRTUAL_POSITION_").append(moduleMacAddress).append("_").append(l).toString());
                        for (int j1 = 0; j1 < groups.size(); j1++)
                            if (k == ((com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem) groups.get(j1)).getId() + 1) {
                                arraylist.add((com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem) groups.get(j1));
                                break;
                            }

                    }

                    for (int i1 = 0; i1 < groups.size(); i1++)
                        if (!arraylist.contains(groups.get(i1)))
                            arraylist.add(groups.get(i1));

                    for (int i1 = 0; i1 < arraylist.size(); i1++)
                        lampSettings.putInt((new StringBuilder()).append("LAMP_VIRTUAL_POSITION_").append(moduleMacAddress).append("_").append(i1).toString(), ((com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem) arraylist.get(i1)).getId() + 1);

                } else if (i > groups.size()) {
                    for (int i1 = 0; i1 < groups.size(); i1++) {
                        int k = lampSettings.getInt2((new StringBuilder()).append("LAMP_VIRTUAL_POSITION_").append(moduleMacAddress).append("_").append(i1).toString());
                        for (int j1 = 0; j1 < groups.size(); j1++)
                            if (k == ((com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem) groups.get(j1)).getId() + 1) {
                                arraylist.add((com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem) groups.get(j1));
                                break;
                            }

                    }

                    for (int l1 = 0; l1 < arraylist.size(); l1++)
                        lampSettings.putInt((new StringBuilder()).append("LAMP_VIRTUAL_POSITION_").append(moduleMacAddress).append("_").append(l1).toString(), ((com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem) arraylist.get(l1)).getId() + 1);

                }
                // Equal counts skip both branches, and only the size is written again.
                lampSettings.putInt((new StringBuilder()).append("LAMP_VIRTUAL_POS_SIZE_").append(moduleMacAddress).toString(), groups.size());
            }
            lampSettings.putInt((new StringBuilder()).append("LAMP_VIRTUAL_POSITION_").append(moduleMacAddress).toString(), 10);
        }
    }

    /**
     * Rebuilds the list from the stored position entries: entry j names a group by id + 1, and it
     * is skipped when slot j's name is empty.
     */
    private void reorderGroups() {
        ArrayList arraylist = new ArrayList();
        int i = lampSettings.getInt2((new StringBuilder()).append("LAMP_VIRTUAL_GROUP_").append(moduleMacAddress).toString());
        for (int j = 0; j < i; j++) {
            int k = lampSettings.getInt2((new StringBuilder()).append("LAMP_VIRTUAL_POSITION_").append(moduleMacAddress).append("_").append(j).toString());
            String s = lampSettings.getString2((new StringBuilder()).append("LAMP_VIRTUAL_NAME_").append(moduleMacAddress).append(j).toString());
            if (s.equals(""))
                continue;
            // A group named by no position entry is not put back, so it drops out of the shown
            // list.
            for (int l = 0; l < groups.size(); l++)
                if (k == ((com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem) groups.get(l)).getId() + 1) {
                    arraylist.add((com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem) groups.get(l));
                    break;
                }

        }

        // The list is emptied and refreshed first, then filled in the new order and refreshed
        // again, so the adapter ends up showing only the reordered groups.
        groupAdapter.clear();
        groups.clear();
        refreshVisibility();
        for (int i1 = 0; i1 < arraylist.size(); i1++)
            groups.add((com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem) arraylist.get(i1));

        refreshVisibility();
    }

    private void resetState() {
        groupType = -1;
        broadcastLevel = 0;
    }

    private void initSettings() {
        // Opened here, after the Bluetooth check in onCreate and before any setting is read, and
        // shared through the static field.
        lampSettings = new PreferencesStore(this);
        lampSettings.initDefaults();
    }

    /**
     * Must run after setupGroupList: setupListView attaches the adapter made there, and
     * setupBroadcast reads the groupType that loadGroups set.
     */
    private void setupViews() {
        setupTitle();
        setupBroadcast();
        setupGroupsTitle();
        setupListView();
        applyTheme();
    }

    private void setupTitle() {
        ViewGroup viewgroup = (ViewGroup) findViewById(R.id.light_control_activity_module_control_view_title);
        ImageView imageview = (ImageView) viewgroup.getChildAt(0);
        TextView textview = (TextView) viewgroup.getChildAt(1);
        LayoutUtils.setImageResourceScaled(imageview, R.drawable.network_control_icon_module, 0.18D, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
        textview.setText(getResources().getString(R.string.light_control_activity_module_control_title));
        // Text sizes are divided by the home page's density scale rather than given in scaled
        // pixels.
        textview.setTextSize((float) 18 / LayoutUtils.getDensityScale(HomePageActivity.appContext));
    }

    /**
     * The broadcast row relies on child order: 0 an icon box, 1 the seek bar, 2 the percent label,
     * 3 the arrow, with child 4 used as the click target by updateBroadcastControls.
     */
    private void setupBroadcast() {
        ViewGroup viewgroup = (ViewGroup) findViewById(R.id.light_control_activity_module_control_view_broadcast);
        ViewGroup viewgroup1 = (ViewGroup) viewgroup.getChildAt(0);
        ImageView imageview = (ImageView) viewgroup1.getChildAt(0);
        SeekBar seekbar = (SeekBar) viewgroup.getChildAt(1);
        TextView textview = (TextView) viewgroup.getChildAt(2);
        ImageView imageview1 = (ImageView) viewgroup.getChildAt(3);
        viewgroup1.getLayoutParams().width = (int) (0.25D * (double) LayoutUtils.getScreenWidth(this));
        LayoutUtils.setImageResourceScaled(imageview, R.drawable.module_control_icon_broadcast_on, 0.15D, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
        seekbar.setThumb(getResources().getDrawable(R.drawable.custom_seek_bar_thumb));
        seekbar.setOnSeekBarChangeListener(createBroadcastSeekListener());
        textview.setTextSize((float) 16 / LayoutUtils.getDensityScale(HomePageActivity.appContext));
        textview.getLayoutParams().width = (int) (0.14999999999999999D * (double) LayoutUtils.getScreenWidth(this));
        LayoutUtils.setImageResourceScaled(imageview1, R.drawable.icon_arrow_right, 0.20000000000000001D, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
        // The arrow shows only when some lamp is tunable white or RGB scene.
        imageview1.setVisibility(groupType == 1 || groupType == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    private void setupGroupsTitle() {
        ViewGroup viewgroup = (ViewGroup) findViewById(R.id.light_control_activity_module_control_view_title_groups);
        ImageView imageview = (ImageView) viewgroup.getChildAt(0);
        TextView textview = (TextView) viewgroup.getChildAt(1);
        imageview.getLayoutParams().width = (int) (0.25D * (double) LayoutUtils.getScreenWidth(this));
        LayoutUtils.setImageResourceScaled(imageview, R.drawable.logical_group_list_icon_title, 0.15D, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
        textview.setText(getResources().getString(R.string.light_control_activity_module_control_title_groups));
        textview.setTextSize((float) 16 / LayoutUtils.getDensityScale(HomePageActivity.appContext));
    }

    private void setupListView() {
        ListView listview = (ListView) findViewById(R.id.light_control_activity_module_control_list_view);
        listview.setAdapter(groupAdapter);
        listview.setDivider(new ColorDrawable(0x4cffffff));
        listview.setDividerHeight(1);
    }

    private void applyTheme() {
        // 0x1020002 is Android's content view id, so the font is applied to the whole layout.
        LayoutUtils.applyFont(this, (ViewGroup) findViewById(0x1020002));
    }

    /**
     * Hides the groups title and the list when there are no groups, then notifies the adapter,
     * because the list is changed directly rather than through the adapter.
     */
    final void refreshVisibility() {
        ViewGroup viewgroup = (ViewGroup) findViewById(R.id.light_control_activity_module_control_view_title_groups);
        ListView listview = (ListView) findViewById(R.id.light_control_activity_module_control_list_view);
        if (groups.size() == 0) {
            viewgroup.setVisibility(View.INVISIBLE);
            listview.setVisibility(View.INVISIBLE);
        } else {
            viewgroup.setVisibility(View.VISIBLE);
            listview.setVisibility(View.VISIBLE);
        }
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * Called from loadGroups, so a reload also refreshes the slider, the label and the arrow.
     */
    private void updateBroadcastControls() {
        ViewGroup viewgroup = (ViewGroup) findViewById(R.id.light_control_activity_module_control_view_broadcast);
        SeekBar seekbar = (SeekBar) viewgroup.getChildAt(1);
        TextView textview = (TextView) viewgroup.getChildAt(2);
        ImageView imageview = (ImageView) viewgroup.getChildAt(3);
        View view = viewgroup.getChildAt(4);
        seekbar.setProgress(broadcastLevel);
        textview.setText((new StringBuilder(String.valueOf(broadcastLevel))).append("%").toString());
        // Kinds 0 and -1 hide the arrow and remove the click handler; kinds 1 and 2 show it and
        // attach BroadcastClickListener.
        if (groupType != 0) {
            if (groupType == -1) {
                imageview.setVisibility(View.INVISIBLE);
                view.setOnClickListener(null);
            } else {
                imageview.setVisibility(View.VISIBLE);
                view.setOnClickListener(createBroadcastClickListener());
            }
        } else {
            imageview.setVisibility(View.INVISIBLE);
            view.setOnClickListener(null);
        }
    }

    private android.view.View.OnClickListener createBroadcastClickListener() {
        return new BroadcastClickListener(this);
    }

    private android.widget.SeekBar.OnSeekBarChangeListener createBroadcastSeekListener() {
        return new BroadcastSeekBarListener(this);
    }

    @Override
    public void onActivityResult(int i, int j, Intent intent) {
        if (i == 10 && j == 0) {
            for (int k = 0; k < groups.size(); k++) {
                // Saves the current list order as the stored order, each entry again being group
                // id + 1.
                lampSettings.putInt((new StringBuilder()).append("LAMP_VIRTUAL_POSITION_").append(moduleMacAddress).append("_").append(k).toString(), ((com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem) groups.get(k)).getId() + 1);
            }

            groupAdapter.notifyDataSetChanged();
        } else if (i == 20 && j == 0) {
            loadGroups();
        } else if (i == 30 && j == 0) {
            // Request 30 comes from the add-group screen; the position state it left decides what
            // happens, and any state other than 0, 1, 20 or 30 leaves the list as it is.
            int k = lampSettings.getInt2((new StringBuilder()).append("LAMP_VIRTUAL_POSITION_").append(moduleMacAddress).toString());
            if (k == 0 || k == 1 || k == 20 || k == 30) {
                if (k == 0) {
                    // savePositions writes state 10, so the second call made inside loadGroups
                    // changes nothing.
                    savePositions();
                    loadGroups();
                } else {
                    loadGroups();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        AppUtils.logMessage(getClass().getSimpleName(), "onBackPressed");
        // The static state is cleared before leaving, so the next instance must rebuild it in
        // onCreate.
        groups = null;
        groupAdapter = null;
        moduleName = null;
        moduleMacAddress = null;
        lampSettings = null;
        if (scanService != null) {
            scanService.stop();
        }
        (new Handler()).postDelayed(new ClearBleHandleTask(this), 50L);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 1 is Android's portrait orientation, and flag 128 keeps the screen on while this window
        // is shown.
        setRequestedOrientation(1);
        setContentView(R.layout.light_control_activity_module_ctrl);
        getWindow().addFlags(128);
        Bundle bundle1 = getIntent().getExtras();
        // Every extra has a default, but getExtras() itself is dereferenced, so the intent must
        // carry extras.
        moduleName = bundle1.getString("ModuleName", "");
        moduleMacAddress = bundle1.getString("ModuleMacAddress", "");
        modulePassword = bundle1.getString("ModulePassword", "");
        networkName = bundle1.getString("networkName", "");
        moduleIndex = bundle1.getInt("moduleIndex", 0);
        firmwareVersion = bundle1.getString("fwVersion", "");
        boardType = bundle1.getInt("TypeBoard", 0);
        boardFlags = bundle1.getInt("FlagsBoard", 0);
        selectedIndex = -1;
        // Without the home page's Bluetooth manager the activity closes before starting the
        // controller or reading settings.
        if (HomePageActivity.bluetoothManager == null) {
            finish();
            return;
        }
        startScanService();
        initSettings();
        // A stored scan value of 0 marks the module's groups ready and posts ControllerRefreshTask
        // 500 ms after the network config is sent.
        int i = lampSettings.getInt2((new StringBuilder()).append("SCAN_").append(moduleMacAddress).toString());
        if (i == 0)
            lampSettings.putBoolean((new StringBuilder()).append("LAMP_VIRTUAL_READY_").append(moduleMacAddress).toString(), true);
        // Sent before the group list is built, using the settings store opened just above.
        DeviceCommander.sendNetworkConfig(lampSettings, networkName, moduleName, moduleMacAddress, HomePageActivity.bluetoothManager);
        if (i == 0)
            (new Handler()).postDelayed(new ControllerRefreshTask(this), 500L);
        setupGroupList();
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.light_control_activity_module_control_menu, menu);
        this.menu = menu;
        // The typeface is loaded from the app's assets every time the menu is created.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf");
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuitem = menu.getItem(i);
            SubMenu submenu = menuitem.getSubMenu();
            if (submenu != null && submenu.size() > 0) {
                for (int j = 0; j < submenu.size(); j++) {
                    MenuItem menuitem1 = submenu.getItem(j);
                    SpannableString spannablestring = new SpannableString(menuitem1.getTitle());
                    // Text inserted at either end also takes the typeface.
                    spannablestring.setSpan(new CustomTypefaceSpan(new LayoutUtils(), "", typeface), 0, spannablestring.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    menuitem1.setTitle(spannablestring);
                }

            }
            // Each top-level title gets a run of trailing spaces before the typeface span is laid
            // over the whole text.
            SpannableString spannablestring1 = new SpannableString((new StringBuilder()).append(menuitem.getTitle()).append("                 ").toString());
            spannablestring1.setSpan(new CustomTypefaceSpan(new LayoutUtils(), "", typeface), 0, spannablestring1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            menuitem.setTitle(spannablestring1);
        }

        // Scan, add group and module settings are always shown; sync and save are always hidden.
        this.menu.findItem(R.id.light_control_activity_module_control_menu_icon_scan).setVisible(true);
        this.menu.findItem(R.id.light_control_activity_network_parameter_syncro).setVisible(false);
        this.menu.findItem(R.id.light_control_activity_network_parameter_save).setVisible(false);
        this.menu.findItem(R.id.light_control_activity_add_group).setVisible(true);
        this.menu.findItem(R.id.light_control_activity_network_module_settings).setVisible(true);
        // The timer entry shows only when the board flags are 0 or 1.
        if (boardFlags == 0x0 || boardFlags == 0x1) {
            this.menu.findItem(R.id.light_control_activity_network_module_timer_settings).setVisible(true);
        } else {
            this.menu.findItem(R.id.light_control_activity_network_module_timer_settings).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        switch (menuitem.getItemId()) {
            case R.id.light_control_activity_module_control_menu_icon_scan:
                showScanDialog();
                break;

            case R.id.light_control_activity_network_module_settings:
                // Some extra keys here differ from those read in onCreate, for example moduleName
                // and nameNetwork in place of ModuleName and networkName.
                Intent intentSettings= new Intent(this, ModuleSettingsActivity.class);
                intentSettings.putExtra("ModuleMacAddress", moduleMacAddress);
                intentSettings.putExtra("moduleIndex", moduleIndex);
                intentSettings.putExtra("TypeBoard", boardType);
                intentSettings.putExtra("fwVersion", firmwareVersion);
				intentSettings.putExtra("moduleName", moduleName);
				intentSettings.putExtra("nameNetwork",networkName);
                intentSettings.putExtra("FlagsBoard", boardFlags);
                startActivity(intentSettings);
                break;

            case R.id.light_control_activity_network_module_timer_settings:
                Intent intentTimerSettings= new Intent(this, SelectTimerActivity.class);
                intentTimerSettings.putExtra("NetWorkMac", moduleMacAddress);
                startActivity(intentTimerSettings);
                break;

            // Sync and save have no action and still count as handled.
            case R.id.light_control_activity_network_parameter_syncro:
            case R.id.light_control_activity_network_parameter_save:
                break;

            case R.id.light_control_activity_add_group:
                Intent intentGroup = new Intent(this, LogicalGroupListActivityCtrl.class);
                intentGroup.putExtra("NetWorkMac", moduleMacAddress);
                // Request code 30 is matched in onActivityResult to reload the groups when this
                // screen returns.
                startActivityForResult(intentGroup, 30);
                break;

                default:
                // Items not listed above go to the default handling.
                return super.onOptionsItemSelected(menuitem);
		}

		return true;

    }

    @Override
    protected void onStart() {
        AppUtils.logMessage(getClass().getSimpleName(), "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        AppUtils.logMessage(getClass().getSimpleName(), "onStop");
        // the whole process is ended once the app is no longer in use
        if (AppUtils.isAppNotRunning()) {
            Process.killProcess(Process.myPid());
            finish();
        }
        super.onStop();
    }
}
