/*
 * Shows and edits the motion and light sensor settings for one lighting network, identified by the
 * MAC string passed in the launch intent. onCreate loads the network's lamp groups from
 * preferences, builds the views, lays them out for the current mode and then starts a delayed read
 * from the device. UI edits and the listener objects write into the shared settingsValues array,
 * whose sixteen leading slots are later saved under per-network preference keys. The Save menu
 * item also builds per-lamp brightness values and posts delayed send and init runnables. Commands
 * go out as five-byte packets through the Bluetooth manager held by NetworkControlActivity.
 */
package com.norvabex.stucchi.homepage.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.aagLightapp.AppUtils;
import com.norvabex.stucchi.aagLightapp.CustomTypefaceSpan;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aagLightapp.PreferencesStore;
import com.norvabex.stucchi.customswitch.CheckedChangeListener;
import com.norvabex.stucchi.customswitch.CustomSwitch;
import com.norvabex.stucchi.service.connection.DimmingController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class SensorSettingsActivity extends Activity {

    /**
     * Static, so the store, handler, sync thread and dimming controller below are shared with
     * every other instance of this activity and with any class that reads them.
     */
    public static PreferencesStore settings;
    static Handler uiHandler;
    static SensorSyncThread connection;
    static DimmingController service;
    /**
     * Per-lamp level built on Save, indexed by lamp id 0..63: 4095 for lamps in no group, 255 for
     * lamps of a disabled group, or the mapped group level for lamps of an enabled group.
     */
    int[] lampBrightness = new int[64];
    /**
     * Marks every lamp id that belongs to at least one loaded group; it is rebuilt each time a
     * sensor read starts.
     */
    boolean[] lampEnabled = new boolean[64];
    /**
     * Settings slots: 0 and 1 hold min/max levels, 2 holds the mode (0 off, 1 timer, 2 manual), 3
     * the broadcast byte, 4 and 5 the timer seconds, 6 the dimming level, 7 an unused field and
     * 8..15 the lamp-enable mask bytes, matching the preference keys written on Save.
     */
    int[] settingsValues = new int[20];
    /**
     * One entry per lamp id, each set to 65535 when the groups are loaded.
     */
    int[] groupMasks;
    ProgressBar progressBar;
    CustomSwitch lightSwitch;
    CustomSwitch proximitySwitch;
    CustomSwitch broadcastSwitch;
    ViewGroup lightSensorView;
    ViewGroup proximitySensorView;
    ViewGroup minBrightnessView;
    ViewGroup maxBrightnessView;
    ViewGroup broadcastView;
    ViewGroup dimmingView;
    ViewGroup dimmingOffView;
    ViewGroup broadcastOffView;
    ListView groupList;
    /**
     * Raw list of SensorSettingsItem rows; each row's channel list holds Integer lamp ids, which
     * are cast back when read.
     */
    List lampGroups;
    ArrayAdapter groupAdapter;
    String networkMac;
    byte selectedMode;
    int minBrightness;
    int maxBrightness;
    int timerStart;
    int timerStop;
    int broadcastValue;
    boolean manualMode;
    boolean timerMode;
    boolean broadcastEnabled;
    int delaySeconds;
    int dimmingValue;
    byte saveState;
    int lastSelection;

    // Lamp enable mask bytes 12..15 combined into one value
    final long readLampMaskHigh() {
        // Index 12 is the lowest byte and 15 the highest; for example 1, 2, 0, 0 in slots 12..15
        // give 1 + 2*256 = 513.
        return (long) settingsValues[15] << 24 | ((long) settingsValues[14] << 16) | ((long) settingsValues[13] << 8) | settingsValues[12];
    }

    /**
     * Builds a seek listener tied to one group row, so a slider change can update that row's item.
     */
    final SeekBar.OnSeekBarChangeListener createSeekListener(SensorSettingsItem item) {
        return new SensorChannelSeekBarListener(this, item);
    }

    /**
     * Builds a switch listener tied to one group row, the switch counterpart of
     * createSeekListener.
     */
    final CheckedChangeListener createSwitchListener(SensorSettingsItem item) {
        return new SensorChannelSwitchListener(this, item);
    }

    private void initScaling() {
        LayoutUtils.setupActionBar(this, HomePageActivity.appContext);
    }

    private void initSettings() {
        // Created afresh on each onCreate and stored in the static field, so it replaces any store
        // an earlier instance left there.
        settings = new PreferencesStore(this);
        settings.initDefaults();
    }

    /**
     * Reads the group definitions saved for networkMac and fills lampGroups, which the adapter
     * created here displays; networkMac must already be set.
     */
    private void loadLampGroups() {
        groupMasks = new int[64];
        for (int i = 0; i < 64; ++i) {
            groupMasks[i] = 65535;
        }
        lampGroups = new ArrayList();
        groupAdapter = new SensorSettingsAdapter(this, this, lampGroups);
        // Group count is stored per network; each group i then has a name, a member count and one
        // key per member lamp.
        int groupCount = settings.getInt2("LAMP_VIRTUAL_GROUP_" + networkMac);
        for (int i = 0; i < groupCount; ++i) {
            String groupName = settings.getString2("LAMP_VIRTUAL_NAME_" + networkMac + i);
            // Groups with an empty name are skipped, but the loop index i is still passed on, so a
            // row keeps the index of its stored group rather than its position in the list.
            if (!groupName.equals("")) {
                int lampInGroup = settings.getInt2("LAMP_VIRTUAL_IN_GROUP_" + networkMac + i);
                List lampGroup = new ArrayList();
                for (byte j = 0; j < lampInGroup; ++j) {
                    // Each stored lamp id is narrowed to a byte before use.
                    byte lampId = (byte) settings.getInt2("LAMP_VIRTUAL_" + networkMac + i + "_" + j);
                    int lampKey = settings.getInt2("LAMP_" + networkMac + "_" + (int) lampId);
                    // A lamp is kept only if its own per-network key holds a positive value; lamps
                    // without one are left out of the group.
                    if (lampKey > 0) {
                        lampGroup.add(Integer.valueOf(lampId));
                    }
                }
                // Every group starts with value 0 and disabled; the sensor read or the user
                // changes these later.
                lampGroups.add(new SensorSettingsItem(this, i, groupName, 0, lampGroup, false));
            }
        }
    }

    /**
     * Each setup step looks its views up by id and child index, so the layout must keep that child
     * order; the progress bar is hidden until a read or save begins.
     */
    private void bindViews() {
        setupTitle();
        setupLightSensor();
        setupProximitySensor();
        setupMinBrightness();
        setupMaxBrightness();
        setupDimmingOff();
        setupDimming();
        setupBroadcast();
        setupGroupList();
        applyLayoutScale();
        progressBar = (ProgressBar) findViewById(R.id.light_control_activity_select_timer_progressbar_read_data_sensor);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void startSensorRead() {
        // Presumably a countdown budget consumed by the runnables started below; it is reset on
        // every read.
        delaySeconds = 30;
        Arrays.fill(lampEnabled, false);
        // Filled with -1 so slots the device never reports stay distinguishable from real zero
        // values.
        Arrays.fill(settingsValues, -1);
        // Lamp ids taken from the groups index 64-entry arrays, so each id must lie in 0..63.
        for (byte i = 0; i < lampGroups.size(); ++i) {
            for (byte j = 0; j < ((SensorSettingsItem) lampGroups.get(i)).getChannels().size(); ++j) {
                int lampId = (Integer) ((SensorSettingsItem) lampGroups.get(i)).getChannels().get(j);
                lampEnabled[lampId] = true;
            }
        }
        (new Handler()).postDelayed(new SensorSettingsStartRunnable(this), 300L);
        // The progress bar is shown right after scheduling, before the start runnable fires.
        progressBar.setVisibility(View.VISIBLE);
        (new Thread(new SensorSettingsDimAlphaRunnable2(this))).start();
    }

    private void setupTitle() {
        ViewGroup title = (ViewGroup) findViewById(R.id.light_control_activity_sensor_settings_view_title);
        ImageView icon = (ImageView) title.getChildAt(0);
        TextView text = (TextView) title.getChildAt(1);
        LayoutUtils.setImageResourceScaled(icon, R.drawable.network_control_icon_module_sensor, 0.35, LayoutUtils.getDensityScale(this), R.drawable.icon_launcher);
        text.setText(this.getResources().getString(R.string.light_control_activity_sensor_settings_title));
        // Unlike the other labels, the title size is divided by the density scale, so on a screen
        // with scale 2.0 it is set to 9.
        text.setTextSize(18.0F / LayoutUtils.getDensityScale(HomePageActivity.appContext));
    }

    private void setupLightSensor() {
        lightSensorView = (ViewGroup) findViewById(R.id.light_control_activity_sensor_settings_view_sensor_light);
        ImageView icon = (ImageView) lightSensorView.getChildAt(0);
        TextView text = (TextView) lightSensorView.getChildAt(1);
        lightSwitch = (CustomSwitch) lightSensorView.getChildAt(2);
        LayoutUtils.setImageResourceScaled(icon, R.drawable.home_page_icon_sensor_light, 0.2, LayoutUtils.getDensityScale(this), R.drawable.icon_launcher);
        text.setText(this.getResources().getString(R.string.light_control_activity_sensor_settings_sensor_light));
        text.setTextSize(18.0F);
        // Each CustomSwitch is initialized before its listener is attached, and the same order is
        // used for the proximity and broadcast switches.
        lightSwitch.initialize();
        lightSwitch.setOnCheckedChangeListener(createLightSwitchListener());
    }

    private void setupProximitySensor() {
        proximitySensorView = (ViewGroup) findViewById(R.id.light_control_activity_sensor_settings_view_sensor_proximity);
        ImageView icon = (ImageView) proximitySensorView.getChildAt(0);
        TextView text = (TextView) proximitySensorView.getChildAt(1);
        proximitySwitch = (CustomSwitch) proximitySensorView.getChildAt(2);
        LayoutUtils.setImageResourceScaled(icon, R.drawable.home_page_icon_sensor_proximity, 0.2, LayoutUtils.getDensityScale(this), R.drawable.icon_launcher);
        text.setText(this.getResources().getString(R.string.light_control_activity_sensor_settings_sensor_proximity));
        text.setTextSize(18.0F);
        proximitySwitch.initialize();
        proximitySwitch.setOnCheckedChangeListener(createProximitySwitchListener());
    }

    private void setupMinBrightness() {
        minBrightnessView = (ViewGroup) findViewById(R.id.light_control_activity_sensor_settings_image_view_sensor_settings_body_1);
        ImageView icon = (ImageView) minBrightnessView.getChildAt(0);
        TextView text = (TextView) minBrightnessView.getChildAt(1);
        SeekBar seekBar = (SeekBar) minBrightnessView.getChildAt(2);
        TextView value = (TextView) minBrightnessView.getChildAt(3);
        LayoutUtils.setImageResourceScaled(icon, R.drawable.home_page_icon_lightminumum, 0.2, LayoutUtils.getDensityScale(this), R.drawable.icon_launcher);
        text.setText(this.getResources().getString(R.string.light_control_activity_sensor_settings_view_sensor_settings_min));
        text.setTextSize(18.0F);
        seekBar.setThumb(this.getResources().getDrawable(R.drawable.custom_seek_bar_thumb));
        seekBar.setOnSeekBarChangeListener(createMinSeekListener());
        value.setText("0%");
        value.setTextSize(18.0F);
    }

    private void setupMaxBrightness() {
        maxBrightnessView = (ViewGroup) findViewById(R.id.light_control_activity_sensor_settings_image_view_sensor_settings_body_2);
        ImageView icon = (ImageView) maxBrightnessView.getChildAt(0);
        TextView text = (TextView) maxBrightnessView.getChildAt(1);
        SeekBar seekBar = (SeekBar) maxBrightnessView.getChildAt(2);
        TextView value = (TextView) maxBrightnessView.getChildAt(3);
        LayoutUtils.setImageResourceScaled(icon, R.drawable.home_page_icon_lightmaximum, 0.2, LayoutUtils.getDensityScale(this), R.drawable.icon_launcher);
        text.setText(this.getResources().getString(R.string.light_control_activity_sensor_settings_view_sensor_settings_max));
        text.setTextSize(18.0F);
        seekBar.setThumb(this.getResources().getDrawable(R.drawable.custom_seek_bar_thumb));
        seekBar.setOnSeekBarChangeListener(createMaxSeekListener());
        value.setText("0%");
        value.setTextSize(18.0F);
    }

    private void setupDimmingOff() {
        dimmingOffView = (ViewGroup) findViewById(R.id.light_control_activity_sensor_settings_view_dimming_off);
        ImageView icon = (ImageView) dimmingOffView.getChildAt(0);
        TextView text = (TextView) dimmingOffView.getChildAt(1);
        LayoutUtils.setImageResourceScaled(icon, R.drawable.home_page_icon_control, 0.2, LayoutUtils.getDensityScale(this), R.drawable.icon_launcher);
        text.setText(this.getResources().getString(R.string.light_control_activity_sensor_settings_view_dimming_off_title));
        text.setTextSize(18.0F);
        broadcastOffView = (ViewGroup) findViewById(R.id.light_control_activity_sensor_settings_view_broadcast_off);
        TextView text1 = (TextView) broadcastOffView.getChildAt(0);
        SeekBar seekBar = (SeekBar) broadcastOffView.getChildAt(1);
        TextView value = (TextView) broadcastOffView.getChildAt(2);
        text1.setText(this.getResources().getString(R.string.light_control_activity_sensor_settings_view_dimming_off));
        text1.setTextSize(18.0F);
        seekBar.setThumb(this.getResources().getDrawable(R.drawable.custom_seek_bar_thumb));
        seekBar.setOnSeekBarChangeListener(createDimmingOffSeekListener());
        value.setText("0%");
        value.setTextSize(18.0F);
    }

    private void setupDimming() {
        dimmingView = (ViewGroup) findViewById(R.id.light_control_activity_sensor_settings_view_dimming);
        ImageView icon = (ImageView) dimmingView.getChildAt(0);
        TextView text = (TextView) dimmingView.getChildAt(1);
        LayoutUtils.setImageResourceScaled(icon, R.drawable.home_page_icon_control, 0.2, LayoutUtils.getDensityScale(this), R.drawable.icon_launcher);
        text.setText(this.getResources().getString(R.string.light_control_activity_sensor_settings_view_dimming));
        text.setTextSize(18.0F);
    }

    private void setupBroadcast() {
        broadcastView = (ViewGroup) findViewById(R.id.light_control_activity_sensor_settings_view_broadcast);
        TextView label = (TextView) broadcastView.getChildAt(0);
        SeekBar seekBar = (SeekBar) broadcastView.getChildAt(1);
        TextView value = (TextView) broadcastView.getChildAt(2);
        broadcastSwitch = (CustomSwitch) broadcastView.getChildAt(3);
        label.setText(this.getResources().getString(R.string.light_control_activity_sensor_settings_broadcast));
        label.setTextSize(18.0F);
        seekBar.setThumb(this.getResources().getDrawable(R.drawable.custom_seek_bar_thumb));
        seekBar.setOnSeekBarChangeListener(createBroadcastSeekListener());
        // broadcastValue and broadcastEnabled still hold their field defaults here, so the label
        // shows "0%" and the switch starts unchecked unless they were set earlier.
        value.setText(this.broadcastValue + "%");
        value.setTextSize(18.0F);
        broadcastSwitch.initialize();
        broadcastSwitch.setOnCheckedChangeListener(createBroadcastSwitchListener());
        broadcastSwitch.setChecked(broadcastEnabled);
    }

    private void setupGroupList() {
        groupList = (ListView) findViewById(R.id.light_control_activity_sensor_settings_list_view);
        groupList.setAdapter(groupAdapter);
    }

    private void applyLayoutScale() {
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        LayoutUtils.applyFont(this, root);
    }

    /**
     * Reads manualMode, timerMode and broadcastEnabled, shows the matching rows and writes the
     * derived values into settingsValues; it must run after bindViews because it reads the view
     * fields.
     */
    final void updateViewsForMode() {
        ImageView minIcon = (ImageView) minBrightnessView.getChildAt(0);
        TextView minLabel = (TextView) minBrightnessView.getChildAt(1);
        SeekBar minSeek = (SeekBar) minBrightnessView.getChildAt(2);
        TextView minValue = (TextView) minBrightnessView.getChildAt(3);
        ImageView maxIcon = (ImageView) maxBrightnessView.getChildAt(0);
        TextView maxLabel = (TextView) maxBrightnessView.getChildAt(1);
        SeekBar maxSeek = (SeekBar) maxBrightnessView.getChildAt(2);
        TextView maxValue = (TextView) maxBrightnessView.getChildAt(3);
        // Despite their names, offSeek and offValue come from broadcastView and show
        // broadcastValue, while dimSeek and dimValue come from broadcastOffView and show
        // dimmingValue.
        SeekBar offSeek = (SeekBar) broadcastView.getChildAt(1);
        TextView offValue = (TextView) broadcastView.getChildAt(2);
        SeekBar dimSeek = (SeekBar) broadcastOffView.getChildAt(1);
        TextView dimValue = (TextView) broadcastOffView.getChildAt(2);
        // Manual mode is checked first, so it wins when both mode flags are set.
        if (manualMode) {
            settingsValues[2] = 2;
            minBrightnessView.setVisibility(View.VISIBLE);
            maxBrightnessView.setVisibility(View.VISIBLE);
            dimmingView.setVisibility(View.GONE);
            broadcastView.setVisibility(View.GONE);
            groupList.setVisibility(View.GONE);
            dimmingOffView.setVisibility(View.GONE);
            broadcastOffView.setVisibility(View.GONE);
            minIcon.setImageResource(R.drawable.home_page_icon_lightminumum);
            maxIcon.setImageResource(R.drawable.home_page_icon_lightmaximum);
            minLabel.setText(R.string.light_control_activity_sensor_settings_view_sensor_settings_min);
            maxLabel.setText(R.string.light_control_activity_sensor_settings_view_sensor_settings_max);
            minSeek.setProgress(minBrightness);
            maxSeek.setProgress(maxBrightness);
            // Percent is scaled to 0..254, for example 50% gives round(127.0) = 127 and 100% gives
            // 254.
            settingsValues[0] = (int) Math.round((double) minBrightness * 2.54);
            settingsValues[1] = (int) Math.round((double) maxBrightness * 2.54);
            minValue.setText(minBrightness + "%");
            maxValue.setText(maxBrightness + "%");
        } else if (timerMode) {
            settingsValues[2] = 1;
            minBrightnessView.setVisibility(View.VISIBLE);
            maxBrightnessView.setVisibility(View.VISIBLE);
            dimmingView.setVisibility(View.VISIBLE);
            broadcastView.setVisibility(View.VISIBLE);
            // The group list is shown only when broadcast is off; the adapter is then told to
            // redraw its rows.
            groupList.setVisibility(broadcastEnabled ? View.GONE : View.VISIBLE);
            groupAdapter.notifyDataSetChanged();
            dimmingOffView.setVisibility(View.VISIBLE);
            broadcastOffView.setVisibility(View.VISIBLE);
            minIcon.setImageResource(R.drawable.home_page_icon_timer_off);
            maxIcon.setImageResource(R.drawable.home_page_icon_timer_on);
            minLabel.setText(R.string.light_control_activity_sensor_settings_view_sensor_settings_off);
            maxLabel.setText(R.string.light_control_activity_sensor_settings_view_sensor_settings_on);
            minSeek.setProgress(timerStart);
            maxSeek.setProgress(timerStop);
            // The two timers use different scales: a start progress of 100 gives round(100 * 2.5 /
            // 25) = 10 seconds, while a stop progress of 100 gives round(100 * 2.5 / 10) = 25
            // seconds.
            settingsValues[4] = (int) Math.round((double) timerStart * 2.5 / 25.0);
            settingsValues[5] = (int) Math.round((double) timerStop * 2.5 / 10.0);
            minValue.setText(settingsValues[4] + " sec");
            maxValue.setText(settingsValues[5] + " sec");
            // Dimming percent maps to 0..254 like the brightness values; for example 40% gives
            // round(101.6) = 102.
            float dimmingMapped = (float) dimmingValue * 2.54f;
            settingsValues[6] = Math.round(dimmingMapped);
            dimSeek.setProgress(dimmingValue);
            dimValue.setText(dimmingValue + "%");
            if (broadcastEnabled) {
                // Level is halved and stored with the high bit set as the broadcast flag
                int offset = broadcastValue;
                // Example: broadcastValue 40 becomes 190, halved to 95, and with bit 7 set gives
                // 223; 120 becomes 270, capped at 254, halved to 127, giving 255; 0 stays 0 and
                // gives 128.
                if (offset > 0) {
                    offset = 150 + offset;
                    if (offset >= 250) {
                        offset = 254;
                    }
                } else {
                    offset = 0;
                }
                settingsValues[3] = offset;
                settingsValues[3] = settingsValues[3] >> 1;
                settingsValues[3] |= 128;
            } else {
                // When broadcast is off only bit 7 is cleared and the lower seven bits are kept;
                // if the slot still holds -1 the result is 127.
                settingsValues[3] &= 127;
            }
            offSeek.setProgress(broadcastValue);
            offValue.setText(broadcastValue + "%");
        } else {
            // With neither mode set, all detail rows are hidden and only the mode slot is reset;
            // the other slots keep their last values.
            minBrightnessView.setVisibility(View.GONE);
            maxBrightnessView.setVisibility(View.GONE);
            dimmingView.setVisibility(View.GONE);
            broadcastView.setVisibility(View.GONE);
            groupList.setVisibility(View.GONE);
            dimmingOffView.setVisibility(View.GONE);
            broadcastOffView.setVisibility(View.GONE);
            settingsValues[2] = 0;
        }
    }

    private CheckedChangeListener createLightSwitchListener() {
        return new SensorSettingsAutoSwitchListener(this);
    }

    private CheckedChangeListener createProximitySwitchListener() {
        return new SensorSettingsManualSwitchListener(this);
    }

    private SeekBar.OnSeekBarChangeListener createMinSeekListener() {
        return new SensorSettingsMinSeekBarListener(this);
    }

    private SeekBar.OnSeekBarChangeListener createMaxSeekListener() {
        return new SensorSettingsMaxSeekBarListener(this);
    }

    private SeekBar.OnSeekBarChangeListener createDimmingOffSeekListener() {
        return new SensorBrightnessSeekListener(this);
    }

    private SeekBar.OnSeekBarChangeListener createBroadcastSeekListener() {
        return new SensorLevelSeekListener(this);
    }

    private CheckedChangeListener createBroadcastSwitchListener() {
        return new SensorSwitchListener(this);
    }

    // Lamp enable mask bytes 8..11 combined into one value
    final long readLampMaskLow() {
        // Index 8 is the lowest byte and 11 the highest, the same layout as readLampMaskHigh.
        return (long) settingsValues[11] << 24 | ((long) settingsValues[10] << 16) | ((long) settingsValues[9] << 8) | settingsValues[8];
    }

    /**
     * Writes one five-byte packet: a fixed header byte, then cmd, item, modeData and valueData,
     * each cut to its low eight bits, so an argument of 300 is sent as 44.
     */
    public void sendSensorMode(int cmd, int item, int modeData, int valueData) {
        byte count = 5;
        byte msg = 1;
        byte[] packet = new byte[count];
        // The manager's received data is cleared before the write, so data it holds afterwards
        // arrived after this packet was queued.
        NetworkControlActivity.bluetoothManager.clearReceivedData();
        packet[0] = -13;
        packet[msg] = (byte) cmd;
        packet[2] = (byte) item;
        packet[3] = (byte) modeData;
        packet[4] = (byte) valueData;
        NetworkControlActivity.bluetoothManager.writeBytesAsync(packet, networkMac);
    }

    /**
     * Same layout as sendSensorMode but with a different header byte, and any exception from the
     * manager, such as a null manager, is swallowed instead of thrown.
     */
    public void sendSensorModeQuietly(int cmd, int item, int modeData, int valueData) {
        byte len = 5;
        byte lastIdx = 1;
        byte[] packet = new byte[len];
        try {
            NetworkControlActivity.bluetoothManager.clearReceivedData();
            packet[0] = -16;
            packet[lastIdx] = (byte) cmd;
            packet[2] = (byte) item;
            packet[3] = (byte) modeData;
            packet[4] = (byte) valueData;
            NetworkControlActivity.bluetoothManager.writeBytesAsync(packet, networkMac);
        } catch (Exception ignored) {
        }
    }

    /**
     * Only logs and does not call super, so the back key leaves this screen open; the Close menu
     * item is the way out.
     */
    @Override
    public void onBackPressed() {
        AppUtils.logMessage(getClass().getSimpleName(), "onBackPressed");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, and the window flag 128 keeps the screen on while this
        // activity is shown.
        this.setRequestedOrientation(1);
        this.setContentView(R.layout.light_control_activity_sensor_settings);
        this.getWindow().addFlags(128);
        // getExtras() must not return null here; a missing key yields an empty MAC, so every
        // preference key below uses an empty suffix.
        this.networkMac = this.getIntent().getExtras().getString("NetWorkMac", "");
        // -1 is used as a no-selection marker.
        lastSelection = -1;
        // Order matters: settings must exist before groups are read, the adapter must exist before
        // bindViews attaches it, views must exist before updateViewsForMode, and the progress bar
        // must exist before startSensorRead shows it.
        initScaling();
        initSettings();
        loadLampGroups();
        bindViews();
        updateViewsForMode();
        startSensorRead();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.light_control_activity_sensor_menu, menu);
        // The font is loaded from the app's assets each time the menu is created and applied to
        // every title through a span.
        Typeface titleTypeface = Typeface.createFromAsset(this.getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf");
        for (byte m = 0; m < menu.size(); ++m) {
            byte n = 0;
            MenuItem menuItem = menu.getItem(m);
            SubMenu submenu = menuItem.getSubMenu();
            // Submenu entries get the same typeface span as their parent item.
            if (submenu != null && submenu.size() > 0) {
                while (n < submenu.size()) {
                    MenuItem subItem = submenu.getItem(n);
                    SpannableString title = new SpannableString(subItem.getTitle());
                    // The typeface also covers text later inserted at either end.
                    title.setSpan(new CustomTypefaceSpan(Objects.requireNonNull(new LayoutUtils()), "", titleTypeface), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    subItem.setTitle(title);
                    ++n;
                }
            }
            // Trailing spaces are appended to each top-level title before styling, so the span
            // covers the padding too.
            SpannableString menuTitle = new SpannableString(menuItem.getTitle() + "                 ");
            menuTitle.setSpan(new CustomTypefaceSpan(Objects.requireNonNull(new LayoutUtils()), "", titleTypeface), 0, menuTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            menuItem.setTitle(menuTitle);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // The static service is stopped and cleared, and the static sync thread's timers are
        // cancelled, so a later instance starts with a fresh controller and no pending timers.
        AppUtils.logMessage(getClass().getSimpleName(), "onDestroy");
        super.onDestroy();
        if (service != null) {
            service.stop();
            service = null;
        }
        if (connection != null) {
            connection.cancelTimers();
        }
        // View fields are cleared so that late runnables or listeners holding this activity do not
        // keep the view tree alive.
        connection = null;
        uiHandler = null;
        lightSensorView = null;
        dimmingOffView = null;
        proximitySensorView = null;
        broadcastOffView = null;
        minBrightnessView = null;
        maxBrightnessView = null;
        broadcastView = null;
        groupList = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the two handled items; any other id goes to the default Activity
        // handling.
        switch (item.getItemId()) {
            case R.id.light_control_activity_sensor_menu_save:
                progressBar.setVisibility(View.VISIBLE);
                // Slots 0..15 are saved as they stand; nothing is sent to the device at this
                // point.
                settings.putInt("MIN_PHOTO_TIME_VALUE_" + networkMac, settingsValues[0]);
                settings.putInt("MAX_PHOTO_TIME_VALUE_" + networkMac, settingsValues[1]);
                settings.putInt("MASK_SENSOR_ENABLE_" + networkMac, settingsValues[2]);
                settings.putInt("MASK_BROADCAST_ENABLE_" + networkMac, settingsValues[3]);
                settings.putInt("PIR_TIME_START_ON_VALUE_" + networkMac, settingsValues[4]);
                settings.putInt("PIR_TIME_STOP_ON_VALUE_" + networkMac, settingsValues[5]);
                settings.putInt("DIM_VALUE_TIME_TO_OFF_" + networkMac, settingsValues[6]);
                settings.putInt("FIELD_NOT_USED_01_" + networkMac, settingsValues[7]);
                settings.putInt("MASK_LAMP_ENABLE_FLAG_0_" + networkMac, settingsValues[8]);
                settings.putInt("MASK_LAMP_ENABLE_FLAG_1_" + networkMac, settingsValues[9]);
                settings.putInt("MASK_LAMP_ENABLE_FLAG_2_" + networkMac, settingsValues[10]);
                settings.putInt("MASK_LAMP_ENABLE_FLAG_3_" + networkMac, settingsValues[11]);
                settings.putInt("MASK_LAMP_ENABLE_FLAG_4_" + networkMac, settingsValues[12]);
                settings.putInt("MASK_LAMP_ENABLE_FLAG_5_" + networkMac, settingsValues[13]);
                settings.putInt("MASK_LAMP_ENABLE_FLAG_6_" + networkMac, settingsValues[14]);
                settings.putInt("MASK_LAMP_ENABLE_FLAG_7_" + networkMac, settingsValues[15]);
                (new Thread(new SensorSettingsDimAlphaRunnable(this))).start();
                // saveState is reset to 0 before the send runnable runs.
                saveState = 0;
                // 4095 is outside the byte range 0..255 used by group lamps, so lamps in no group
                // stay distinguishable.
                Arrays.fill(lampBrightness, 4095);
                for (byte i = 0; i < lampGroups.size(); ++i) {
                    // A lamp listed in several groups takes the value from the last group that
                    // lists it.
                    if (((SensorSettingsItem) lampGroups.get(i)).isEnabled()) {
                        for (byte j = 0; j < ((SensorSettingsItem) lampGroups.get(i)).getChannels().size(); ++j) {
                            int lampId = (Integer) ((SensorSettingsItem) lampGroups.get(i)).getChannels().get(j);
                            int groupValue = ((SensorSettingsItem) lampGroups.get(i)).getValue();
                            // Group values use the same mapping as the broadcast level without
                            // halving: 40 gives 190, 120 is capped at 254, and 0 or less gives 0.
                            if (groupValue > 0) {
                                groupValue = 150 + groupValue;
                                if (groupValue >= 250) {
                                    groupValue = 254;
                                }
                            } else {
                                groupValue = 0;
                            }
                            lampBrightness[lampId] = groupValue;
                        }
                    } else {
                        for (byte j = 0; j < ((SensorSettingsItem) lampGroups.get(i)).getChannels().size(); ++j) {
                            int lampId = (Integer) ((SensorSettingsItem) lampGroups.get(i)).getChannels().get(j);
                            // Every lamp of a disabled group is set to 255.
                            lampBrightness[lampId] = 255;
                        }
                    }
                }
                (new Handler()).postDelayed(new SensorSettingsSendRunnable(this), 350L);
                (new Handler()).postDelayed(new SensorSettingsInitRunnable(this), 600L);
                break;
            case R.id.light_control_activity_sensor_menu_close:
                this.finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check uses HomePageActivity's manager, while packets are sent through
        // NetworkControlActivity's manager.
        if (HomePageActivity.bluetoothManager == null) {
            this.finish();
        } else {
            // The controller is static, so it is created only when missing and restarted on every
            // onStart.
            if (service == null) {
                service = new DimmingController(this);
            }
            service.start();
        }
        AppUtils.logMessage(getClass().getSimpleName(), "onStart");
    }

    @Override
    protected void onStop() {
        AppUtils.logMessage(getClass().getSimpleName(), "onStop");
        // When AppUtils reports the app as not running, the whole process is killed instead of
        // only stopping this screen.
        if (AppUtils.isAppNotRunning()) {
            android.os.Process.killProcess(android.os.Process.myPid());
            this.finish();
        }
        super.onStop();
    }

}
