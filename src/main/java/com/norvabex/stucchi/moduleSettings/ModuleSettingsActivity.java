/*
 * Presents the settings menu for one module as five tappable items, each handing the module's data
 * to another screen. onCreate stores the intent extras, publishing the MAC address in the static
 * macAddress that the item listeners and FirmwareUpdateCheckTask read, then setupItems builds the
 * title and items. Each item gets its own listener class, which opens its screen, dims the item
 * and schedules a task that restores it after three seconds. Item three is hidden when the flags
 * value is 3, and item four is shown only for two board-type codes.
 */
package com.norvabex.stucchi.moduleSettings;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aaglight.R;

public class ModuleSettingsActivity extends Activity
{
    /**
     * Static so the listener and task classes can read it without an activity reference; each
     * onCreate overwrites it, so the most recently created instance's value is the one used.
     */
    public static String macAddress;
    /**
     * Board-type code from the TypeBoard extra; it decides whether item four is shown and is
     * forwarded to the information and initial-status screens.
     */
    int boardType;
    int moduleIndex;
    String moduleName;
    String firmwareVersion;
    /**
     * Read only by setupItemThree, so it must be set before setupItems runs.
     */
    private int flagsBoard;
    String networkName;
    /**
     * Package-private so the listeners and restore tasks can change the items' alpha.
     */
    ViewGroup itemOneLayout;
    ViewGroup itemTwoLayout;
    ViewGroup itemThreeLayout;
    ViewGroup itemFourLayout;
    ViewGroup itemFiveLayout;

    private void setupItems()
    {
        setupTitle();
        setupItemOne();
        setupItemTwo();
        setupItemThree();
        setupItemFour();
        setupItemFive();
        // Runs last, after all items are built.
        setupTheme();
    }

    private void setupTitle()
    {
        ViewGroup titleLayout = findViewById(R.id.light_control_activity_module_settings_view_title);
        // The title layout expects the icon at child 0 and the text at child 1.
        ImageView iconImg = (ImageView) titleLayout.getChildAt(0);
        TextView titleTxt = (TextView) titleLayout.getChildAt(1);
        int screenWidth = LayoutUtils.getScreenWidth(this);
        LayoutUtils.setImageResourceScaled(iconImg, R.drawable.icon_module, 0.2D,
                screenWidth, R.drawable.icon_launcher);

        titleTxt.setText(getResources()
                .getString(R.string.light_control_activity_module_settings_title));
        titleTxt.setTextSize(20.0F);
        titleTxt.setTextColor(Color.WHITE);
    }

    private void setupItemOne()
    {
        this.itemOneLayout = findViewById(R.id.light_control_activity_module_settings_view_item_1);
        // Every item layout is icon, label and arrow at children 0, 1 and 2; a different child
        // order breaks these casts.
        ImageView iconImg = (ImageView) this.itemOneLayout.getChildAt(0);
        TextView labelTxt = (TextView) this.itemOneLayout.getChildAt(1);
        ImageView arrowImg = (ImageView) this.itemOneLayout.getChildAt(2);

        int screenWidth = LayoutUtils.getScreenWidth(this);
        LayoutUtils.setImageResourceScaled(iconImg, R.drawable.icon_module, 0.15D,
                screenWidth, R.drawable.icon_launcher);

        labelTxt.setText(getResources()
                .getString(R.string.light_control_activity_module_settings_item_1));
        labelTxt.setTextSize(18.0F);
        labelTxt.setTextColor(Color.WHITE);

        LayoutUtils.setImageResourceScaled(arrowImg, R.drawable.icon_arrow_right, 0.3D,
                screenWidth, R.drawable.icon_launcher);
        this.itemOneLayout.setOnClickListener(createItemOneListener());
        // 8 is View.GONE: the icon is scaled and then removed from the layout, so only the label
        // and arrow take space.
        iconImg.setVisibility(8);
    }

    private void setupItemTwo()
    {
        this.itemTwoLayout = findViewById(R.id.light_control_activity_module_settings_view_item_2);
        ImageView iconImg = (ImageView) this.itemTwoLayout.getChildAt(0);
        TextView labelTxt = (TextView) this.itemTwoLayout.getChildAt(1);
        ImageView arrowImg = (ImageView) this.itemTwoLayout.getChildAt(2);

        int screenWidth = LayoutUtils.getScreenWidth(this);
        LayoutUtils.setImageResourceScaled(iconImg, R.drawable.icon_module, 0.15D,
                screenWidth, R.drawable.icon_launcher);

        labelTxt.setText(getResources()
                .getString(R.string.light_control_activity_module_settings_item_2));
        labelTxt.setTextSize(18.0F);
        labelTxt.setTextColor(Color.WHITE);

        LayoutUtils.setImageResourceScaled(arrowImg, R.drawable.icon_arrow_right, 0.3D,
                screenWidth, R.drawable.icon_launcher);
        this.itemTwoLayout.setOnClickListener(createItemTwoListener());
        iconImg.setVisibility(8);
    }

