/*
 * In onCreate the activity reads the network MAC from the intent, starts a DimmingController,
 * opens a PreferencesStore, and takes its groups list from ModuleControlActivityCtrl.getGroups().
 * That list backs a LogicalGroupAdapter. Row helpers call back into the package-private fields and
 * methods: DeleteRunnable rewrites settings keyed by networkMac, the adapter draws the selection
 * border from selectedItem, and BroadcastRunnable calls sendBrightness. sendBrightness maps a dim
 * value to a two-byte command written through HomePageActivity.bluetoothManager. onStart closes
 * the screen when that manager is missing, and onStop stops the controller and posts a list reset.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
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
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aagLightapp.PreferencesStore;
import com.norvabex.stucchi.homepage.activity.HomePageActivity;
import com.norvabex.stucchi.homepage.activity.ModuleControlActivityCtrl;
import com.norvabex.stucchi.service.connection.DimmingController;

import java.util.List;

/**
 * Lists the logical groups of a network and lets the user dim, edit and delete them.
 */
public class LogicalGroupListActivityCtrl extends Activity
{

    private TextView titleText;
    private ImageView titleImage;
    private ViewGroup addGroupLayout;
    ListView listView;
    private TextView okText;

    //Data
    List groups;
    /**
     * Holds the LogicalGroupAdapter made in setupList. It is null until setupViews runs, which is
     * why onResume checks it.
     */
    ArrayAdapter adapter;
    PreferencesStore settings;
    /**
     * Read from the NetWorkMac extra, or an empty string when the extra is missing. It suffixes
     * the settings keys DeleteRunnable uses.
     */
    String networkMac;

    int index;

    /**
     * clearSelection and selectItem both set selectedPosition to -1. Only selectedItem decides
     * which row the adapter borders.
     */
    int selectedPosition;
    boolean hasSelection;
    LogicalGroupItem selectedItem;

    /**
     * Service
     */
    DimmingController service;

    View.OnLongClickListener createLongClickListener(final int pos) {
        return new GroupLongClickListener(LogicalGroupListActivityCtrl.this, pos);
    }

    /**
     * value = dim / 2.5 + 150, truncated toward zero. For example, dim 100 gives 190 and dim 248
     * gives 249. dim 250 gives 250, which is above 249, so it is raised to 254. dim 5 gives 152
     * and is kept. Any result below 152, for example 150 from dim 0 or any negative dim, becomes
     * 0. The results 250 to 253 therefore never occur.
     */
    final void sendBrightness(final String network, final byte channel, final int dim) {
        final int minValue = 150;
        final int maxValue = 249;
        int value = (int) (((double) dim / 2.5) + 150);
        if (value > maxValue) value = 254;
        if(value < minValue + 2) value = 0;
        final byte[] command = {channel, (byte) (value & 0xFF)};
        // The two-byte command is written twice, 100 ms apart. The sleep blocks the calling
        // thread, so callers such as BroadcastRunnable run this off the UI thread. Any exception,
        // including one from the first write, ends the attempt and is logged.
        try {
            HomePageActivity.bluetoothManager.writeBytesAsync(command, network);
            Thread.sleep(100);
            HomePageActivity.bluetoothManager.writeBytesAsync(command, network);

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            AppUtils.logMessage(getClass().getSimpleName(), "sendBrightness interrupted: " + e);
        } catch (Exception e) {
            AppUtils.logMessage(getClass().getSimpleName(), "sendBrightness failed: " + e);
        }
    }

    /**
     * A new listener is made on each row bind, tied to that row's item.
     */
    final SeekBar.OnSeekBarChangeListener createSeekBarListener(final LogicalGroupItem item) {
        return new BrightnessSeekBarListener(this, item);
    }

    /////////////////////
    // region Setup

    private void applyBackground() {
        LayoutUtils.setupActionBar(LogicalGroupListActivityCtrl.this, HomePageActivity.appContext);
    }

    /**
     * bindViews must run first because every later step uses the fields it fills.
     * applyWindowBackground applies the app font across the content view after the other steps.
     */
    private void setupViews() {
        bindViews();
        styleTitle();
        styleAddGroup();
        setupList();
        setupOkButton();
        applyWindowBackground();
    }

    /**
     * The controller is created once per activity, but start runs on every call.
     */
    private void initService() {
        if(service == null) {
            service = new DimmingController(getApplicationContext());
        }
        service.start();
    }

    /**
     * Each call makes a new PreferencesStore and applies its defaults.
     */
    private void initSettings() {
        settings = new PreferencesStore(this);
        settings.initDefaults();
    }

    //endregion

    /////////////////////
    // region View Operations

    private void bindViews() {
        titleImage = (ImageView) findViewById(R.id.light_control_activity_logical_group_list_image_view_title);
        titleText = (TextView) findViewById(R.id.light_control_activity_logical_group_list_text_view_title);
        addGroupLayout = (ViewGroup) findViewById(R.id.light_control_activity_logical_group_list_layout_add_group);
        listView = (ListView) findViewById(R.id.light_control_activity_logical_group_list_list_view);
        okText = (TextView) findViewById(R.id.light_control_activity_logical_group_list_text_view_ok);
    }

