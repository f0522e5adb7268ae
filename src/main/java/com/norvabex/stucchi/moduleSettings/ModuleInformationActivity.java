/*
 * Shows a module's name, firmware version and board type, and lets the user rename the module in
 * the stored network list. onCreate reads the intent extras and builds the views, then
 * startLoading fills them: it seeds the editable name from the passed module name and maps the
 * board-type code to a label. The Save menu item searches the preferences store for the matching
 * network and module entry and overwrites the stored name. It then leaves the screen whether a
 * match was found, none was, or the save threw.
 */
package com.norvabex.stucchi.moduleSettings;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvabex.stucchi.aagLightapp.CustomTypefaceSpan;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aagLightapp.PreferencesStore;
import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.homepage.activity.HomePageActivity;

import java.util.Objects;

public class ModuleInformationActivity extends Activity
{
    /**
     * Store holding the saved networks and module names; it is created in initStore, before any
     * menu save can run.
     */
    private PreferencesStore settingsStore;
    private String macAddress;
    private String moduleName;
    private String networkName;
    private int moduleIndex;
    private String firmwareVersion;
    /**
     * Name shown in the editable field; it starts as moduleName and is replaced with the field's
     * text when Save is chosen.
     */
    private String editedName;
    /**
     * Board label set by applyBoardInfo, or "?" for an unknown code.
     */
    private String boardTypeName;
    private ProgressBar progressBar;
    /**
     * The item layouts are assigned by the setup methods that initViews calls, so they stay null
     * until then.
     */
    private ViewGroup itemOneLayout;
    private ViewGroup itemThreeLayout;
    private ViewGroup itemTwoLayout;

    /**
     * Shows the progress bar and dims the three items, then applyBoardInfo at once hides the bar
     * and restores full alpha. Both changes happen within one call on the main thread. It needs
     * initViews to have run, since it uses the item layouts and the progress bar.
     */
    private void startLoading()
    {
        progressBar.setVisibility(View.VISIBLE);
        itemOneLayout.setAlpha(0.3F);
        itemTwoLayout.setAlpha(0.3F);
        itemThreeLayout.setAlpha(0.3F);
        editedName = moduleName;
        applyBoardInfo();
    }

    private void initStore()
    {
        this.settingsStore = new PreferencesStore(this);
        this.settingsStore.initDefaults();
    }

    private void applyBoardInfo()
    {
        // Reads the extras again rather than using fields set in onCreate; TypeBoard defaults to
        // 0, which matches no case.
        Bundle boardInfo = this.getIntent().getExtras();
        int boardTypeCode = boardInfo.getInt("TypeBoard", 0);
        String boardTypeNameTmp = "?";
        // Only the four listed codes get a label; any other code, including the default 0, leaves
        // "?".
        switch (boardTypeCode)
        {
            case 0x2200:
                boardTypeNameTmp = getResources()
                        .getString(R.string.light_control_activity_module_info_type_board_gateway_220);
                break;
            case 0x2201:
                boardTypeNameTmp = getResources()
                        .getString(R.string.light_control_activity_module_info_type_board_sensor_220);
                break;
            case 0x4800:
                boardTypeNameTmp = getResources()
                        .getString(R.string.light_control_activity_module_info_type_board_gateway_48);
                break;
            case 0x4801:
                boardTypeNameTmp = getResources()
                        .getString(R.string.light_control_activity_module_info_type_board_sensor_48);
                break;
        }
        // A missing fwVersion extra shows as an empty string.
        this.firmwareVersion = boardInfo.getString("fwVersion", "");
        this.boardTypeName = boardTypeNameTmp;
        this.itemOneLayout.setAlpha(1.0F);
        this.itemTwoLayout.setAlpha(1.0F);
        this.itemThreeLayout.setAlpha(1.0F);
        this.progressBar.setVisibility(View.INVISIBLE);
        // Must come after firmwareVersion and boardTypeName are set, since fillItemTexts copies
        // them into the views.
        fillItemTexts();
    }

    private void initViews()
    {
        // The progress bar starts hidden and is shown only inside startLoading.
        this.progressBar = findViewById(R.id.light_control_activity_select_timer_progressbar_read_data_module);
        this.progressBar.setVisibility(View.INVISIBLE);
        setupTitleBar();
        setupNameItem();
        setupVersionItem();
        setupStatusItem();
        setupBackground();
        LayoutUtils.hideKeyboard(this);
    }

    private void setupTheme()
    {
        LayoutUtils.setupActionBar(this, HomePageActivity.appContext);
    }

    private void setupTitleBar()
    {
        ViewGroup titleLayout = findViewById(R.id.light_control_activity_module_information_view_title);
        // The title layout must hold the icon at child 0 and the text at child 1, or these casts
        // fail.
        ImageView iconImg = (ImageView) titleLayout.getChildAt(0);
        TextView titleTxt = (TextView) titleLayout.getChildAt(1);

        int screenWidth = LayoutUtils.getScreenWidth(this);
        LayoutUtils.setImageResourceScaled(iconImg, R.drawable.icon_module, 0.2D,
                screenWidth, R.drawable.icon_launcher);

        titleTxt.setText(getResources()
                .getString(R.string.light_control_activity_module_information_title));
        titleTxt.setTextSize(20.0F);
        titleTxt.setTextColor(Color.WHITE);
    }