    private void setupItemThree()
    {
        this.itemThreeLayout = findViewById(R.id.light_control_activity_module_settings_view_item_3);
        ImageView iconImg = (ImageView) this.itemThreeLayout.getChildAt(0);
        TextView labelTxt = (TextView) this.itemThreeLayout.getChildAt(1);
        ImageView arrowImg = (ImageView) this.itemThreeLayout.getChildAt(2);

        int screenWidth = LayoutUtils.getScreenWidth(this);
        LayoutUtils.setImageResourceScaled(iconImg, R.drawable.icon_module, 0.15D,
                screenWidth, R.drawable.icon_launcher);

        labelTxt.setText(getResources()
                .getString(R.string.light_control_activity_module_settings_item_3));
        labelTxt.setTextSize(18.0F);
        labelTxt.setTextColor(Color.WHITE);

        LayoutUtils.setImageResourceScaled(arrowImg, R.drawable.icon_arrow_right, 0.3D,
                screenWidth, R.drawable.icon_launcher);
        this.itemThreeLayout.setOnClickListener(createItemThreeListener());
        iconImg.setVisibility(8);

        // Hidden for boards whose flags value is 3
        if (this.flagsBoard == 3)
        {
            // A hidden item also can't be tapped, so InitialStatusClickListener never runs on
            // these boards.
            this.itemThreeLayout.setVisibility(8);
        }
    }

    private void setupItemFour()
    {
        this.itemFourLayout = findViewById(R.id.light_control_activity_module_settings_view_item_4);
        ImageView iconImg = (ImageView) this.itemFourLayout.getChildAt(0);
        TextView labelTxt = (TextView) this.itemFourLayout.getChildAt(1);
        ImageView arrowImg = (ImageView) this.itemFourLayout.getChildAt(2);

        int screenWidth = LayoutUtils.getScreenWidth(this);
        LayoutUtils.setImageResourceScaled(iconImg, R.drawable.icon_module, 0.15D,
                screenWidth, R.drawable.icon_launcher);

        labelTxt.setText(getResources()
                .getString(R.string.light_control_activity_module_settings_item_4));
        labelTxt.setTextSize(18.0F);
        labelTxt.setTextColor(Color.WHITE);

        LayoutUtils.setImageResourceScaled(arrowImg, R.drawable.icon_arrow_right, 0.3D,
                screenWidth, R.drawable.icon_launcher);
        this.itemFourLayout.setOnClickListener(createItemFourListener());
        iconImg.setVisibility(8);

        // Sensor settings are only shown for sensor boards
        if (this.boardType != 0x4801 && this.boardType != 0x2201)
        {
            // Any code other than 0x4801 or 0x2201, the two codes ModuleInformationActivity labels
            // with its sensor strings, hides the item.
            this.itemFourLayout.setVisibility(8);
        }
        else
        {
            // 0 is View.VISIBLE; it is set explicitly so the item shows for those two codes.
            this.itemFourLayout.setVisibility(0);
        }
    }

    private void setupItemFive()
    {
        this.itemFiveLayout = findViewById(R.id.light_control_activity_module_settings_view_item_5);
        ImageView iconImg = (ImageView) this.itemFiveLayout.getChildAt(0);
        TextView labelTxt = (TextView) this.itemFiveLayout.getChildAt(1);
        ImageView arrowImg = (ImageView) this.itemFiveLayout.getChildAt(2);

        int screenWidth = LayoutUtils.getScreenWidth(this);
        LayoutUtils.setImageResourceScaled(iconImg, R.drawable.icon_module, 0.15D,
                screenWidth, R.drawable.icon_launcher);

        labelTxt.setText(getResources()
                .getString(R.string.light_control_activity_module_settings_item_5));
        labelTxt.setTextSize(18.0F);
        labelTxt.setTextColor(Color.WHITE);

        LayoutUtils.setImageResourceScaled(arrowImg, R.drawable.icon_arrow_right, 0.3D,
                screenWidth, R.drawable.icon_launcher);
        this.itemFiveLayout.setOnClickListener(createItemFiveListener());
        iconImg.setVisibility(8);
    }

    private void setupTheme()
    {
        ViewGroup rootLayout = findViewById(android.R.id.content);
        LayoutUtils.applyFont(this, rootLayout);
    }

    private View.OnClickListener createItemOneListener()
    {
        // Each factory returns a new listener bound to this activity; the listener reads the
        // activity's package-private fields when clicked, not when created.
        return new OpenModuleInfoListener(this);
    }

    private View.OnClickListener createItemTwoListener()
    {
        return new FirmwareUpdateClickListener(this);
    }

    private View.OnClickListener createItemThreeListener()
    {
        return new InitialStatusClickListener(this);
    }

    private View.OnClickListener createItemFourListener()
    {
        return new SensorSettingsClickListener(this);
    }

    private View.OnClickListener createItemFiveListener()
    {
        return new CloneNetworkClickListener(this);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.light_control_activity_module_settings);
        // 128 is FLAG_KEEP_SCREEN_ON, which keeps the display on while this screen is shown.
        getWindow().addFlags(128);

        // The intent must carry extras; missing keys fall back to 0 or empty strings.
        Bundle extras = getIntent().getExtras();
        macAddress = extras.getString("ModuleMacAddress", "");
        this.moduleIndex = extras.getInt("moduleIndex", 0);
        this.boardType = extras.getInt("TypeBoard", 0);
        // firmwareVersion and moduleName are only forwarded to ModuleInformationActivity.
        this.firmwareVersion = extras.getString("fwVersion", "");
        this.moduleName = extras.getString("moduleName", "");
        // networkName is forwarded to the information, firmware-update and clone screens.
        this.networkName = extras.getString("nameNetwork", "");
        this.flagsBoard = extras.getInt("FlagsBoard", 0);

        // Runs after the extras are stored, since setupItemThree and setupItemFour read flagsBoard
        // and boardType.
        setupItems();
    }

}
