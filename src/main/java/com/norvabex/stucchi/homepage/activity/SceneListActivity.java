/*
 * Shows the scenes saved for one network as a FlowLayout grid, four cells across, ending with an
 * add-scene cell. The network name comes from the "NetWorkName" extra into a static field, and
 * every scene key read from preferences includes it. onCreate attaches to the shared Bluetooth
 * manager with scanning off. Each onStart with that manager present reloads the scene data,
 * rebuilds the cells and starts the static DimmingController, which onDestroy stops and clears.
 * The static fields are overwritten by each new instance.
 */
package com.norvabex.stucchi.homepage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.aagLightapp.AppUtils;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aagLightapp.PreferencesStore;
import com.norvabex.stucchi.bluetooth.BleManager;
import com.norvabex.stucchi.flowlayout.FlowLayout;
import com.norvabex.stucchi.service.connection.DimmingController;

import java.util.ArrayList;
import java.util.List;

public class SceneListActivity
extends Activity {
    public static BleManager bluetooth;
    public static String networkName;
    FlowLayout sceneLayout;
    public static DimmingController sceneService;
    private ImageView titleImage;
    private TextView titleText;
    public static PreferencesStore appController;
    /**
     * Null until the first loadScenes, which then reuses and clears it. It always ends with the
     * add entry.
     */
    private List scenes;
    /**
     * Holds the slot indices of the loaded scenes in the same order as scenes, without the add
     * entry.
     */
    List slots = new ArrayList();
    byte dimmingLevel;
    ProgressBar dimmingBar;

    /**
     * Does nothing while HomePageActivity.bluetoothManager is unset; onStart then finishes the
     * screen. Scanning is switched off and not re-enabled here.
     */
    private void connectBluetooth() {
        bluetooth = HomePageActivity.bluetoothManager;
        if (bluetooth == null) {
            return;
        }
        bluetooth.setScanEnabled(Boolean.valueOf(false));
        bluetooth.setActivity(this);
        SceneListNoopRunnable launchAnimation = new SceneListNoopRunnable(this);
        bluetooth.setOnDeviceFound(launchAnimation);
    }

    private void initAppController() {
        appController = new PreferencesStore(this);
        appController.initDefaults();
    }

    /**
     * On a reload, the flow layout's child list is emptied and laid out again before the data is
     * rebuilt.
     */
    private void loadScenes() {
        if (this.scenes != null) {
            this.scenes.clear();
            this.sceneLayout.getChildList().clear();
            this.sceneLayout.layoutChildren();
        } else {
            this.scenes = new ArrayList();
        }
        this.slots.clear();
        // Example: with SCENE_ASSOCIATED_ set to 2 and slots 1 and 4 named, slots becomes [1, 4]
        // and scenes holds two entries plus the add entry.
        byte sceneCount = (byte)appController.getInt2("SCENE_ASSOCIATED_" + networkName);
        if (sceneCount > 0) {
            byte processed = 0;
            for (byte i = 0; i < 30 && processed < sceneCount; ++i) {
                // The name key has a double underscore before the network name, as do the icon
                // keys below.
                String name = appController.getString2("SCENE__" + networkName + "_" + i);
                if (name.equals("")) continue;
                processed = (byte)(processed + 1);
                this.slots.add((int) i);
                String environment = appController.getString2("SCENE_ENVIRONMENT_ICON__" + networkName + "_" + i);
                String atmosphere = appController.getString2("SCENE_PERIOD_ICON__" + networkName + "_" + i);
                this.scenes.add(new SceneItemData(this, name, environment, atmosphere));
            }
        }
        // Trailing entry used to add a new scene
        this.scenes.add(new SceneItemData(this, null, R.drawable.scene_list_icon_add_scene));
    }

    private void setupViews() {
        this.applyTheme();
        this.findViews();
        this.setupLayout();
        this.applyWindowStyle();
    }

    /**
     * An existing controller is reused, but start is called on every onStart.
     */
    private void initSceneService() {
        if (sceneService == null) {
            sceneService = new DimmingController(HomePageActivity.appContext);
        }
        sceneService.start();
    }

    private void applyTheme() {
        LayoutUtils.setupActionBar(this, HomePageActivity.appContext);
    }

    private void findViews() {
        this.titleImage = (ImageView)this.findViewById(R.id.light_control_activity_scene_list_image_view_title);
        this.titleText = (TextView)this.findViewById(R.id.light_control_activity_scene_list_text_view_title);
        this.sceneLayout = (FlowLayout)this.findViewById(R.id.light_control_activity_scene_list_flow_layout);
    }

    private void setupLayout() {
        this.styleTitle();
        this.populateScenes();
    }

    private void styleTitle() {
        LayoutUtils.setImageResourceScaled(this.titleImage, R.drawable.scene_list_icon_title, 0.8, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
        this.titleText.setTextColor(-1);
        this.titleText.setTextSize(18.0f);
        this.titleText.setText(this.getString(R.string.light_control_activity_scene_list_text_view_title));
    }

    private void populateScenes() {
        // The grid takes 90 percent of the screen width, and the cell width below is derived from
        // it.
        this.sceneLayout.getLayoutParams().width = (int)(0.9 * LayoutUtils.getScreenWidth(this));
        List childViews = new ArrayList();
        // Each cell is a vertical LinearLayout holding a FrameLayout, which stacks the icon with a
        // small overlay, and a name label under it.
        for (SceneItemData sceneData : (List<SceneItemData>) scenes) {
            ImageView icon;
            View rowLayout = new LinearLayout(this);
            FrameLayout animationLayout = new FrameLayout(this);
            icon = new ImageView(this);
            ImageView animationIcon = new ImageView(this);
            TextView nameTextView = new TextView(this);
            this.sceneLayout.addView(rowLayout);
            animationLayout.addView(icon);
            animationLayout.addView(animationIcon);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
            animationIcon.setLayoutParams(layoutParams);
            // Gravity 85 is BOTTOM|RIGHT, putting the overlay in the icon's lower-right corner.
            layoutParams.gravity = 85;
            animationIcon.setLayoutParams(layoutParams);
            ((LinearLayout)rowLayout).addView(animationLayout);
            ((LinearLayout)rowLayout).addView(nameTextView);
            ((LinearLayout)rowLayout).setOrientation(1);
            // This scaled placeholder fixes the icon size, and the real image is set afterwards.
            LayoutUtils.setImageResourceScaled(icon, R.drawable.scene_list_icon_add_scene_old, 0.2, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
            // The overlay is 40 percent of the icon in each dimension. For example, a 100 px icon
            // gets a 40 px overlay.
            animationIcon.getLayoutParams().width = (int)((double)icon.getLayoutParams().width * 0.4);
            animationIcon.getLayoutParams().height = (int)((double)icon.getLayoutParams().height * 0.4);
            // A non-zero drawable id, as the add entry carries, is shown directly. Otherwise the
            // environment and period asset names fill the icon and the overlay.
            if (sceneData.getValue() != 0) {
                icon.setImageResource(sceneData.getValue());
            } else {
                LayoutUtils.setImageAsset(icon, sceneData.getSecondary());
                LayoutUtils.setImageAsset(animationIcon, sceneData.getTertiary());
            }
            ((LinearLayout.LayoutParams)animationLayout.getLayoutParams()).setMargins(0, 0, 0, LayoutUtils.dpToPx(5));
            ((LinearLayout.LayoutParams)animationLayout.getLayoutParams()).gravity = 17;
            nameTextView.setTextColor(-1);
            nameTextView.setTextSize(16.0f);
            nameTextView.setText(sceneData.getName());
            nameTextView.setGravity(17);
            ((LinearLayout.LayoutParams)nameTextView.getLayoutParams()).gravity = 17;
            ((LinearLayout.LayoutParams)rowLayout.getLayoutParams()).setMargins(0, LayoutUtils.dpToPx(10), LayoutUtils.dpToPx(0), LayoutUtils.dpToPx(0));
            // Four cells fit per row. For example, a 1080 px screen gives a 972 px grid, so each
            // cell is (972 - 10) / 4 = 240 px.
            rowLayout.getLayoutParams().width = (this.sceneLayout.getLayoutParams().width - 10) / 4;
            childViews.add(rowLayout);
        }
        // Listeners are attached only after every cell exists, because each one receives the full
        // cell list along with its own view.
        for (View view : (List<View>) childViews) {
            view.setOnClickListener(new SceneItemClickListener(this, childViews, view));
            view.setOnLongClickListener(new SceneItemLongClickListener(this, childViews, view));
        }
        this.sceneLayout.setChildList(childViews);
        this.sceneLayout.layoutChildren();
    }

    private void applyWindowStyle() {
        LayoutUtils.applyFont(this, (ViewGroup)this.findViewById(android.R.id.content));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.logMessage(this.getClass().getSimpleName(), "onBackPressed");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(1);
        this.setContentView(R.layout.light_control_activity_scene_list);
        this.getWindow().addFlags(128);
        Bundle extras = this.getIntent().getExtras();
        // getString has no default here, so networkName is null when the extra is missing.
        networkName = extras.getString("NetWorkName");
        this.dimmingBar = (ProgressBar)this.findViewById(R.id.progressBarSceneDimming);
        // Visibility 4 is INVISIBLE: the dimming bar keeps its layout space while hidden.
        this.dimmingBar.setVisibility(4);
        this.connectBluetooth();
        this.initAppController();
    }

    @Override
    public void onDestroy() {
        AppUtils.logMessage(this.getClass().getSimpleName(), "onDestroy");
        // Stops the shared controller and nulls it, so the next onStart creates a new one.
        if (sceneService != null) {
            sceneService.stop();
            sceneService = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AppUtils.logMessage(this.getClass().getSimpleName(), "onPause");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppUtils.logMessage(this.getClass().getSimpleName(), "onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The data and views are rebuilt on every start, so returning to this screen shows scenes
        // saved meanwhile.
        if (HomePageActivity.bluetoothManager == null) {
            this.finish();
        } else {
            this.loadScenes();
            this.setupViews();
            this.initSceneService();
        }
        AppUtils.logMessage(this.getClass().getSimpleName(), "onStart");
    }

    @Override
    protected void onStop() {
        AppUtils.logMessage(this.getClass().getSimpleName(), "onStop");
        // When AppUtils reports the app is not running, the whole process is killed.
        if (AppUtils.isAppNotRunning()) {
            Process.killProcess(Process.myPid());
            this.finish();
        }
        super.onStop();
    }
}
