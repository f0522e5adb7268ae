/*
 * Edits one timer. onCreate reads its name, time, weekday mask, selection index and stored lamp
 * values from the Intent extras, then builds one TimerItem per named lamp group from
 * PreferencesStore. It then marks every lamp in those groups and starts reading their values while
 * the list is dimmed and disabled. Listener classes in this package write straight into its
 * package-private fields, and DimmingTimerThread steps dimmingState and the two lamp arrays. The
 * close menu item packs the edited values into the result Intent and finishes.
 */
package com.norvabex.stucchi.service.timer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.aagLightapp.AppUtils;
import com.norvabex.stucchi.aagLightapp.CustomTypefaceSpan;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aagLightapp.PreferencesStore;
import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.customswitch.CheckedChangeListener;
import com.norvabex.stucchi.customswitch.CustomSwitch;
import com.norvabex.stucchi.homepage.activity.HomePageActivity;
import com.norvabex.stucchi.homepage.activity.ModuleControlActivityCtrl;
import com.norvabex.stucchi.homepage.activity.NetworkControlActivity;
import com.norvabex.stucchi.service.connection.DimmingController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class SetTimerActivity extends Activity 
{
	/**
	 * Shared across instances: created in onStart while null, started on each onStart that finds
	 * the Bluetooth manager, and stopped and cleared in onDestroy.
	 */
	static DimmingController serviceClient;
	public static PreferencesStore Lampstore;
	/**
	 * Set from timerSelected in startDimming; DimmingTimerThread passes it as the second argument
	 * of each lamp query.
	 */
	byte dimmingThreshold;
	static Handler handler;
    /**
     * Hour and minute start as the low six bits of timeBuffer[0] and timeBuffer[1].
     * TimePickerApplyTask overwrites them, and the close action returns them.
     */
    int hour;
    int minute;
	ProgressBar progressbar;
	/**
	 * Weekday bitmask, with bit n for day n. initDayButtons reads it into dayWeek,
	 * DayToggleListener keeps it in step, and it is returned as daysWeek.
	 */
	int dayWeekBuffer;
	String macHex;
    private EditText et1;
	int id;
	/**
	 * startDimming sets 30. DimmingTimerThread then moves it between states and leaves 0 when the
	 * read ends.
	 */
	int dimmingState;
	/**
	 * Next lamp offset to examine. After state 30 increments it, offset minus 1 is the lamp whose
	 * reply state 40 stores.
	 */
	byte dimmingLampOffset;
	/**
	 * Indexed by lamp offset and replaced in onCreate by the TimerDimmingScene extra, so that
	 * array must cover every offset the read touches. Queried entries are overwritten, and the
	 * close action returns the array.
	 */
	int[] dimmingLampAddressValue = new int[64];
	/**
	 * Lamps to query: startDimming marks every address found in any group, and DimmingTimerThread
	 * skips offsets left false.
	 */
	boolean[] dimmingLampAddressDimming = new boolean[64];
	private String name;
    /**
     * Replaced by the timeBuffer extra. Entries 0, 1 and 4 are read, so the extra needs at least
     * five entries.
     */
    private int timeBuffer[] = new int[15];
	private int timerSelected;
	SeekBar SeekBarBroadcastSeekLight;
    CustomSwitch switchActivityTimerBroadcast;
    /**
     * Static; onDestroy stops it when set and then clears it.
     */
    static DimmingTimerThread dimmingTimer;
	/**
	 * Filled by loadTimerItems. The adapter, DimmingFinishTask and the close action all work on
	 * this one list.
	 */
	List<TimerItem> ListItems;
	private int timerRequest;
	ListView list;
	LinearLayout layout;
	ArrayAdapter adapter;
	TextView tvtimer;
	boolean[] dayWeek;
	/**
	 * Child n is the cell for day n; DayToggleListener finds its cell by that index.
	 */
	ViewGroup layoutset_timer_days;

	private View.OnClickListener createDayClickListener(int position) {
        return new DayToggleListener(this, position);
    }
	/**
	 * TimerItemAdapter calls these on every row bind, so each bind attaches fresh listeners for
	 * that row's TimerItem.
	 */
	SeekBar.OnSeekBarChangeListener createBrightnessListener(TimerItem item) {
        return new TimerBrightnessSeekListener(this, item);
    }
	final CheckedChangeListener createSwitchListener(TimerItem item) {
        return new TimerEnableSwitchListener(this, item);
    }
    
    private void applyTheme() {
        LayoutUtils.setupActionBar(this, HomePageActivity.appContext);
    }
    
    /**
     * Replaces the static store on each onCreate, before loadTimerItems reads group data from it.
     */
    private void initLampStore() {
        Lampstore = new PreferencesStore(this);
        Lampstore.initDefaults();
    }
    
    private SeekBar.OnSeekBarChangeListener createBroadcastSeekListener() {
        return new TimerSeekBarListener(this);
    }
    
    private CheckedChangeListener createBroadcastSwitchListener() {
        return new TimerVisibilityListener(this);
    }
    
    /**
     * initList needs ListItems and the broadcast switch already set up, since it builds the
     * adapter from one and reads the other. applyFontScale runs last over the finished views.
     */
    private void initViews() {
        initTitle();
        initNameField();
        initTimeField();
        initDayButtons();
        initList();
        applyFontScale();
    }
    
    // Marks the lamps used by the timer groups and starts reading their dimming values
    private void startDimming() {
        this.dimmingState = 30;
        this.dimmingLampOffset = (byte) 0;
        // timerSelected 0 to 3 picks one of four consecutive byte values; any other value leaves
        // dimmingThreshold as it was.
        switch (this.timerSelected) {
            case 0:
                this.dimmingThreshold = (byte) -80;
                break;
            case 1:
                this.dimmingThreshold = (byte) -79;
                break;
            case 2:
                this.dimmingThreshold = (byte) -78;
                break;
            case 3:
                this.dimmingThreshold = (byte) -77;
                break;
        }
        // Clears every mark, then marks each address of every group. For example, groups {3, 5}
        // and {5, 9} mark offsets 3, 5 and 9.
        Arrays.fill(this.dimmingLampAddressDimming, false);
        for (int k = 0; k < this.ListItems.size(); k++) {
            for (int j = 0; j < ((TimerItem) this.ListItems.get(k)).getDays().size(); j++) {
                int i = ((Integer) ((TimerItem) this.ListItems.get(k)).getDays().get(j)).intValue();
                this.dimmingLampAddressDimming[i] = true;
            }
        }
        // Posted 300 ms later on a Handler for this thread. The UI below stays dimmed and disabled
        // until DimmingFinishTask restores it.
        new Handler().postDelayed(new TimerStartRunnable2(this), 300L);
        this.progressbar.setVisibility(0);
        this.layout.setAlpha(0.4f);
        this.layout.setEnabled(false);
        this.list.setAlpha(0.4f);
        this.list.setEnabled(false);
    }
    
    private void loadTimerItems() {
        this.ListItems = new TimerList(this);
        // Bit 6 of timeBuffer[0] is the broadcast flag, beside the six hour bits. The low seven
        // bits of timeBuffer[4] are doubled and divided by 2.5: 100 gives 200 / 2.5 = 80, which
        // the close action turns back into 200.
        if ((this.timeBuffer[0] & 64) == 64) {
            int progress = (int) Math.round(((this.timeBuffer[4] & Byte.MAX_VALUE) << 1) / 2.5d);
            this.SeekBarBroadcastSeekLight.setProgress(progress);
            this.switchActivityTimerBroadcast.setChecked(true);
        }
        // Group count for the current module. Names, member counts and member addresses are stored
        // under keys built from the module MAC address and group index d.
        int nScene = Lampstore.getInt2("LAMP_VIRTUAL_GROUP_" + ModuleControlActivityCtrl.moduleMacAddress);
        for (int d = 0; d < nScene; d++) {
            String name = Lampstore.getString2("LAMP_VIRTUAL_NAME_" + ModuleControlActivityCtrl.moduleMacAddress + d);
            // Groups whose stored name is empty are skipped, but d still advances, so a TimerItem
            // carries its store index rather than its list position.
            if (!name.equals("")) {
                int nInGroup = Lampstore.getInt2("LAMP_VIRTUAL_IN_GROUP_" + ModuleControlActivityCtrl.moduleMacAddress + d);
                ArrayList<Integer> listAddress = new ArrayList<>();
                for (byte a = 0; a < nInGroup; a++) {
                    byte address = (byte) Lampstore.getInt2("LAMP_VIRTUAL_" + ModuleControlActivityCtrl.moduleMacAddress + d + "_" + ((int) a));
                    // A member is kept only when its LAMP_ entry for that address is above zero.
                    if (Lampstore.getInt2("LAMP_" + ModuleControlActivityCtrl.moduleMacAddress + "_" + ((int) address)) > 0) {
                        listAddress.add(Integer.valueOf(address));
                    }
                }
                // Each group starts with duration 0 and enabled; DimmingFinishTask later sets the
                // duration from the lamp readings.
                this.ListItems.add(new TimerItem(this, d, listAddress, name, 0, true));
            }
        }
    }
    
    private void initTitle() {
        ImageView title = (ImageView) findViewById(R.id.light_control_activity_set_timer_image_view_title);
        TextView text = (TextView) findViewById(R.id.light_control_activity_set_timer_text_view_title);
        float scale = LayoutUtils.getDensityScale(this);
        LayoutUtils.setImageResourceScaled(title, R.drawable.select_timer_icon_title, 0.4d, scale, R.drawable.icon_launcher);
        // 18 divided by the density scale of the app context; the labels built below use the same
        // size.
        text.setTextSize(18.0f / LayoutUtils.getDensityScale(HomePageActivity.appContext));
        text.setText(this.name);
    }
    
    private void initNameField() {
        TextView lblName = (TextView) findViewById(R.id.light_control_activity_set_timer_name);
        this.et1 = (EditText) findViewById(R.id.light_control_activity_set_timer_name_value);
        lblName.setTextColor(-1);
        lblName.setTextSize(18.0f / LayoutUtils.getDensityScale(HomePageActivity.appContext));
        lblName.setText(getString(R.string.light_control_activity_set_timer_name));
        this.et1.setTextColor(-1);
        this.et1.setTextSize(18.0f / LayoutUtils.getDensityScale(HomePageActivity.appContext));
        this.et1.setText(this.name);
        this.et1.setSingleLine();
        this.et1.setOnKeyListener(new HideKeyboardOnEnter(this));
    }
    
    private void initTimeField() {
        TextView lblTimer = (TextView) findViewById(R.id.light_control_activity_set_timer_time);
        this.tvtimer = (TextView) findViewById(R.id.light_control_activity_set_timer_time_value);
        lblTimer.setTextColor(-1);
        lblTimer.setTextSize(18.0f / LayoutUtils.getDensityScale(HomePageActivity.appContext));
        lblTimer.setText(getString(R.string.light_control_activity_set_timer_time));
        this.tvtimer.setTextColor(-1);
        this.tvtimer.setTextSize(18.0f / LayoutUtils.getDensityScale(HomePageActivity.appContext));
        // Zero-padded, so hour 7 and minute 5 show as 07:05.
        this.tvtimer.setText(String.format("%02d:%02d", Integer.valueOf(this.hour), Integer.valueOf(this.minute)));
        this.tvtimer.setOnClickListener(createTimeClickListener());
    }
    
    private View.OnClickListener createTimeClickListener() {
        return new TimeFieldClickListener(this);
    }
    
    private void initDayButtons() {
        this.dayWeek = new boolean[7];
        TextView lblDays = (TextView) findViewById(R.id.light_control_activity_set_timer_days);
        this.layoutset_timer_days = (ViewGroup) findViewById(R.id.light_control_activity_set_timer_layout_days);
        lblDays.setTextColor(-1);
        lblDays.setTextSize(18.0f / LayoutUtils.getDensityScale(HomePageActivity.appContext));
        lblDays.setText(getString(R.string.light_control_activity_set_timer_days));
        for (int tag = 0; tag < 7; tag++) {
            // The bit for day tag is 1, 2, 4 and so on, so dayWeekBuffer 5 marks days 0 and 2.
            int day = (int) Math.pow(2.0d, tag);
            if ((this.dayWeekBuffer & day) != 0) {
                this.dayWeek[tag] = true;
            } else {
                this.dayWeek[tag] = false;
            }
        }
        // Child n gets label n of the day array, a DayToggleListener for n, and a light gray
        // background when day n is set.
        for (int n = 0; n < this.layoutset_timer_days.getChildCount(); n++) {
            TextView child = (TextView) this.layoutset_timer_days.getChildAt(n);
            child.setTextColor(-1);
            child.setTextSize(18.0f / LayoutUtils.getDensityScale(HomePageActivity.appContext));
            child.setText(getResources().getStringArray(R.array.light_control_activity_set_timer_days_array)[n]);
            child.setOnClickListener(createDayClickListener(n));
            Drawable background = this.dayWeek[n] ? new ColorDrawable(Color.LTGRAY) : null;
            child.setBackground(background);
        }
    }
    
    private void initBroadcast() {
        TextView txtBroadcast = (TextView) findViewById(R.id.light_control_activity_set_timer_broadcast);
        this.SeekBarBroadcastSeekLight = (SeekBar) findViewById(R.id.light_control_activity_set_timer_broadcast_seek_bar);
        this.switchActivityTimerBroadcast = (CustomSwitch) findViewById(R.id.light_control_activity_set_timer_broadcast_switch);
        txtBroadcast.setTextColor(-1);
        txtBroadcast.setTextSize(18.0f / LayoutUtils.getDensityScale(HomePageActivity.appContext));
        txtBroadcast.setText(getString(R.string.light_control_activity_set_timer_broadcast));
        this.SeekBarBroadcastSeekLight.setThumb(getResources().getDrawable(R.drawable.custom_seek_bar_thumb));
        this.SeekBarBroadcastSeekLight.setOnSeekBarChangeListener(createBroadcastSeekListener());
        this.switchActivityTimerBroadcast.initialize();
        this.switchActivityTimerBroadcast.setOnCheckedChangeListener(createBroadcastSwitchListener());
    }
    
    private void initList() {
        this.list = (ListView) findViewById(R.id.light_control_activity_set_timer_list_view);
        this.layout = (LinearLayout) findViewById(R.id.set_timer_layout);
        // The adapter wraps ListItems itself, so the notifyDataSetChanged in DimmingFinishTask
        // shows the edits made there.
        this.adapter = new TimerItemAdapter(this, this, this.ListItems);
        this.list.setAdapter(this.adapter);
        this.list.setDivider(null);
        // The group list starts hidden when broadcast was switched on from timeBuffer in
        // loadTimerItems.
        if (this.switchActivityTimerBroadcast.isChecked()) {
            this.list.setVisibility(View.INVISIBLE);
        }
        this.progressbar = (ProgressBar) findViewById(R.id.light_control_activity_select_timer_progressbar_read_data_timers);
        // Hidden until startDimming shows it for the lamp read.
        this.progressbar.setVisibility(View.INVISIBLE);
    }
    
    private void applyFontScale() {
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        LayoutUtils.applyFont(this, rootView);
    }
    
    /**
     * Builds a five-byte frame: -16, then the four arguments, each cut to its low eight bits (300
     * becomes 44). It writes the frame asynchronously to the current module's MAC address after
     * clearing received data. Any exception is caught here.
     */
    public void sendTimerCommand(int dayWeek, int onHour, int offHour, int target) {
        byte[] buffer = new byte[5];
        try {
            NetworkControlActivity.bluetoothManager.clearReceivedData();
            buffer[0] = -16;
            buffer[1] = (byte) dayWeek;
            buffer[2] = (byte) onHour;
            buffer[3] = (byte) offHour;
            buffer[4] = (byte) target;
            NetworkControlActivity.bluetoothManager.writeBytesAsync(buffer, ModuleControlActivityCtrl.moduleMacAddress);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        AppUtils.logMessage(getClass().getSimpleName(), "onBackPressed");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait only; flag 128 keeps the screen on while this activity is shown.
        setRequestedOrientation(1);
        setContentView(R.layout.light_control_activity_set_timer);
        getWindow().addFlags(128);
        Bundle extras = getIntent().getExtras();
        this.macHex = extras.getString("NetWorkMac", "");
        this.timeBuffer = extras.getIntArray("timeBuffer");
        this.dayWeekBuffer = extras.getInt("DayWeekBuffer");
        this.timerSelected = extras.getInt("timerSelected");
        this.name = extras.getString("timerName");
        // The low six bits carry the time. A timeBuffer[0] of 79 gives hour 15, while its bit 6
        // turns broadcast on in loadTimerItems.
        this.hour = this.timeBuffer[0] & 63;
        this.minute = this.timeBuffer[1] & 63;
        this.timerRequest = extras.getInt("timerRequest");
        this.dimmingLampAddressValue = extras.getIntArray("TimerDimmingScene");
        this.id = -1;
        applyTheme();
        initLampStore();
        // Order matters here. initBroadcast creates the seek bar and switch that loadTimerItems
        // sets. loadTimerItems fills ListItems before initViews builds the adapter. startDimming
        // needs the progress bar, layout and list from initViews.
        initBroadcast();
        loadTimerItems();
        initViews();
        startDimming();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.light_control_activity_set_timer_menu, menu);
        // Loaded from the app assets each time the menu is created and shared by every span below.
        Typeface tf = Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf");
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            SubMenu subMenu = menuItem.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subItem = subMenu.getItem(j);
                    SpannableString mNewTitle = new SpannableString(subItem.getTitle());
                    // The typeface covers the whole title.
                    mNewTitle.setSpan(new CustomTypefaceSpan(Objects.requireNonNull(new LayoutUtils()), "", tf), 0, mNewTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    subItem.setTitle(mNewTitle);
                }
            }
            // Top-level titles get trailing spaces appended, and the span covers those too;
            // submenu titles are styled without padding.
            SpannableString mNewTitle2 = new SpannableString(((Object) menuItem.getTitle()) + "                 ");
            mNewTitle2.setSpan(new CustomTypefaceSpan(Objects.requireNonNull(new LayoutUtils()), "", tf), 0, mNewTitle2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            menuItem.setTitle(mNewTitle2);
        }
        return true;
    }

	@Override
	public void onDestroy() {
		AppUtils.logMessage(getClass().getSimpleName(), "onDestroy");
		super.onDestroy();

		// Stopping and clearing the static client lets the next onStart build a new
		// DimmingController.
		if (SetTimerActivity.serviceClient != null) {
			SetTimerActivity.serviceClient.stop();
			SetTimerActivity.serviceClient = null;
		}

		// Stops a running lamp read. The statics are then cleared, so none of them still refers to
		// this instance's thread or handler.
		if (dimmingTimer != null)
			dimmingTimer.stopTimer();

		dimmingTimer = null;
		handler = null;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = true;
        switch (item.getItemId()) {
            case R.id.light_control_activity_select_timer_menu_close:
                try {
                    Intent resultIntent = new Intent();
                    // -1 is RESULT_OK. The name is read from the edit field at this point, so
                    // typed text counts even without pressing Enter.
                    setResult(-1, resultIntent);
                    this.name = this.et1.getText().toString();
                    resultIntent.putExtra("timerRequest", this.timerRequest);
                    resultIntent.putExtra("timerName", this.name);
                    resultIntent.putExtra("timeHour", this.hour);
                    resultIntent.putExtra("timeMinute", this.minute);
                    resultIntent.putExtra("switchBroadcast", this.switchActivityTimerBroadcast.isChecked());
                    // Progress is scaled by 2.5 and rounded, so 80 becomes 200. Group values below
                    // are keyed by list position g.
                    resultIntent.putExtra("seekBroadcast", (int) Math.round(this.SeekBarBroadcastSeekLight.getProgress() * 2.5d));
                    resultIntent.putExtra("daysWeek", this.dayWeekBuffer);
					resultIntent.putExtra("dimingLampAddressValue", this.dimmingLampAddressValue);
                    for (int g = 0; g < this.ListItems.size(); g++) {
                        resultIntent.putExtra("switchGroup_" + g, this.ListItems.get(g).isEnabled());
                        resultIntent.putExtra("seekGroup_" + g, (int) Math.round(this.ListItems.get(g).getDuration() * 2.5d));
                    }
                    finish();
                } catch (Exception e) {
                }
                break;
            default:
                processed = super.onOptionsItemSelected(item);
                break;
        }
        return processed;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Without HomePageActivity's Bluetooth manager the screen closes at once. Otherwise the
        // static client is created if missing and started.
        if (HomePageActivity.bluetoothManager == null) {
            finish();
        } else {
            if (serviceClient == null) {
                serviceClient = new DimmingController(this);
            }
            serviceClient.start();
        }
        AppUtils.logMessage(getClass().getSimpleName(), "onStart");
    }

    @Override
    protected void onStop() {
        AppUtils.logMessage(getClass().getSimpleName(), "onStop");
        // When AppUtils reports the app as not running, the whole process is killed, not only this
        // screen.
        if (AppUtils.isAppNotRunning()) {
            Process.killProcess(Process.myPid());
            finish();
        }
        super.onStop();
    }
}
