/*
 * Runs the screen that controls one saved lighting network over Bluetooth LE. onCreate reads the
 * network name from the intent extras, borrows the shared BleManager from HomePageActivity and
 * installs its callbacks. It then matches saved MAC addresses from PreferencesStore against
 * scanned devices, and either hands off to BootLoaderActivity or builds the module grid, broadcast
 * slider, scene row and circadian row. Most state is static (the manager, the module list, the
 * device lists, the active and paused flags), so listener classes and runnables can reach it
 * without an instance. Delayed work is posted through Handlers, and setActive detaches the
 * manager's callbacks and later restores them.
 */
package com.norvabex.stucchi.homepage.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.aagLightapp.AppUtils;
import com.norvabex.stucchi.aagLightapp.CustomTypefaceSpan;
import com.norvabex.stucchi.aagLightapp.DeviceCommander;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aagLightapp.PreferencesStore;
import com.norvabex.stucchi.bluetooth.BleManager;
import com.norvabex.stucchi.customswitch.CustomSwitch;
import com.norvabex.stucchi.flowlayout.ExpandablePanelLayout;
import com.norvabex.stucchi.flowlayout.FlowLayout;
import com.norvabex.stucchi.light.lightcontrol.view.dialog.ConfirmDialog;
import com.norvabex.stucchi.sharenetwork.activity.ExportNetworkActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class NetworkControlActivity extends Activity {
    /**
     * Set to the current instance in onCreate so static code and the listener classes can reach a
     * Context.
     */
    static Context activityContext;
    public static DeviceCommander appManager;
    public static BleManager bluetoothManager;
    /**
     * One NetworkItem per saved module of the open network, in stored order; rebuilt by
     * loadNetworkModules and indexed by selectedIndex in setActive.
     */
    public static List<NetworkItem> modules;
    static String networkName;
    static byte moduleCount;
    /**
     * Flags read by the posted runnables; registerListeners clears both, and setActive stores
     * active only after swapping the callbacks.
     */
    static boolean active;
    static boolean paused;
    /**
     * Devices found for this network, added by initConnectionNetwork. connectedDevices holds the
     * same device at the same index once a connection was requested, or null before that, so the
     * two lists must always grow together.
     */
    static List devices;
    static List connectedDevices;
    static int selectedIndex;
    /**
     * First line of the raw boot resource, read in setupUi; left unchanged if reading fails.
     */
    static String bootVersion;
    /**
     * Parallel arrays filled by loadNetworkModules, all indexed by moduleCount, so slot i
     * describes the i-th entry of modules.
     */
    String[] moduleMacs = new String[30];
    String[] moduleNames = new String[30];
    private int[] moduleTypes = new int[30];
    private int[] moduleFlags = new int[30];
    private int[] moduleKinds = new int[30];
    PreferencesStore settings;
    FlowLayout moduleLayout;
    ImageView modulePanelArrow;
    SeekBar broadcastSeekBar;
    TextView broadcastText;
    ImageView broadcastImage;
    private Menu optionsMenu;
    /**
     * Set to 0 in onCreate.
     */
    private int initState;
    /**
     * MAC count of the matched network slot, read while loading modules.
     */
    private byte macCount;
    private static Activity currentActivity;

    private CustomSwitch circadianSwitch;
    private ImageView circadianImage;
    private TextView circadianText;
    private View circadianView;
    private ImageView sceneImage;
    private TextView sceneText;
    private ImageView scenePanelArrow;
    private View sceneView;
    private ImageView moduleImage;
    private TextView moduleText;
    private ExpandablePanelLayout modulePanel;

    /**
     * Maps a level onto the wire byte by adding 150, then forcing sums above 249 to 254 and sums
     * below 152 to 0. For example level 50 sends 200 and level 99 sends 249. Level 100 becomes 250
     * and is sent as 254, and level 1 becomes 151 and is sent as 0. The two-byte frame is command
     * then level, written asynchronously to the given MAC; any exception from the write is
     * swallowed.
     */
    final void sendCommand(String mac, byte command, int level) {
        byte[] data = new byte[2];
        level += 150;
        if (level > 249) {
            level = 254;
        }

        if (level < 152) {
            level = 0;
        }

        data[0] = command;
        data[1] = (byte) (level & 255);

        try {
            bluetoothManager.writeBytesAsync(data, mac);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Shows a ConfirmDialog titled with the MAC. The first button runs OpenModuleControlRunnable
     * with the int argument, command and view, and the second runs SendPollCommandRunnable with
     * the same int. The dialog is shown before its texts and actions are set, so these calls act
     * on a dialog already on screen.
     */
    final void showUpdateFirmwareDialog(String mac, int removeDevice, String command, View view) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.show();
        confirmDialog.setTitleText(mac);
        confirmDialog.setButton1Text(this.getString(R.string.light_control_activity_network_control_dialog_update_firmware_left));
        confirmDialog.setButton2Text(this.getString(R.string.light_control_activity_network_control_dialog_update_firmware_right));
        SendPollCommandRunnable deniedClickListener = new SendPollCommandRunnable(this, removeDevice);
        OpenModuleControlRunnable confirmClickListener = new OpenModuleControlRunnable(this, removeDevice, command, view);
        confirmDialog.setButton1Action(confirmClickListener);
        confirmDialog.setButton2Action(deniedClickListener);
    }

    /**
     * Passing true stops scanning and detaches all six manager callbacks; exceptions there are
     * ignored. Passing false only acts when the screen is marked active: it reinstalls the
     * callbacks and dims the module at selectedIndex to half opacity.
     */
    public static void setActive(boolean active) {
        if (active) {
            try {
                bluetoothManager.startScan(false);
                bluetoothManager.setOnUnknownStatus(null);
                bluetoothManager.setOnDeviceAdded(null);
                bluetoothManager.setOnServicesDiscovered(null);
                bluetoothManager.setOnDeviceDisconnected(null);
                bluetoothManager.setOnConnectStatusChanged(null);
                bluetoothManager.setOnDataAvailable(null);
            } catch (Exception e) {
                ;
            }
        } else if (NetworkControlActivity.active) {
            registerListeners();
            ((NetworkItem) modules.get(selectedIndex)).setAlpha2(0.5);
        }
        // Stored after the branch, because the false branch must test the old value and
        // registerListeners itself sets active to false.
        NetworkControlActivity.active = active;
    }

    /**
     * Posts DelayedRefreshRunnable on a Handler bound to the calling thread's Looper, unless the
     * manager is gone or the screen is paused; onCreate calls it with a delay of 10.
     */
    final void scheduleReconnect(int delayMs) {
        try {
            if (bluetoothManager != null) {
                if (paused) {
                    return;
                }

                (new Handler()).postDelayed(new DelayedRefreshRunnable(this), delayMs);
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Posts DelayedCheckRunnable only once both the manager and the module list exist; onCreate
     * calls it with 300 ms after the grid is built.
     */
    final void scheduleNetworkRefresh(int delayMs) {
        try {
            if (bluetoothManager != null && modules != null) {
                (new Handler()).postDelayed(new DelayedCheckRunnable(this), delayMs);
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Finds the stored slot whose NETWORK_<i> name equals networkName, among at most 50 slots, and
     * loads its modules from keys suffixed _<slot>_<mac index>. For example, a network in slot 3
     * with two MACs reads NETWORK_LIST_MAC_3_0 and NETWORK_LIST_MAC_3_1 along with their type,
     * flags, module type and name keys. With no associated networks, or no matching slot, modules
     * stays empty and moduleCount stays 0.
     */
    private void loadNetworkModules() {
        byte associatedCount = (byte) settings.getInt2("NETWORK_ASSOCIATED");
        modules = new ArrayList();
        modules.clear();
        moduleCount = 0;
        // Resets every parallel array so entries from an earlier load cannot outlive the new
        // moduleCount.
        Arrays.fill(moduleMacs, "");
        Arrays.fill(moduleNames, "");
        Arrays.fill(moduleTypes, 0);
        Arrays.fill(moduleFlags, 0);
        Arrays.fill(moduleKinds, 0);

        // associatedCount never changes inside the loop; it only keeps the scan from running when
        // the stored count is zero or negative.
        for (byte networkIndex = 0; networkIndex < 50 && 0 < associatedCount; ++networkIndex) {
            if (settings.getString2("NETWORK_" + networkIndex).equals(networkName)) {
                byte found = 1;
                macCount = (byte) settings.getInt2("NETWORK_MAC_CNT_" + networkIndex);

                for (int macIndex = 0; macIndex < macCount; ++macIndex) {
                    String mac = settings.getString2("NETWORK_LIST_MAC_" + networkIndex + "_" + macIndex);
                    moduleTypes[moduleCount] = settings.getInt2("NETWORK_TYPE_BOARD_" + networkIndex + "_" + macIndex);
                    moduleFlags[moduleCount] = settings.getInt2("NETWORK_FLAGS_BOARD_" + networkIndex + "_" + macIndex);
                    moduleKinds[moduleCount] = settings.getInt2("NETWORK_MODULE_TYPE_" + networkIndex + "_" + macIndex);
                    modules.add(new NetworkItem(this, settings.getString2("NETWORK_NAME_ADDR_" + networkIndex + "_" + macIndex), mac, moduleTypes[moduleCount], moduleFlags[moduleCount], moduleKinds[moduleCount]));
                    moduleNames[moduleCount] = settings.getString2("NETWORK_NAME_ADDR_" + networkIndex + "_" + macIndex);
                    moduleMacs[moduleCount] = mac;
                    ++moduleCount;
                }

                // Records the opened network under NETWORK_START, and the break stops at the first
                // matching slot.
                settings.putString("NETWORK_START", networkName);
                break;
            }
        }

    }

    /**
     * Connects at most one device per call. It takes the first null slot in connectedDevices whose
     * partner in devices is known to the manager by address, stores that device in the slot and
     * starts its connection. Slots whose address the manager does not know stay null for a later
     * call.
     */
    final void connectNextDevice() {
        if (bluetoothManager != null) {
            byte index = 0;

            while (index < connectedDevices.size()) {
                if (connectedDevices.get(index) == null) {
                    String address = ((BluetoothDevice) devices.get(index)).getAddress();
                    if (bluetoothManager.hasDevice(address)) {
                        connectedDevices.set(index, devices.get(index));
                        bluetoothManager.connectDevice(((BluetoothDevice) devices.get(index)).getAddress(), true);
                        return;
                    }
                }

                index = (byte) (index + 1);
            }
        }

    }

    /**
     * Compares how many devices are already known with the network's saved MAC count. If fewer are
     * known, it searches the manager's scan results for each saved MAC; otherwise it stops
     * scanning. Scanning is re-enabled at the end whatever the outcome, undoing
     * setScanEnabled(false) from initBluetooth. When no slot matches, networkMacCount stays 0 and
     * no search runs.
     */
    final void initConnectionNetwork() {
        try {
            byte networkIndex = 0;
            int networkMacCount = 0;
            boolean searchModules = false;

            if ((byte) settings.getInt2("NETWORK_ASSOCIATED") > 0) {
                for (networkIndex = 0; networkIndex < 50; ++networkIndex) {
                    if (settings.getString2("NETWORK_" + networkIndex).equals(networkName)) {
                        networkMacCount = settings.getInt2("NETWORK_MAC_CNT_" + networkIndex);
                        if (devices.size() < networkMacCount) {
                            searchModules = true;
                        } else {
                            bluetoothManager.startScan(false);
                        }
                        break;
                    }
                }
            }

            if (searchModules) {
                for (int macIndex = 0; macIndex < networkMacCount; ++macIndex) {
                    String savedMac = settings.getString2("NETWORK_LIST_MAC_" + networkIndex + "_" + macIndex);
                    int deviceCount = bluetoothManager.getDeviceCount();

                    // Only the first scanned device whose address equals the saved MAC is handled;
                    // the break after it moves on to the next saved MAC.
                    for (byte deviceIndex = 0; deviceIndex < deviceCount; ++deviceIndex) {
                        String deviceAddress = bluetoothManager.getDeviceAddress(deviceIndex);
                        if (deviceAddress.equals(savedMac)) {
                            try {
                                // Addresses already in devices are skipped, so repeated calls add
                                // no duplicates.
                                boolean known = false;
                                for (int knownIndex = 0; knownIndex < devices.size(); ++knownIndex) {
                                    if (((BluetoothDevice) devices.get(knownIndex)).getAddress().equals(deviceAddress)) {
                                        known = true;
                                        break;
                                    }
                                }

                                if (!known) {
                                    String deviceName = bluetoothManager.getDeviceName(deviceIndex);
                                    // Devices whose name contains AAG Boot are not connected.
                                    // Every other new device is added with a null partner in
                                    // connectedDevices, keeping the two lists parallel for
                                    // connectNextDevice.
                                    if (!deviceName.contains("AAG Boot")) {
                                        devices.add(bluetoothManager.getDevice(deviceIndex));
                                        connectedDevices.add(null);
                                        bluetoothManager.fetchData(devices);
                                    } else {
                                        // Module in bootloader mode: mark its icon instead of connecting
                                        for (int moduleIndex = 0; moduleIndex < modules.size(); ++moduleIndex) {
                                            // Matches by module address in modules, which onCreate
                                            // has not yet rebuilt when it first calls this method.
                                            if (((NetworkItem) modules.get(moduleIndex)).getNetworkId().toString().equals(deviceAddress)) {
                                                try {
                                                    // The boot icon is set only when the tag lacks Boot,
                                                    // so it is applied once; opacity goes to full either
                                                    // way.
                                                    if (!((NetworkItem) modules.get(moduleIndex)).getTag2().contains("Boot")) {
                                                        ((NetworkItem) modules.get(moduleIndex)).showIcon("@drawable/icon_boot_v2", true);
                                                    }

                                                    ((NetworkItem) modules.get(moduleIndex)).setAlpha2(1.0);
                                                    break;
                                                } catch (Exception ignored) {
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
            }
            bluetoothManager.setScanEnabled(true);
        } catch (Exception e) {
            AppUtils.logMessage(this.getClass().getSimpleName(), "Exception initConnectionNetwork");
        }
    }

    private void initSettings() {
        settings = new PreferencesStore(this);
        settings.initDefaults();
    }

    /**
     * Creates the static device lists only on first use, so they persist across instances of this
     * screen. The manager is borrowed from HomePageActivity with scanning off and this activity
     * registered on it; initConnectionNetwork turns scanning back on.
     */
    private void initBluetooth() {
        if (devices == null) {
            devices = new ArrayList();
        }

        if (connectedDevices == null) {
            connectedDevices = new ArrayList();
        }
        bluetoothManager = HomePageActivity.bluetoothManager;
        bluetoothManager.setScanEnabled(false);
        bluetoothManager.setActivity(this);
        NoOpRunnable nemScanListener = new NoOpRunnable(this);
        bluetoothManager.setOnDeviceFound(nemScanListener);
    }

    /**
     * Posts DisconnectedDeviceCheck one second later on the calling thread's Looper.
     */
    static void postDelayedAction() {
        new Handler().postDelayed(new DisconnectedDeviceCheck(), 1000L);
    }

    /**
     * Installs the six callbacks that setActive(true) clears and resets both flags. onCreate runs
     * this right after initBluetooth, because the manager must be assigned first.
     */
    private static void registerListeners() {
        active = false;
        paused = false;
        BroadcastStatusLogRunnable unknownStatusListener = new BroadcastStatusLogRunnable();
        bluetoothManager.setOnUnknownStatus(unknownStatusListener);
        NoOpRunnable2 deviceAddedListener = new NoOpRunnable2();
        bluetoothManager.setOnDeviceAdded(deviceAddedListener);
        ModuleUpdateTask2 servicesDiscoveredListener = new ModuleUpdateTask2();
        bluetoothManager.setOnServicesDiscovered(servicesDiscoveredListener);
        ActivityRefreshTask deviceDisconnectedListener = new ActivityRefreshTask();
        bluetoothManager.setOnDeviceDisconnected(deviceDisconnectedListener);
        ModuleChangeLogger connectStatusListener = new ModuleChangeLogger();
        bluetoothManager.setOnConnectStatusChanged(connectStatusListener);
        ModuleRefreshTask2 dataAvailableListener = new ModuleRefreshTask2();
        bluetoothManager.setOnDataAvailable(dataAvailableListener);
    }

    /**
     * Views must be found before any row setup touches them. buildModuleList reads modules, so
     * loadNetworkModules has to run first, as it does in onCreate. The font pass runs after every
     * row is configured.
     */
    private void setupUi() {
        this.applyTheme();
        this.findViews();
        this.setupBroadcastView();
        this.setupModuleViews();
        this.setupSceneView();
        this.setupCircadianView();
        this.applyContentPadding();

        try {
            // Only the first line of the raw boot resource is kept; an IOException leaves
            // bootVersion as it was.
            BufferedReader reader = new BufferedReader(new InputStreamReader(this.getApplicationContext().getResources().openRawResource(R.raw.boot)));
            bootVersion = reader.readLine();
            reader.close();
        } catch (IOException e) {
            ;
        }

        // When the stored flag is false, the module panel starts expanded with the up arrow.
        if (!settings.getBoolean2("NETWORK_MENU_EXPANDEBLE")) {
            modulePanel.setExpanded(true);
            modulePanelArrow.setImageResource(R.drawable.network_control_icon_arrow_top);
        }

    }

    private void applyTheme() {
        LayoutUtils.setupActionBar(this, HomePageActivity.appContext);
    }

    private void findViews() {
        this.broadcastImage = this.findViewById(R.id.light_control_activity_network_control_image_view_broadcast);
        this.broadcastSeekBar = this.findViewById(R.id.light_control_activity_network_control_seek_bar_broadcast);
        this.broadcastText = this.findViewById(R.id.light_control_activity_network_control_text_view_broadcast);
        this.modulePanel = this.findViewById(R.id.light_control_activity_network_control_expandable_view_module);
        this.moduleImage = this.findViewById(R.id.light_control_activity_network_control_image_view_module);
        this.moduleText = this.findViewById(R.id.light_control_activity_network_control_text_view_module);
        this.modulePanelArrow = this.findViewById(R.id.light_control_activity_network_control_image_view_panel_module);
        this.moduleLayout = this.findViewById(R.id.light_control_activity_network_control_layout_body_module);
        this.sceneView = this.findViewById(R.id.light_control_activity_network_control_view_scene);
        this.sceneImage = this.findViewById(R.id.light_control_activity_network_control_image_view_scene);
        this.sceneText = this.findViewById(R.id.light_control_activity_network_control_text_view_scene);
        this.scenePanelArrow = this.findViewById(R.id.light_control_activity_network_control_image_view_panel_scene);
        this.circadianView = this.findViewById(R.id.light_control_activity_network_control_view_circadian);
        this.circadianImage = this.findViewById(R.id.light_control_activity_network_control_image_view_circadian);
        this.circadianText = this.findViewById(R.id.light_control_activity_network_control_text_view_circadian);
        this.circadianSwitch = this.findViewById(R.id.light_control_activity_network_control_switch_circadian);
    }

    /**
     * The seek bar is half the screen width, e.g. 540 px on a 1080 px screen. Text colour -1 is
     * opaque white in ARGB, and the label starts at 0%.
     */
    private void setupBroadcastView() {
        LayoutUtils.setImageResourceScaled(this.broadcastImage, R.drawable.network_control_icon_broadcast_off, 0.3D, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
        this.broadcastSeekBar.getLayoutParams().width = (int) (LayoutUtils.getScreenWidth(this) * 0.5);
        this.broadcastSeekBar.setThumb(this.getResources().getDrawable(R.drawable.custom_seek_bar_thumb));
        this.broadcastSeekBar.setOnSeekBarChangeListener(new BroadcastSeekBarListener2(this));
        this.broadcastText.setTextColor(-1);
        this.broadcastText.setTextSize(18.0F);
        this.broadcastText.setText("0%");
        this.broadcastImage.setOnClickListener(new BroadcastToggleListener(this));
    }

    private void setupModuleViews() {
        this.setupModuleTitle();
        this.buildModuleList();
    }

    private void setupModuleTitle() {
        LayoutUtils.setImageResourceScaled(this.moduleImage, R.drawable.network_control_icon_title_module, 0.4D, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
        this.moduleText.setTextColor(-1);
        this.moduleText.setTextSize(18.0F);
        this.moduleText.setText(this.getString(R.string.light_control_activity_network_control_text_view_module));
        LayoutUtils.setImageResourceScaled(this.modulePanelArrow, R.drawable.network_control_icon_arrow_bottom, 0.4D, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
        this.modulePanel.setupPanels();
        this.modulePanel.setOnExpand(new ExpandMenuRunnable(this));
        this.modulePanel.setOnCollapse(new CollapseMenuRunnable(this));
    }

    /**
     * Each module gets a vertical LinearLayout holding its icon above its title, added to
     * moduleLayout and collected in moduleViews. Listeners are attached in a second pass, so each
     * one receives the full list of sibling views.
     */
    private void buildModuleList() {
        ArrayList moduleViews = new ArrayList();
        this.moduleLayout.getLayoutParams().width = LayoutUtils.getScreenWidth(this);
        Iterator moduleIterator = modules.iterator();

        while (moduleIterator.hasNext()) {
            NetworkItem item = (NetworkItem) moduleIterator.next();
            LinearLayout itemLayout = new LinearLayout(this);
            ImageView itemImage = new ImageView(this);
            TextView itemText = new TextView(this);
            // Children are added before their layout params are cast, since a LinearLayout gives
            // its children LinearLayout.LayoutParams only when they are added.
            this.moduleLayout.addView(itemLayout);
            itemLayout.addView(itemImage);
            itemLayout.addView(itemText);
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            int iconResource;
            // Modules with type 18433 or 8705 get the sensor icon. Other modules pick an icon from
            // their state, with 0, 1 and any other value each mapping to its own drawable.
            if (item.getType() == 18433 || item.getType() == 8705) {
                iconResource = R.drawable.network_control_icon_module_sensor;
            } else if (item.getState() == 0) {
                iconResource = R.drawable.network_control_icon_module;
            } else if (item.getState() == 1) {
                iconResource = R.drawable.icon_module_48_necto_ch1;
            } else {
                iconResource = R.drawable.icon_module_48_necto_ch2;
            }

            LayoutUtils.setImageResourceScaled(itemImage, iconResource, 0.25D, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
            ((LinearLayout.LayoutParams) itemImage.getLayoutParams()).setMargins(0, 0, 0, LayoutUtils.dpToPx(5));
            ((LinearLayout.LayoutParams) itemImage.getLayoutParams()).gravity = Gravity.CENTER;
            itemText.setTextColor(-1);
            itemText.setTextSize(16.0F);
            itemText.setGravity(Gravity.CENTER);
            itemText.setText(item.getTitle());
            ((LinearLayout.LayoutParams) itemText.getLayoutParams()).gravity = Gravity.CENTER;
            ((LinearLayout.LayoutParams) itemLayout.getLayoutParams()).setMargins(0, LayoutUtils.dpToPx(10), LayoutUtils.dpToPx(0), LayoutUtils.dpToPx(0));
            // Four items per row: for a 1080 px wide layout each item is (1080 - 10) / 4 = 267 px.
            itemLayout.getLayoutParams().width = (this.moduleLayout.getLayoutParams().width - 10) / 4;
            // Every module starts at half opacity; the boot branch of initConnectionNetwork raises
            // a module to 1.0.
            itemLayout.setAlpha(0.5F);
            moduleViews.add(itemLayout);
        }

        Iterator viewIterator = moduleViews.iterator();

        while (viewIterator.hasNext()) {
            View moduleView = (View) viewIterator.next();
            moduleView.setOnLongClickListener(new ModuleSettingsLongClickListener(this, moduleViews, moduleView));
            moduleView.setOnClickListener(new ModuleClickListener(this, moduleViews, moduleView));
        }

        // The flow layout receives the list and only then lays children out, so this must follow
        // the loop that built them.
        this.moduleLayout.setChildList(moduleViews);
        this.moduleLayout.layoutChildren();
    }

    private void setupSceneView() {
        this.sceneView.setOnClickListener(new SceneListClickListener(this));
        LayoutUtils.setImageResourceScaled(this.sceneImage, R.drawable.network_control_icon_title_scene, 0.4D, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
        this.sceneText.setText(this.getString(R.string.light_control_activity_network_control_text_view_scene));
        this.sceneText.setTextColor(-1);
        this.sceneText.setTextSize(18.0F);
        LayoutUtils.setImageResourceScaled(this.scenePanelArrow, R.drawable.network_control_icon_arrow_right, 0.4D, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
    }

    /**
     * Configures the circadian row and its switch listener, then hides the whole row with GONE.
     */
    private void setupCircadianView() {
        LayoutUtils.setImageResourceScaled(this.circadianImage, R.drawable.network_control_icon_title_circadian, 0.3D, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
        this.circadianText.setTextColor(-1);
        this.circadianText.setTextSize(18.0F);
        this.circadianText.setText(this.getString(R.string.light_control_activity_network_control_text_view_circadian));
        this.circadianSwitch.initialize();
        this.circadianSwitch.setOnCheckedChangeListener(new CircadianCheckListener(this));
        this.circadianView.setVisibility(View.GONE);
    }

    private void applyContentPadding() {
        LayoutUtils.applyFont(this, (ViewGroup) this.findViewById(android.R.id.content));
    }

    /**
     * Clears the static manager reference shared by every instance, so the null-guarded methods
     * here stop posting work, then finishes the activity.
     */
    final void releaseBluetooth() {
        try {
            if (bluetoothManager == null) {
                return;
            }

            try {
                bluetoothManager = null;
                this.finish();
            } catch (Exception e) {
                AppUtils.logMessage(this.getClass().getSimpleName(), "Error To start Dimming Timer");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Stops the scan and defers shutdown to ShutdownRunnable after 500 ms. super.onBackPressed is
     * not called, so the default back handling does not run.
     */
    @Override
    public void onBackPressed() {
        bluetoothManager.startScan(false);
        (new Handler()).postDelayed(new ShutdownRunnable(this), 500L);
        return;
    }

    /**
     * The intent must carry extras; NetWorkName selects the network and defaults to an empty
     * string.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = this.getIntent().getExtras();
        networkName = extras.getString("NetWorkName", "");
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.getWindow().addFlags(128);
        this.setContentView(R.layout.light_control_activity_network_control);
        activityContext = this;

        // Order matters: the manager is borrowed before listeners are installed, and settings
        // exist before initConnectionNetwork reads them. Any exception during setup finishes the
        // activity.
        try {
            appManager = new DeviceCommander(this);
            this.initState = 0;
            currentActivity = this;
            this.initBluetooth();
            registerListeners();
            this.initSettings();
            this.initConnectionNetwork();
            this.scheduleReconnect(10);
            // With startBoot true, the screen goes straight to BootLoaderActivity for the given
            // module MAC, passing automaticStart and the network name. It then skips loading
            // modules and building the UI.
            if (extras.getBoolean("startBoot", false)) {
                String moduleMac = extras.getString("moduleMac", "");
                Intent intent = new Intent(this, BootLoaderActivity.class);
                intent.putExtra("moduleMac", moduleMac);
                intent.putExtra("automaticStart", true);
                intent.putExtra("networkName", networkName);
                this.startActivity(intent);
            } else {
                this.loadNetworkModules();
                this.setupUi();
                this.scheduleNetworkRefresh(300);
            }

        } catch (Exception e) {
            this.finish();
        }
    }

    /**
     * Inflates the menu and pads each item and submenu title with trailing spaces. A typeface span
     * from the app assets covers the whole padded text, and the synchronize item is hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        this.optionsMenu = menu;
        menuInflater.inflate(R.menu.light_control_activity_network_parameters, menu);
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf");

        for (int itemIndex = 0; itemIndex < menu.size(); ++itemIndex) {
            MenuItem item = menu.getItem(itemIndex);
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int subIndex = 0; subIndex < subMenu.size(); ++subIndex) {
                    MenuItem subItem = subMenu.getItem(subIndex);
                    // The loop rewrites each submenu entry's title.
                    SpannableString subTitle = new SpannableString(subItem.getTitle() + "                 ");
                    // The span covers the whole padded title.
                    subTitle.setSpan(new CustomTypefaceSpan(Objects.requireNonNull(new LayoutUtils()), "", typeface), 0, subTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    subItem.setTitle(subTitle);
                }
            }

            // Top-level titles get the same padding and span as their submenu entries.
            SpannableString title = new SpannableString(item.getTitle() + "                 ");
            title.setSpan(new CustomTypefaceSpan(Objects.requireNonNull(new LayoutUtils()), "", typeface), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            item.setTitle(title);
        }

        this.optionsMenu.findItem(R.id.light_control_activity_network_parameter_syncronize).setVisible(false);
        return true;
    }

    /**
     * ReloadStateRunnable runs on its own thread, so onDestroy does not wait for it before calling
     * super.
     */
    @Override
    public void onDestroy() {
        AppUtils.logMessage(this.getClass().getSimpleName(), "onDestroy");
        (new Thread(new ReloadStateRunnable(this))).start();
        super.onDestroy();
    }

    /**
     * The QR code case stops scanning after 500 ms and opens ExportNetworkActivity for this
     * network. It then falls through to the synchronize case, so both report the item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        boolean handled;
        switch (menuitem.getItemId()) {
            case R.id.light_control_activity_network_parameter_generate_qrcode:
                (new Handler()).postDelayed(new StopScanRunnable(this), 500L);
                Intent intent = new Intent(this, ExportNetworkActivity.class);
                intent.putExtra("NETWORK_NAME", networkName);
                this.startActivity(intent);
            case R.id.light_control_activity_network_parameter_syncronize:
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(menuitem);
        }

        return handled;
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

    /**
     * Finishes at once when HomePageActivity no longer holds a manager, since this screen only
     * borrows it.
     */
    @Override
    protected void onStart() {
        if (HomePageActivity.bluetoothManager == null) {
            this.finish();
        }

        AppUtils.logMessage(this.getClass().getSimpleName(), "onStop");
        super.onStart();
    }

    @Override
    protected void onStop() {
        AppUtils.logMessage(this.getClass().getSimpleName(), "onStop");
        // When AppUtils reports the app is not running, the whole process is killed rather than
        // just this activity.
        if (AppUtils.isAppNotRunning()) {
            Process.killProcess(Process.myPid());
            this.finish();
        }

        super.onStop();
    }
}
