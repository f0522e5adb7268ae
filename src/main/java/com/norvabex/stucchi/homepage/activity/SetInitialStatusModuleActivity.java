package com.norvabex.stucchi.homepage.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Process;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.aagLightapp.AppUtils;
import com.norvabex.stucchi.aagLightapp.CustomTypefaceSpan;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aagLightapp.PreferencesStore;
import com.norvabex.stucchi.customswitch.CustomSwitch;
import com.norvabex.stucchi.light.lightcontrol.view.item.LightModel;
import com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment.SingleModuleControlFragment;

import java.util.List;

/**
 * Screen for setting the start-up dimming level of each lamp on one module. Save stores every
 * level in preferences and sends it to the module; the menu's close item leaves without sending.
 */
public class SetInitialStatusModuleActivity extends android.support.v4.app.FragmentActivity {

    //Variables
    private static Menu optionsMenu;
    private List items;
    private int moduleIndex;
    private int boardType;
    //Fragments
    private SingleModuleControlFragment controlFragment;
    //Preferences
    public static PreferencesStore settings;
    //UI
    private ImageView titleImage;
    private TextView titleText;
    CustomSwitch enableSwitch;
    private TextView enableLabel;
    /**
     * Static so the static sendCommand can address the module; onStop sets it back to null and
     * onRestart sets it again.
     */
    public static String moduleMacAddress;

