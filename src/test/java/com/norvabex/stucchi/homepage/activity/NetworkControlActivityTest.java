package com.norvabex.stucchi.homepage.activity;

import static org.junit.Assert.assertArrayEquals;
import static com.norvabex.stucchi.homepage.activity.ModuleScreens.idle;
import static com.norvabex.stucchi.homepage.activity.ModuleScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvabex.stucchi.AppHost;
import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.sharenetwork.activity.ExportNetworkActivity;
import com.norvabex.stucchi.standin.BleModuleStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/** Saved networks list -> network control: connect and log in the modules, broadcast dimming, scene row, QR menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BleModuleStandIn.Gatt.class, BleModuleStandIn.Manager.class})
public class NetworkControlActivityTest {

    private static final String KITCHEN = "C4:4F:33:0A:1B:01";
    private static final String HALL = "C4:4F:33:0A:1B:02";

    @Test
    public void savedNetworkConnectsLogsInAndDims() {
        AppHost.startBleService();
        BleModuleStandIn.install();
        BleModuleStandIn.addModule(KITCHEN, "Kitchen");
        // Only Hall is given this advertised name; saveNetwork pairs it with app version 2 and
        // Kitchen with 1, and the two modules are then expected to receive different login frames.
        BleModuleStandIn.addModule(HALL, "Hall").advertisedName("AAG.");
        // These static fields keep their values across tests run in the same process, so they are
        // cleared before any activity is built.
        HomePageActivity.bluetoothManager = null;
        NetworkControlActivity.devices = null;
        NetworkControlActivity.connectedDevices = null;
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        idle(700);
        saveNetwork("Office", KITCHEN, "Kitchen", 1, HALL, "Hall", 2);

        home.networkControlButton.performClick();
        // Robolectric records a started activity instead of launching it, so the list screen is
        // built by hand from the intent the button click produced.
        ActivityController<NetworkListActivity> listScreen = Robolectric.buildActivity(NetworkListActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup();
        NetworkListActivity list = listScreen.get();
        ListView rows = list.findViewById(R.id.light_control_activity_network_list_view_list_saved_network);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Office", ((TextView) row.findViewById(R.id.light_control_activity_network_list_layout_item_list_title)).getText().toString());
        // The row is clicked only after the list marks its network selected.
        waitFor(() -> list.networks.get(0).isSelected());

        Shadows.shadowOf(rows).performItemClick(0);
        Intent open = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals("Office", open.getStringExtra("NetWorkName"));
        // The list is paused and stopped as a real launch would leave it, which lets it be
        // restarted and resumed near the end.
        listScreen.pause().stop();
        NetworkControlActivity control = Robolectric.buildActivity(NetworkControlActivity.class, open).setup().get();
        // Five frames per module is the full run assertLogin checks, indices 0 to 4.
        waitFor(() -> BleModuleStandIn.framesWritten(KITCHEN).size() >= 5 && BleModuleStandIn.framesWritten(HALL).size() >= 5);

        assertLogin(KITCHEN, "F5 88 11 88 77 00 00 00 00 00 00 00 00 00 00");
        assertLogin(HALL, "F5 46 72 65 65 00 04 00 00 00 00 00 00 00 00");
        // One tile per saved module, matching NETWORK_MAC_CNT_0 = 2, each at full opacity.
        assertEquals(2, control.moduleLayout.getChildList().size());
        for (View tile : control.moduleLayout.getChildList()) {
            assertEquals(1f, tile.getAlpha(), 0f);
        }

        // setProgress alone does not call onStopTrackingTouch, so the listener is invoked directly
        // to act as the finger lifting off the bar.
        control.broadcastSeekBar.setProgress(50);
        Shadows.shadowOf(control.broadcastSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(control.broadcastSeekBar);
        // Seven frames: the five login frames plus the two broadcast frames checked next at
        // indices 5 and 6.
        waitFor(() -> BleModuleStandIn.framesWritten(KITCHEN).size() >= 7 && BleModuleStandIn.framesWritten(HALL).size() >= 7);
        for (String mac : new String[] {KITCHEN, HALL}) {
            for (byte[] frame : BleModuleStandIn.framesWritten(mac).subList(5, 7)) {
                assertArrayEquals(new byte[] {0x41, (byte) 200}, frame);
            }
        }
        assertEquals("50%", control.broadcastText.getText().toString());

        control.findViewById(R.id.light_control_activity_network_control_view_scene).performClick();
        Intent scenes = Shadows.shadowOf(control).getNextStartedActivity();
        assertEquals(SceneListActivity.class.getName(), scenes.getComponent().getClassName());
        assertEquals("Office", scenes.getStringExtra("NetWorkName"));
        assertEquals(2, scenes.getByteExtra("ModuleSize", (byte) 0));
        assertEquals(KITCHEN, scenes.getStringArrayExtra("ModuleMacAddress")[0]);
        assertEquals("Hall", scenes.getStringArrayExtra("ModuleName")[1]);

        assertTrue(Shadows.shadowOf(control).clickMenuItem(R.id.light_control_activity_network_parameter_generate_qrcode));
        Intent qr = Shadows.shadowOf(control).getNextStartedActivity();
        assertEquals(ExportNetworkActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("Office", qr.getStringExtra("NETWORK_NAME"));

        // back to the list and open the network again: the modules reconnect and log in again
        control.onBackPressed();
        // Both modules must have disconnected before the network is opened again, so the second
        // visit starts a fresh connection instead of reusing one.
        waitFor(() -> control.isFinishing() && !BleModuleStandIn.module(KITCHEN).isConnected() && !BleModuleStandIn.module(HALL).isConnected());
        // Restarting and resuming the list puts it back in the foreground, so its row click starts
        // the control screen again.
        listScreen.restart().resume();
        Shadows.shadowOf(rows).performItemClick(0);
        listScreen.pause().stop();
        Robolectric.buildActivity(NetworkControlActivity.class, Shadows.shadowOf(list).getNextStartedActivity()).setup();
        // Twelve frames: seven from the first visit plus a second five-frame login run.
        waitFor(() -> BleModuleStandIn.framesWritten(KITCHEN).size() >= 12 && BleModuleStandIn.framesWritten(HALL).size() >= 12);
        // Index 10 is 7 + 3, the fourth frame of the second login run, checked against the same
        // value as index 3 in assertLogin.
        assertEquals("F0 A3 01 00 00", BleModuleStandIn.hex(BleModuleStandIn.framesWritten(HALL).get(10)));
    }

    /** As the create-network flow (selectFixtureNetworkActivity) saves a network in slot 0, appVersion 1 = "AAG", 2 = "AAG.". */
    private static void saveNetwork(String name, String mac0, String name0, int appVersion0, String mac1, String name1, int appVersion1) {
        SharedPreferences.Editor prefs = ModuleScreens.prefs().edit();
        prefs.putInt("NETWORK_ASSOCIATED", 1).putString("NETWORK_0", name).putString("NETWORK_PASSWORD_0", "Free");
        String[] macs = {mac0, mac1};
        String[] names = {name0, name1};
        int[] appVersions = {appVersion0, appVersion1};
        for (int k = 0; k < 2; k++) {
            // Per-module keys end in _0_k: network slot 0, module k.
            prefs.putString("NETWORK_LIST_MAC_0_" + k, macs[k]).putString("NETWORK_NAME_ADDR_0_" + k, names[k])
                    .putInt("NETWORK_APP_VER_0_" + k, appVersions[k]).putInt("NETWORK_TYPE_BOARD_0_" + k, 0x2201)
                    .putInt("NETWORK_FLAGS_BOARD_0_" + k, 0).putInt("NETWORK_MODULE_TYPE_0_" + k, 0)
                    .putString("NETWORK_FW_VER_0_" + k, "1.5").putBoolean("NETWORK_SCANNING_0_" + k, false)
                    .putString("NETWORK_MODULE_PASSWORD_0_" + k, "Free");
        }
        // the second module has no module password yet, as the modify flow leaves a module it adds
        prefs.remove("NETWORK_MODULE_PASSWORD_0_1");
        // commit() applies the edits before returning, so every key is in place before any
        // activity reads it.
        prefs.putInt("NETWORK_MAC_CNT_0", 2).commit();
    }

    /** Login twice, the clock, then the start-up frames (DeviceCommander.sendConnectionProcedure). */
    private static void assertLogin(String mac, String login) {
        List<byte[]> frames = BleModuleStandIn.framesWritten(mac);
        assertEquals(login, BleModuleStandIn.hex(frames.get(0)));
        assertEquals(login, BleModuleStandIn.hex(frames.get(1)));
        // Only the first two bytes of the clock frame are compared, since the rest follows the
        // time of the run.
        assertEquals("F4 10", BleModuleStandIn.hex(frames.get(2)).substring(0, 5));
        assertEquals("F0 A3 01 00 00", BleModuleStandIn.hex(frames.get(3)));
        assertEquals("F3 FF 2E 00 00", BleModuleStandIn.hex(frames.get(4)));
    }
}