    private void setupNameItem()
    {
        this.itemOneLayout = findViewById(R.id.light_control_activity_module_information_view_item_1);
        ImageView iconImg = (ImageView) this.itemOneLayout.getChildAt(0);
        // Each item layout holds the icon at child 0 and a group of header and data views at child
        // 1; fillItemTexts and getEditedName rely on the same positions.
        ViewGroup textsLayout = (ViewGroup) this.itemOneLayout.getChildAt(1);
        TextView headerTxt = (TextView) textsLayout.getChildAt(0);
        EditText dataText = (EditText) textsLayout.getChildAt(1);

        int screenWidth = LayoutUtils.getScreenWidth(this);
        LayoutUtils.setImageResourceScaled(iconImg, R.drawable.icon_module, 0.15D,
                screenWidth, R.drawable.icon_launcher);

        headerTxt.setText(getResources()
                .getString(R.string.light_control_activity_module_information_item_1));
        headerTxt.setTextSize(18.0F);
        headerTxt.setTextColor(Color.WHITE);
        // Lets the header take focus in touch mode, which gives focus another place to land when
        // EnterKeyListener clears it from the name field.
        headerTxt.setFocusableInTouchMode(true);

        dataText.setText("");
        dataText.setTextColor(Color.BLACK);
        dataText.setSingleLine();
        dataText.setBackgroundResource(R.drawable.background_white_border_black);
        // The filter also applies to setText. A moduleName longer than 11 characters therefore
        // shows only its first 11 in the field, and that is what Save writes back unless the user
        // edits it.
        InputFilter[] maxLengthFilter = new InputFilter[]{new InputFilter.LengthFilter(11)};
        dataText.setFilters(maxLengthFilter);
        dataText.setOnKeyListener(new EnterKeyListener(this, dataText));
    }

    private void setupVersionItem()
    {
        this.itemTwoLayout = findViewById(R.id.light_control_activity_module_information_view_item_2);
        ImageView iconImg = (ImageView) this.itemTwoLayout.getChildAt(0);
        ViewGroup textsLayout = (ViewGroup) this.itemTwoLayout.getChildAt(1);
        TextView headerTxt = (TextView) textsLayout.getChildAt(0);
        TextView dataTxt = (TextView) textsLayout.getChildAt(1);

        int screenWidth = LayoutUtils.getScreenWidth(this);
        LayoutUtils.setImageResourceScaled(iconImg, R.drawable.icon_module, 0.15D,
                screenWidth, R.drawable.icon_launcher);

        headerTxt.setText(getResources()
                .getString(R.string.light_control_activity_module_information_item_2));
        headerTxt.setTextSize(18.0F);
        headerTxt.setTextColor(Color.WHITE);

        // Left empty here; fillItemTexts later fills it with the firmware version.
        dataTxt.setText("");
        dataTxt.setTextSize(18.0F);
        dataTxt.setTextColor(Color.WHITE);
    }

    private void setupStatusItem()
    {
        this.itemThreeLayout = findViewById(R.id.light_control_activity_module_information_view_item_3);
        ImageView iconImg = (ImageView) this.itemThreeLayout.getChildAt(0);
        ViewGroup textsLayout = (ViewGroup) this.itemThreeLayout.getChildAt(1);
        TextView headerTxt = (TextView) textsLayout.getChildAt(0);
        TextView dataTxt = (TextView) textsLayout.getChildAt(1);

        int screenWidth = LayoutUtils.getScreenWidth(this);
        LayoutUtils.setImageResourceScaled(iconImg, R.drawable.icon_module, 0.15D,
                screenWidth, R.drawable.icon_launcher);

        headerTxt.setText(getResources()
                .getString(R.string.light_control_activity_module_information_item_3));
        headerTxt.setTextSize(18.0F);
        headerTxt.setTextColor(Color.WHITE);

        // Left empty here; fillItemTexts later fills it with the board label.
        dataTxt.setText("");
        dataTxt.setTextSize(18.0F);
        dataTxt.setTextColor(Color.WHITE);
    }

    private void setupBackground()
    {
        ViewGroup rootLayout = findViewById(android.R.id.content);
        // Called last in initViews, after every item view has been set up.
        LayoutUtils.applyFont(this, rootLayout);
    }

    private void fillItemTexts()
    {
        // Looks the fields up again by id and child position instead of keeping references, so the
        // layout shape must match what the setup methods expect.
        ViewGroup itemOneRoot = findViewById(R.id.light_control_activity_module_information_view_item_1);
        ViewGroup itemOneTexts = (ViewGroup) itemOneRoot.getChildAt(1);
        EditText nameField = (EditText) itemOneTexts.getChildAt(1);

        ViewGroup itemTwoRoot = findViewById(R.id.light_control_activity_module_information_view_item_2);
        ViewGroup itemTwoTexts = (ViewGroup) itemTwoRoot.getChildAt(1);
        TextView versionField = (TextView) itemTwoTexts.getChildAt(1);

        ViewGroup itemThreeRoot = findViewById(R.id.light_control_activity_module_information_view_item_3);
        ViewGroup itemThreeTexts = (ViewGroup) itemThreeRoot.getChildAt(1);
        TextView statusField = (TextView) itemThreeTexts.getChildAt(1);

        nameField.setText(this.editedName);
        versionField.setText(this.firmwareVersion);
        statusField.setText(this.boardTypeName);
    }

