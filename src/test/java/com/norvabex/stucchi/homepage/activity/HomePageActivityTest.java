package com.norvabex.stucchi.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.widget.TextView;

import com.norvabex.stucchi.AppHost;
import com.norvabex.stucchi.aagLightapp.AboutActivity;
import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.bluetooth.BleService;
import com.norvabex.stucchi.fixture.network.activity.selectFixtureNetworkActivity;
import com.norvabex.stucchi.modify.fixture.network.activity.ModifyNetworkListActivity;
import com.norvabex.stucchi.splash.activity.SplashScreenActivity;
import com.norvabex.stucchi.standin.BleModuleStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Home: start-up from the splash, its three buttons and the About menu, against the BLE module stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BleModuleStandIn.Gatt.class, BleModuleStandIn.Manager.class})
public class HomePageActivityTest {

    @Test
    public void startUpButtonsAndAbout() {
        Application app = RuntimeEnvironment.getApplication();
        BleService service = AppHost.startBleService();
        BleModuleStandIn.install();
        BleModuleStandIn.addModule("C4:4F:33:0A:1B:01", "Kitchen");
        BleModuleStandIn.addModule("C4:4F:33:0A:1B:02", "Hall").advertisedName("AAG.");
        // Cleared so that the manager checked below is the one this start-up leaves, not one an
        // earlier test left in the static.
        HomePageActivity.bluetoothManager = null;

        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // 1.5 s of looper time lets the splash reach its start of the next screen. That intent is
        // then taken from the splash's shadow to build home as Android would.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                Shadows.shadowOf(splash).getNextStartedActivity()).setup().get();
        // Two more seconds for home's start-up work; the preferences, service and scan are checked
        // after that.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);

        SharedPreferences prefs = app.getSharedPreferences("LightControl", Context.MODE_PRIVATE);
        assertEquals("V0.1", prefs.getString("VERSION_PREFERENCES", null));
        // The -1 default shows the key was written: a first start stores 0 associated networks.
        assertEquals(0, prefs.getInt("NETWORK_ASSOCIATED", -1));
        assertEquals(BleService.class.getName(), Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertSame(service, HomePageActivity.bluetoothManager.service);
        // A registered LE scan callback on the default adapter's shadow shows the scan was
        // started.
        assertFalse("the scan runs", Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());

        // Network control: the saved-network list, whose scan finds the stand-in's modules
        home.networkControlButton.performClick();
        Intent list = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(NetworkListActivity.class.getName(), list.getComponent().getClassName());
        // The list is opened with an empty start network name.
        assertEquals("", list.getStringExtra("NetWorkNameStart"));
        Robolectric.buildActivity(NetworkListActivity.class, list).setup();
        // each scan start lists the first module it hears, in the stand-in's random order
        for (int i = 0; i < 6000 && HomePageActivity.bluetoothManager.getDeviceCount() < 2; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(2, HomePageActivity.bluetoothManager.getDeviceCount());

        home.networkEditButton.performClick();
        // 300 ms of looper time pass before the started intent is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(ModifyNetworkListActivity.class.getName(),
                Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.networkAddButton.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(selectFixtureNetworkActivity.class.getName(),
                Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // clickMenuItem returns true when the screen handled the item.
        assertTrue(Shadows.shadowOf(home).clickMenuItem(R.id.light_control_activity_home_page_menu_about));
        Intent about = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // The About screen is built from the menu's intent so its views can be read by id.
        Activity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("AAG Light", text(aboutScreen, R.id.light_control_activity_about_name));
        assertEquals("Version: 1", text(aboutScreen, R.id.light_control_activity_about_version));
        assertEquals("www.example.com", text(aboutScreen, R.id.light_control_activity_about_web));
    }

    private static String text(Activity activity, int id) {
        // Casts without a check, so the id must belong to a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