    /**
     * Back does nothing here; the screen closes only through the save or close menu items, or when
     * onStart finds no Bluetooth manager.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings are created first so they exist before any save writes through them.
        initSettings();
        // Any failure while reading extras or setting the layout is swallowed. Missing keys give
        // an empty MAC address, module index 0 and board type 0.
        try {

            Bundle extras = getIntent().getExtras();
            moduleMacAddress = extras.getString("ModuleMacAddress", "");
            moduleIndex = extras.getInt("moduleIndex", 0);
            boardType = extras.getInt("TypeBoard", 0);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.light_control_activity_set_initial_status_module);

        } catch (Exception e) {
        }
        connectToHomePage();
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.light_control_activity_set_initial_status_module_menu, menu);
        optionsMenu = menu;

        Typeface fontType = Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf");

        //Set Font for all menú items
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);



            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem item1 = subMenu.getItem(j);

                    SpannableString mNewTitle1 = new SpannableString(item1.getTitle());
                    mNewTitle1.setSpan(new CustomTypefaceSpan(new LayoutUtils(), "", fontType), 0, mNewTitle1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    item1.setTitle(mNewTitle1);
                }
            }

            // Set Font for item menu
            SpannableString mNewTitle = new SpannableString(item.getTitle() + "                 ");
            // The span covers the padded title, trailing spaces included.
            mNewTitle.setSpan(new CustomTypefaceSpan(new LayoutUtils(), "", fontType), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            item.setTitle(mNewTitle);

        }
        // These shared menu entries are hidden on this screen, and onOptionsItemSelected ignores
        // them if selected.
        optionsMenu.findItem(R.id.light_control_activity_disable_dimmer_lamp_on_power_on).setVisible(false);
        optionsMenu.findItem(R.id.light_control_activity_disable_dimmer_lamp_on_power_off).setVisible(false);
        optionsMenu.findItem(R.id.light_control_activity_sensor_parametrs).setVisible(false);
        optionsMenu.findItem(R.id.light_control_activity_set_initial_bootloader).setVisible(false);

        return true;
    }

    @Override
    public void onDestroy() {
        AppUtils.logMessage(getClass().getSimpleName(), "onDestroy");

        super.onDestroy();

    }

    /**
     * <b>public boolean onOptionsItemSelected(MenuItem item) </b>
     * <p>This is the method that manage menu item click to start action</p>
     *
     * @param item - actual clicked item
     * @return true if the selection was handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.light_control_activity_set_initial_status_menu_save:

                items = controlFragment.getLightItems();
                int indexDevice = 0;
                byte deviceId;
                try {
                    // Sends one command for every device id from 0 to 63. Items must be in
                    // ascending order of numeric label, because indexDevice only advances when the
                    // current id equals the next label.
                    for (deviceId = 0; deviceId < 64; deviceId++) {
                        int labelNumber = 0;
                        int lightValue = 0;
                        // Labels must parse as integers; a NumberFormatException ends the loop in
                        // the catch below, and the screen still finishes.
                        if (indexDevice < items.size())
                            labelNumber = Integer.valueOf(
                                    ((LightModel) items
                                            .get(indexDevice)).getLabel());
                        if (deviceId == labelNumber) {
                            lightValue = ((LightModel) items
                                            .get(indexDevice)).getDimming();
                            // The raw dimming value is stored, before the mapping used for the
                            // command.
                            settings.putInt(
                                    "LAMP_START_DIM_"
                                            + moduleMacAddress + "_"
                                            + labelNumber, lightValue);
                            // Nonzero levels are offset by 150, halved and given the top bit.
                            // Example: dimming 100 gives 250, then 125 | 0x80 = 253, sent as byte
                            // 0xFD; dimming 0 gives 0x80.
                            lightValue = (lightValue > 0) ? lightValue + 150 : lightValue;
                            lightValue = (lightValue >> 1) | 0x80;
                            indexDevice = (byte) (indexDevice +1);

                        }
                        // Ids with no matching item send 0, without the top bit.
                        sendCommand((byte) 24, deviceId, lightValue);
                        // With 50 ms per id, the loop holds the calling thread for at least 3.2
                        // seconds.
                        Thread.sleep(50);
                    }
                    // After a final pause, destination -1 goes out as byte 0xFF.
                    Thread.sleep(100);
                    //Force set default
                    sendCommand((byte) 24, -1, 0);

                    // Runs 100 ms later, before this activity is asked to finish.
                    Thread.sleep(100);
                    new SetInitialStatusSendRunnable(this).run();
                } catch (Exception e) {
                }
                // Reached whether or not the sends succeeded.
                finish();

                break;
            case R.id.light_control_activity_set_initial_status_menu_close:
                finish();
                break;
            case R.id.light_control_activity_set_initial_bootloader:
            case R.id.light_control_activity_disable_dimmer_lamp_on_power_on:
            case R.id.light_control_activity_disable_dimmer_lamp_on_power_off:
            case R.id.light_control_activity_sensor_parametrs:
                //do nothing
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * A return to the screen without onCreate sets again what onStop cleared, before onStart
     * uses it.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initSettings();
        moduleMacAddress = getIntent().getStringExtra("ModuleMacAddress");
        findViews();
    }

    /**
     * <b>protected void onStart()</b>
     * <p>This is the method that manage the operation when this activity start</p>
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Without a Bluetooth manager the screen closes at once; otherwise the fragment's service
        // starts before the delayed queries are scheduled.
        if (HomePageActivity.bluetoothManager == null) {
            finish();
        } else {
            SingleModuleControlFragment.startService();
            scheduleFragmentRefresh();
        }
        AppUtils.logMessage(getClass().getSimpleName(), "onStart");
    }

    /**
     * <b>protected void onStop()</b>
     * <p>This is the method that manage the operation when this activity is stopped</p>
     */
    @Override
    protected void onStop() {
        AppUtils.logMessage(getClass().getSimpleName(), "onStop");
        // Clears the static references so they do not outlive this screen; onRestart sets
        // settings, the MAC address and the fragment again.
        SingleModuleControlFragment.stopService();
        optionsMenu = null;
        moduleMacAddress = null;
        settings = null;
        items = null;
        controlFragment = null;

        // If AppUtils reports the app as not running, the whole process is killed.
        if (AppUtils.isAppNotRunning()) {
            Process.killProcess(Process.myPid());
            finish();
        }
        super.onStop();
    }