    private void styleTitle(){
        LayoutUtils.setImageResourceScaled(titleImage, R.drawable.logical_group_list_icon_title, 0.35, LayoutUtils.getScreenWidth(this),
                R.drawable.icon_launcher);
        titleText.setTextSize(18f);
        titleText.setTextColor(Color.WHITE);
    }

    private void styleAddGroup(){
        // Relies on the layout's child order (image, text, image). Reordering the layout makes
        // these casts throw.
        ImageView addGroupIconImage = (ImageView) addGroupLayout.getChildAt(0);
        TextView addGroupText = (TextView) addGroupLayout.getChildAt(1);
        ImageView addGroupAddImage = (ImageView) addGroupLayout.getChildAt(2);

        LayoutUtils.setImageResourceScaled(addGroupIconImage, R.drawable.icon_add_group, 0.3, LayoutUtils.getScreenWidth(this),
                R.drawable.icon_launcher);
        addGroupText.setTextSize(18f);
        addGroupText.setTextColor(Color.WHITE);
        LayoutUtils.setImageResourceScaled(addGroupAddImage, R.drawable.icon_add_group, 0.25, LayoutUtils.getScreenWidth(this),
                R.drawable.icon_launcher);
        // The add image is scaled and then made INVISIBLE, so it keeps its space in the row
        // without showing.
        addGroupAddImage.setVisibility(View.INVISIBLE);

        addGroupLayout.setOnClickListener(new OpenEditClickListener(this));
    }

    private void setupList(){
        // The adapter is backed by the groups list loaded in onCreate. onResume calls
        // notifyDataSetChanged, so changes made to that list while another screen was open are
        // redrawn.
        adapter = new LogicalGroupAdapter(this, LogicalGroupListActivityCtrl.this, groups);
        listView.setAdapter(adapter);
        listView.setOnTouchListener(createTouchListener());
    }


    private void setupOkButton(){
        okText.setTextSize(18f);
        okText.setTextColor(Color.WHITE);

        okText.setOnClickListener(new ResetPositionClickListener(this));
    }


    private void applyWindowBackground()
    {
        ViewGroup v = (ViewGroup)findViewById(android.R.id.content);
        LayoutUtils.applyFont(this, v);
    }


    private View.OnTouchListener createTouchListener() {
        return new GroupDragTouchListener(this);
    }

    /**
     * Both selection methods call notifyDataSetChanged so the rows redraw their borders.
     */
    public void clearSelection() {
        selectedPosition = -1;
        hasSelection = false;
        selectedItem = null;
        adapter.notifyDataSetChanged();
    }

    public void selectItem(LogicalGroupItem item2Move) {
        selectedPosition = -1;
        hasSelection = true;
        selectedItem = item2Move;
        adapter.notifyDataSetChanged();
    }

    //endregion

    /////////////////////
    // region Android Lifecycle overrides

    @Override
    public void onBackPressed() {
        AppUtils.logMessage(getClass().getSimpleName(), "onBackPressed");

        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.light_control_activity_logical_group_list);

        // Keep screen on even if the device is inactive for some time
        getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // getExtras returns null when the intent carries no extras, and this line then throws. A
        // missing NetWorkMac key falls back to an empty string.
        Bundle extras = getIntent().getExtras();
        networkMac = extras.getString("NetWorkMac", "");

        index = -1;

        initService();
        initSettings();
        // SaveClickListener adds new groups through ModuleControlActivityCtrl.getGroups() as well.
        groups = ModuleControlActivityCtrl.getGroups();

        applyBackground();
        setupViews();
    }


    @Override
    public void onDestroy() {
        AppUtils.logMessage(getClass().getSimpleName(), "onDestroy");
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.logMessage(getClass().getSimpleName(), "onPause");

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppUtils.logMessage(getClass().getSimpleName(), "onRestart");

    }

    @Override
    public void onResume() {
        super.onResume();
        if(adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        // sendBrightness writes through HomePageActivity.bluetoothManager, so the screen finishes
        // when it is null. super.onStart is still called, as Android requires.
        if (HomePageActivity.bluetoothManager == null) {
            finish();
        } else {
            if(service == null) initService();
            if(settings == null) initSettings();
        }

        super.onStart();
        AppUtils.logMessage(getClass().getSimpleName(), "onStart");

    }


    @Override
    protected void onStop() {
        AppUtils.logMessage(getClass().getSimpleName(), "onStop");

        if (service != null) {
            service.stop();
        }

        // ResetListStateRunnable runs 50 ms later on the looper of the thread that runs onStop.
        new Handler().postDelayed(new ResetListStateRunnable(this), 50);

        // When AppUtils reports that the app is not running, the whole process is killed, not only
        // this activity.
        if (AppUtils.isAppNotRunning()) {
            Process.killProcess(Process.myPid());
            finish();
        }

        super.onStop();
    }

    //endregion
}
