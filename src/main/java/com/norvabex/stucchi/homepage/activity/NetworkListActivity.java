/*
 * Shows the networks saved in preferences as a list and selects the entries whose stored MAC
 * addresses match devices found by the shared Bluetooth manager. Each onStart and onRestart runs
 * refreshAndOpenPending. It reloads preferences, rebuilds the views and list, attaches to
 * HomePageActivity.bluetoothManager with a NetworkListRefreshTask as the device-found callback,
 * then selects the matches. A network name passed as "NetWorkNameStart" makes the first refresh
 * open NetworkControlActivity for it and clears the name. Back, stop and destroy detach the
 * callback, and the import menu item switches to ImportNetworkActivity and finishes this screen.
 */
package com.norvabex.stucchi.homepage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Process;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.aagLightapp.AppUtils;
import com.norvabex.stucchi.aagLightapp.CustomTypefaceSpan;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aagLightapp.PreferencesStore;
import com.norvabex.stucchi.bluetooth.BleManager;
import com.norvabex.stucchi.sharenetwork.activity.ImportNetworkActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NetworkListActivity
extends Activity {
    private ImageView refreshButton;
    /**
     * Rebuilt by populateList on every refresh, holding one entry per non-empty NETWORK_ slot in
     * slot order.
     */
    List<NetworkListEntry> networks;
    private ArrayAdapter adapter;
    /**
     * Refers to the shared HomePageActivity.bluetoothManager while attached, and is null after
     * releaseBluetooth.
     */
    BleManager bluetoothLink;
    PreferencesStore appController;
    /**
     * Comes from the launch extras in onCreate and is emptied once NetworkControlActivity has been
     * started for it.
     */
    private String pendingNetworkName;
    private ListView savedNetworkList;
    private TextView titleText;
    private Menu menu;

    /**
     * Order matters: setupViews reads saved networks through appController, and
     * markAssociatedNetworks needs both the adapter and bluetoothLink set by the steps before it.
     * Any exception that escapes these steps finishes the activity instead of propagating.
     */
    private void refreshAndOpenPending() {
        try {
            this.initAppController();
            this.setupViews();
            this.setupBluetooth();
            this.markAssociatedNetworks();
            // An empty name means nothing is pending. The name is cleared before startActivity, so
            // when the user returns, the onRestart refresh finds "" and does not open the same
            // network again.
            if (!this.pendingNetworkName.equals("")) {
                Intent networkIntent = new Intent(this, NetworkControlActivity.class);
                networkIntent.putExtra("startBoot", false);
                networkIntent.putExtra("NetWorkName", this.pendingNetworkName);
                this.pendingNetworkName = "";
                this.startActivity(networkIntent);
            }
        }
        catch (Exception ignored) {
            this.finish();
        }
    }

    private void initAppController() {
        this.appController = new PreferencesStore(this);
        this.appController.initDefaults();
    }

    /**
     * Turns scanning off while the activity is swapped in and back on afterwards, then installs a
     * new refresh task as the callback. With no shared manager, bluetoothLink keeps whatever value
     * it had.
     */
    private void setupBluetooth() {
        try {
            if (HomePageActivity.bluetoothManager != null) {
                this.bluetoothLink = HomePageActivity.bluetoothManager;
                this.bluetoothLink.setScanEnabled(Boolean.valueOf(false));
                this.bluetoothLink.setActivity(this);
                this.bluetoothLink.setScanEnabled(Boolean.valueOf(true));
                NetworkListRefreshTask refreshTask = new NetworkListRefreshTask(this);
                this.bluetoothLink.setOnDeviceFound(refreshTask);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Marks saved networks whose MAC list contains an address of a found device
    final void markAssociatedNetworks() {
        try {
            String[] macValues = new String[90];
            int statusCode = 0;
            int macCount = this.bluetoothLink.getDeviceCount();
            // NETWORK_ASSOCIATED is the number of saved networks, and the slot scan stops once
            // that many non-empty slots are counted or after slot 49.
            byte matchCount = (byte)this.appController.getInt2("NETWORK_ASSOCIATED");
            // Example: with NETWORK_ASSOCIATED 2 and only slots 0 and 3 filled, slots 0 to 3 are
            // read and the loop ends when statusCode reaches 2.
            for (byte i = 0; i < 50 && statusCode < matchCount; ++i) {
                if (this.appController.getString2("NETWORK_" + i).equals("")) continue;
                statusCode = (byte)(statusCode + 1);
                byte macListSize = (byte)this.appController.getInt2("NETWORK_MAC_CNT_" + i);
                for (int actualMac = 0; actualMac < macListSize; macValues[actualMac] = this.appController.getString2("NETWORK_LIST_MAC_" + i + "_" + actualMac), ++actualMac) {
                }
                // Each found device address is checked against the first matchCount list entries,
                // and a hit selects that entry and redraws the list.
                for (int j = 0; j < macCount; ++j) {
                    String mac1 = this.bluetoothLink.getDeviceAddress(j);
                    for (int k = 0; k < matchCount; ++k) {
                        // The check is a substring test on the comma-joined MAC string that
                        // populateList built for the entry.
                        if (!((NetworkListEntry)this.networks.get(k)).getMac().contains(mac1)) continue;
                        ((NetworkListEntry)this.networks.get(k)).setSelected(true);
                        this.adapter.notifyDataSetChanged();
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The font is applied last, after the list and its adapter are in place.
     */
    private void setupViews() {
        this.applyTheme();
        this.findViews();
        this.populateList();
        this.applyWindowStyle();
    }

    private void applyTheme() {
        LayoutUtils.setupActionBar(this, HomePageActivity.appContext);
    }

    private void findViews() {
        this.titleText = (TextView)this.findViewById(R.id.light_control_activity_network_list_text_view_title_saved_network);
        this.refreshButton = (ImageView)this.findViewById(R.id.light_control_activity_network_list_image_view_refresh);
        this.savedNetworkList = (ListView)this.findViewById(R.id.light_control_activity_network_list_view_list_saved_network);
    }

    private void populateList() {
        this.titleText.setTextSize(22.0f);
        this.titleText.setTextColor(-1);
        LayoutUtils.setImageResourceScaled(this.refreshButton, R.drawable.network_list_icon_refresh, 0.4, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
        // Visibility 4 is INVISIBLE, so the scaled refresh icon keeps its space but is not shown.
        this.refreshButton.setVisibility(4);
        this.networks = new ArrayList();
        this.networks.clear();
        byte savedNetworks = (byte)this.appController.getInt2("NETWORK_ASSOCIATED");
        if (savedNetworks > 0) {
            int values = 0;
            // This uses the same slot scan as markAssociatedNetworks, so list positions follow
            // slot order.
            for (byte b = 0; b < 50 && values < savedNetworks; ++b) {
                String savedNetworkSSID = this.appController.getString2("NETWORK_" + b);
                if (savedNetworkSSID.equals("")) continue;
                values = (byte)(values + 1);
                String savedNetworkPassword = this.appController.getString2("NETWORK_PASSWORD_" + b);
                byte savedNetworkMacCount = (byte)this.appController.getInt2("NETWORK_MAC_CNT_" + b);
                String savedNetworkMac = "";
                boolean savedNetwork = true;
                // Joins the slot's MAC entries, each followed by a comma. For example, two MACs A
                // and B give "A,B,".
                for (byte i = 0; i < savedNetworkMacCount; savedNetworkMac = savedNetworkMac + this.appController.getString2("NETWORK_LIST_MAC_" + b + "_" + i) + ",", ++i) {
                }
                // A stored password of "Free" creates the entry with its last flag false, and any
                // other stored password makes it true.
                if (savedNetworkPassword.equals("Free")) {
                    this.networks.add(new NetworkListEntry(this, savedNetworkSSID, savedNetworkMac, savedNetwork, false, false));
                    continue;
                }
                this.networks.add(new NetworkListEntry(this, savedNetworkSSID, savedNetworkMac, savedNetwork, false, true));
            }
            this.savedNetworkList.setAdapter(this.adapter);
        }
        // A new adapter over the freshly built list replaces the previous one on each refresh.
        this.adapter = new NetworkListAdapter(this, this, this.networks);
        this.savedNetworkList.setAdapter(this.adapter);
        this.refreshButton.setOnClickListener(new NetworkListNoOpClickListener(this));
        this.savedNetworkList.setOnItemClickListener(new NetworkItemClickListener(this));
    }

    private void applyWindowStyle() {
        LayoutUtils.applyFont(this, (ViewGroup)this.findViewById(android.R.id.content));
    }

    /**
     * Clears only this screen's callback and reference. The shared manager itself stays alive and
     * its scan state is left unchanged.
     */
    private void releaseBluetooth() {
        try {
            if (this.bluetoothLink != null) {
                this.bluetoothLink.setOnDeviceFound(null);
                this.bluetoothLink = null;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.releaseBluetooth();
        AppUtils.logMessage(this.getClass().getSimpleName(), "onBackPressed");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait orientation, with window flag 128 (FLAG_KEEP_SCREEN_ON) keeping the display
        // awake.
        this.setRequestedOrientation(1);
        this.setContentView(R.layout.light_control_activity_network_list);
        this.getWindow().addFlags(128);
        Bundle extras = this.getIntent().getExtras();
        // getExtras returns null for an intent with no extras, so this screen relies on being
        // started with a bundle.
        this.pendingNetworkName = extras.getString("NetWorkNameStart", "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        this.menu = menu;
        inflater.inflate(R.menu.light_control_activity_network_list_activity, menu);
        // The typeface is loaded from assets again each time the menu is created.
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf");
        // Apply the custom font to every menu item title
        for (int i = 0; i < menu.size(); ++i) {
            SpannableString spanned;
            MenuItem item = menu.getItem(i);
            SubMenu subMenu = item.getSubMenu();
            // Sub-items are restyled before their parent item, and the parent is restyled whether
            // or not it has a submenu.
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); ++j) {
                    MenuItem subItem = subMenu.getItem(j);
                    spanned = new SpannableString(subItem.getTitle() + "                 ");
                    // Each title gets 17 trailing spaces, then a typeface span.
                    spanned.setSpan(new CustomTypefaceSpan(Objects.<LayoutUtils>requireNonNull(new LayoutUtils()), "", typeface), 0, spanned.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    subItem.setTitle(spanned);
                }
            }
            spanned = new SpannableString(item.getTitle() + "                 ");
            spanned.setSpan(new CustomTypefaceSpan(Objects.<LayoutUtils>requireNonNull(new LayoutUtils()), "", typeface), 0, spanned.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            item.setTitle(spanned);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        AppUtils.logMessage(this.getClass().getSimpleName(), "onDestroy");
        this.releaseBluetooth();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean mbR;
        switch (item.getItemId()) {
            case R.id.light_control_activity_import_network: {
                // Stops the shared scan before leaving. Finishing afterwards means Back from the
                // import screen does not return here.
                if (this.bluetoothLink != null) {
                    this.bluetoothLink.startScan(false);
                }
                Intent intent = new Intent(this, ImportNetworkActivity.class);
                this.startActivity(intent);
                this.finish();
                mbR = true;
                break;
            }
            default: {
                mbR = super.onOptionsItemSelected(item);
            }
        }
        return mbR;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.logMessage(this.getClass().getSimpleName(), "onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        this.refreshAndOpenPending();
        AppUtils.logMessage(this.getClass().getSimpleName(), "onRestart");
    }

    /**
     * Without a shared manager the screen closes. On a return, onStop has nulled bluetoothLink but
     * onRestart's refresh has re-attached it, so startScan(true) runs, whereas on first start it
     * is null and skipped. A return therefore refreshes twice, in onRestart and then here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (HomePageActivity.bluetoothManager != null) {
            if (this.bluetoothLink != null) {
                this.bluetoothLink.startScan(true);
            }
            this.refreshAndOpenPending();
        } else {
            if (this.bluetoothLink != null) {
                this.bluetoothLink.startScan(false);
            }
            this.finish();
        }
        AppUtils.logMessage(this.getClass().getSimpleName(), "onStart");
    }

    @Override
    protected void onStop() {
        AppUtils.logMessage(this.getClass().getSimpleName(), "onStop");
        this.releaseBluetooth();
        // When AppUtils reports the app is not running, the whole process is killed.
        if (AppUtils.isAppNotRunning()) {
            Process.killProcess(Process.myPid());
            this.finish();
        }
        super.onStop();
    }
}