    /**
     * <b>private static void sendCommand(byte cmd, int dest, int dataValue)</b>
     * <p>This is the method that manage the comand to transmit to the module</p>
     *
     * @param cmd:       code of the command
     * @param dest:      destination
     * @param dataValue: value to transmit
     */
    private static void sendCommand(byte cmd, int dest, int dataValue) {
        // The frame is 0xF1, command, destination, value. Destination and value keep only their
        // low 8 bits, so 253 goes out as 0xFD and -1 as 0xFF.
        byte[] command = new byte[4];
        command[0] = (byte) 0xf1;
        command[1] = cmd;
        command[2] = (byte) dest;
        command[3] = (byte) dataValue;

        // Send failures are swallowed; callers get no signal.
        try {
            NetworkControlActivity.bluetoothManager.writeBytesAsync(
                    command, moduleMacAddress);
        } catch (Exception e) {
        }
    }

    /**
     * <b>private void connectToHomePage()</b>
     * <p>This is the method that sets up the action bar with the home page context</p>
     */
    private void connectToHomePage() {
        LayoutUtils.setupActionBar(this, HomePageActivity.appContext);

    }

    /**
     * <b>private void initViews()</b>
     * <p>This is the method that manage the call of all other method to set the components that shall appear in the current layout.</p>
     */
    private void initViews() {
        findViews();
        setupTitle();
        setupEnableSwitch();
        styleRootView();
    }

    /**
     * <b>private void setupEnableSwitch()</b>
     * <p>This is the method that sets up the label and the switch of the enable row.</p>
     */
    private void setupEnableSwitch() {
        // The row must hold the label at child 0 and the CustomSwitch at child 1, or the casts
        // fail.
        ViewGroup enableWrapper = (ViewGroup) findViewById(R.id.light_control_activity_set_initial_status_module_view_enable);
        enableLabel = (TextView) enableWrapper.getChildAt(0);
        enableSwitch = (CustomSwitch) enableWrapper.getChildAt(1);

        enableLabel.setText(getResources().getString(R.string.light_control_activity_set_initial_status_text_view_enable));
        enableLabel.setTextSize(18);
        enableLabel.setTextColor(Color.WHITE);

        enableSwitch.initialize();
        // The switch always starts unchecked. The listener is attached afterwards, so this initial
        // state does not trigger it.
        enableSwitch.setChecked(false);
        enableSwitch.setOnCheckedChangeListener(new SetInitialStatusSwitchListener(this));
    }

    /**
     * <b>private void initSettings()</b>
     * <p>This is the method that manage the setting object generation and it's default configuration.</p>
     */
    private void initSettings() {
        settings = new PreferencesStore(this);
        settings.initDefaults();
    }

    /**
     * <b>private void findViews()</b>
     * <p>This is the method that finds the fragment and the title views in the layout</p>
     */
    private void findViews() {
        controlFragment = (SingleModuleControlFragment) getSupportFragmentManager().findFragmentById(R.id.light_control_activity_set_initial_status_module_fragment_single_module_control);
        titleImage = (ImageView) findViewById(R.id.light_control_activity_set_initial_status_module_image_view_title);
        titleText = (TextView) findViewById(R.id.light_control_activity_set_initial_status_module_text_view_title);
    }

    /**
     * <b>private void setupTitle()</b>
     * <p>This is the method that manage the configuration of the title image and text.</p>
     */
    private void setupTitle() {
        LayoutUtils.setImageResourceScaled(titleImage, R.drawable.set_initial_status_module_icon_module, 0.3, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
        titleText.setTextSize(18);
        titleText.setText(getString(R.string.light_control_activity_set_initial_status_module_text_view_title));
    }

    /**
     * <b>private void styleRootView()</b>
     * <p>This is the method that applies the font to the views of the content layout.</p>
     */
    private void styleRootView() {
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        LayoutUtils.applyFont(this, contentView);
    }

    /**
     * <b>private void scheduleFragmentRefresh()</b>
     * <p>This is the method that schedules the delayed refresh tasks.</p>
     */
    private void scheduleFragmentRefresh() {
        // The query is posted for 10 ms and the read for 1 s, so the read always follows the
        // query.
        new android.os.Handler().postDelayed(new SetInitialStatusQueryRunnable(this), 10L);

        android.os.Handler networkReadHandler = new android.os.Handler();
        networkReadHandler.postDelayed(new SetInitialStatusReadRunnable(this), 1000L);
    }

}