    /**
     * Returns the name field's current text as typed, which may be empty.
     */
    private String getEditedName()
    {
        ViewGroup itemOneRoot = findViewById(R.id.light_control_activity_module_information_view_item_1);
        ViewGroup itemOneTexts = (ViewGroup) itemOneRoot.getChildAt(1);
        EditText nameField = (EditText) itemOneTexts.getChildAt(1);
        return nameField.getText().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.light_control_activity_module_information);
        // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, which keeps the display on while
        // this screen is shown.
        getWindow().addFlags(128);

        Bundle extras = getIntent().getExtras();
        // The intent must carry extras; missing string keys become empty strings rather than null.
        this.macAddress = extras.getString("ModuleMacAddress", "");
        // The index is read under "modulIndex", the key OpenModuleInfoListener writes; if it is
        // absent, getInt returns 0.
        this.moduleIndex = extras.getInt("modulIndex");
        this.moduleName = extras.getString("moduleName", "");
        this.networkName = extras.getString("nameNetwork", "");

        // Order matters: the store must exist before any save, and initViews must assign the item
        // layouts before startLoading uses them.
        initStore();
        setupTheme();
        initViews();
        startLoading();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        this.getMenuInflater().inflate(R.menu.light_control_activity_module_information_menu, menu);
        // Loads the menu font from the app's assets on each call; the file name must match an
        // asset exactly.
        Typeface typeface = Typeface.createFromAsset(getAssets(),
                "Hurme Design - HurmeGeometricSans2 Regular.otf");
        for (int i = 0; i < menu.size(); i++)
        {
            MenuItem menuItem = menu.getItem(i);
            SubMenu subMenu = menuItem.getSubMenu();
            // Submenu items are restyled first, then the parent item itself.
            if (subMenu != null && subMenu.size() > 0)
            {
                for (int j = 0; j < subMenu.size(); j++)
                {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    SpannableString mNewTitle =
                            new SpannableString(subMenuItem.getTitle());
                    // The span covers the whole title, from index 0 to its length.
                    mNewTitle.setSpan(new CustomTypefaceSpan(Objects.requireNonNull(new LayoutUtils()), "", typeface), 0,
                            mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    subMenuItem.setTitle(mNewTitle);
                }
            }
            // Top-level titles get five trailing spaces before styling; submenu titles don't.
            SpannableString mNewTitle =
                    new SpannableString(menuItem.getTitle() + "     ");
            mNewTitle.setSpan(new CustomTypefaceSpan(Objects.requireNonNull(new LayoutUtils()), "", typeface), 0,
                    mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            menuItem.setTitle(mNewTitle);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.light_control_activity_module_information_menu_save:
                try
                {
                    // Takes the new name from the field, while the search below still looks up the
                    // old moduleName passed in the intent.
                    this.editedName = getEditedName();
                    Byte networkIndex = 0;
                    // Scans at most 50 network slots, NETWORK_0 to NETWORK_49, and stops at the
                    // first whose stored name equals networkName. For example, if NETWORK_2
                    // matches, module slots 0 to NETWORK_MAC_CNT_2 minus 1 of network 2 are
                    // checked.
                    while (networkIndex < 50)
                    {
                        String storedNetworkName = this.settingsStore
                                .getString2("NETWORK_" + networkIndex);
                        if (storedNetworkName.equals(this.networkName))
                        {
                            int moduleCount = this.settingsStore
                                    .getInt2("NETWORK_MAC_CNT_" + networkIndex);
                            int moduleSlot = 0;
                            while (moduleSlot < moduleCount)
                            {
                                String storedModuleName = this.settingsStore
                                        .getString2("NETWORK_NAME_ADDR_" + networkIndex + "_" + moduleSlot);
                                // Only the first module in that network with the old name is
                                // renamed; later entries with the same name keep it.
                                if (storedModuleName.equals(this.moduleName))
                                {
                                    this.settingsStore
                                            .putString("NETWORK_NAME_ADDR_" + networkIndex + "_" + moduleSlot, this.editedName);
                                    break;
                                }
                                moduleSlot++;
                            }
                            // Leaves the network loop after the first matching network, even when
                            // no module in it matched.
                            break;
                        }
                        networkIndex++;
                    }
                }
                catch (Exception e)
                {
                    // Ignore save failure and return to previous screen.
                }
                // Runs after the try/catch, so the screen closes whether the rename happened,
                // found no match or threw.
                onBackPressed();
                break;
            case R.id.light_control_activity_module_information_menu_close:
                onBackPressed();
                break;
            default:
                // Other items go to the platform default; only Save and Close fall through to
                // return true.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

}
