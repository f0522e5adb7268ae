package com.norvabex.stucchi.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;

import com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment.ColorChooserActivity;
import com.norvabex.stucchi.service.timer.SelectTimerActivity;
import com.norvabex.stucchi.standin.BleModuleStandIn;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The fragment module screen, which only the host starts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BleModuleStandIn.Gatt.class, BleModuleStandIn.Manager.class})
public class ModuleControlActivityTest {

    // The same MAC as ModuleScreens, so the keys written here and the frames read there refer to
    // one module.
    static final String MAC = ModuleScreens.MAC;

    /** The network is opened and the module scanned (lamp 0 RGB, 1 tunable white, 2 plain). */
    static void scannedModule() {
        ModuleScreens.network().lamps(0, 1, 2);
        // Written after network(), which clears the preferences. Group 0, "Living", holds lamps 0
        // and 2, and the broadcast level starts at 500.
        ModuleScreens.prefs().edit().putString("VERSION_PREFERENCES", "V0.1")
                .putInt("SCAN_" + MAC, 1).putInt("LAMP_ASSOCIATED_" + MAC, 64).putInt("LAMP_DIM_BROADCAST" + MAC, 500)
                .putInt("LAMP_" + MAC + "_0", 0xFF00).putInt("LAMP_" + MAC + "_1", 0x0800).putInt("LAMP_" + MAC + "_2", 0x0600)
                .putInt("LAMP_VIRTUAL_GROUP_" + MAC, 1).putInt("LAMP_VIRTUAL_POSITION_" + MAC, 30)
                .putString("LAMP_VIRTUAL_NAME_" + MAC + 0, "Living").putInt("LAMP_VIRTUAL_IN_GROUP_" + MAC + 0, 2)
                .putInt("LAMP_VIRTUAL_" + MAC + "0_0", 0).putInt("LAMP_VIRTUAL_" + MAC + "0_1", 2)
                .commit();
        ModuleScreens.openNetwork();
    }

    static ModuleControlActivity open(String networkName) {
        return open(networkName, "31.0");
    }

    static ModuleControlActivity open(String networkName, String fwVersion) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleControlActivity.class);
        intent.putExtra("ModuleName", "Kitchen");
        intent.putExtra("ModuleMacAddress", MAC);
        intent.putExtra("ModulePassword", "Free");
        intent.putExtra("networkName", networkName);
        intent.putExtra("moduleIndex", 0);
        intent.putExtra("fwVersion", fwVersion);
        // 0x2201 is the board type network() saved for this module.
        intent.putExtra("TypeBoard", 0x2201);
        ModuleControlActivity screen = Robolectric.buildActivity(ModuleControlActivity.class, intent).setup().get();
        // setup runs create through resume. The 400 ms of looper and real time let the start-up
        // frames go out.
        ModuleScreens.idle(400);
        return screen;
    }

    /** Taps the broadcast tab and gives the broadcast panel. */
    static View broadcastPanel(ModuleControlActivity screen) {
        screen.findViewById(R.id.light_control_activity_module_control_tab_broadcast_module_control).performClick();
        ModuleScreens.idle(300);
        // broadcastModuleFragment is static on the activity, so it reflects the screen built last.
        assertTrue(ModuleControlActivity.broadcastModuleFragment.isVisible());
        return ModuleControlActivity.broadcastModuleFragment.getView();
    }

    /** The frames written after the first before ones, once no more come for 400 ms. */
    static List<String> framesAfter(int before) {
        List<String> frames = ModuleScreens.settle();
        // settle returns only once frames have stopped coming; the first before entries are then
        // dropped. before must not exceed the frame count, or subList throws.
        return frames.subList(before, frames.size());
    }

    static List<String> lastFrames(int count) {
        List<String> frames = ModuleScreens.frames();
        // Throws if fewer than count frames have been written.
        return frames.subList(frames.size() - count, frames.size());
    }

    @Test
    public void singleThenBroadcastTabShownAndSending() {
        scannedModule();
        // after the listed lamps, one of a type the screen does not list
        ModuleScreens.prefs().edit().putInt("LAMP_" + MAC + "_3", 0x0100).commit();
        ModuleControlActivity screen = open(ModuleScreens.NETWORK);
        ModuleScreens.settle();
        // The screen's start-up ends with F2 00 written twice.
        assertEquals(List.of("F2 00", "F2 00"), lastFrames(2));
        View panel = broadcastPanel(screen);
        // The count is taken after start-up, so the wait ends only on a frame from the drag. The
        // extra 300 ms lets the pump's repeats arrive before the last frame is read.
        int before = BleModuleStandIn.framesWritten(MAC).size();
        ModuleScreens.drag((SeekBar) panel.findViewById(R.id.light_control_item_module_control_header_seek_bar), 60);
        ModuleScreens.waitFor(() -> BleModuleStandIn.framesWritten(MAC).size() > before);
        ModuleScreens.sleep(300);
        assertEquals(List.of("41 D2"), lastFrames(1));
    }

    @Test
    public void colourChosenLiveFromPresetAndSavedIntoIt() {
        scannedModule();
        ModuleControlActivity screen = open(ModuleScreens.NETWORK);
        ViewGroup presets = broadcastPanel(screen).findViewById(R.id.light_control_item_module_control_body_layout_preset);
        // A long press on the second preset starts the colour chooser for a result.
        ModuleScreens.child(presets, 0, 1, 0).performLongClick();
        Intent request = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ColorChooserActivity.class.getName(), request.getComponent().getClassName());
        ColorChooserActivity chooser = Robolectric.buildActivity(ColorChooserActivity.class, request).setup().get();
        ModuleScreens.idle(300);
        // one step right on the arrow: x 30205 -> 30211 (0x7603), y 24094 (0x5E1E), to broadcast 0x80
        chooser.findViewById(R.id.color_chooser_view_button_right)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The arrow sends at once on touch up: 0x6E, broadcast address 0x80, x 0x7603 (30211), y
        // 0x5E1E.
        ModuleScreens.waitFor(() -> lastFrames(1).equals(List.of("6E 80 76 03 5E 1E")));
        // Picks an icon in the chooser's preset layout, then Save ends the chooser with RESULT_OK.
        ModuleScreens.child(chooser.findViewById(R.id.light_control_activity_color_chooser_body_layout_preset), 1, 0).performClick();
        Shadows.shadowOf(chooser).clickMenuItem(R.id.light_control_activity_color_chooser_menu_save);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(chooser).getResultCode());
        // The chooser's result is handed to the screen through its shadow. The screen stores the
        // icon and the x, y pair in preset 2's broadcast keys, marked _B_.
        Shadows.shadowOf(screen).receiveResult(request, Activity.RESULT_OK, Shadows.shadowOf(chooser).getResultIntent());
        assertEquals("module_control/module_control_icon_preset_fish.png", ModuleScreens.prefs().getString("MEMO_LAMP_ICON_2_B_" + MAC, ""));
        assertEquals(30211, ModuleScreens.prefs().getInt("LAMP_DIM_RGB_MSB_2_X_B_" + MAC, 0));
        assertEquals(24094, ModuleScreens.prefs().getInt("LAMP_DIM_RGB_MSB_2_Y_B_" + MAC, 0));
    }

    @Test
    public void groupTabShownAndSending() {
        scannedModule();
        ModuleControlActivity screen = open(ModuleScreens.NETWORK);
        int before = ModuleScreens.frames().size();
        screen.findViewById(R.id.light_control_activity_module_control_tab_group_module_control).performClick();
        ModuleScreens.idle(300);
        assertTrue(ModuleControlActivity.groupModuleFragment.isVisible());
        assertEquals(List.of("F2 00", "F2 00"), framesAfter(before));
    }

    @Test
    public void logicalGroupTabShownAndSending() {
        scannedModule();
        // With LAMP_VIRTUAL_READY set, the screen is expected to open on the logical group tab and
        // hide the group tab. A second group, "Desk", holds lamp 1. Lamp 0's preset 1 colour is x
        // 30801 (0x7851) and y 27524 (0x6B84).
        ModuleScreens.prefs().edit().putBoolean("LAMP_VIRTUAL_READY_" + MAC, true)
                .putInt("LAMP_DIM_RGB_MSB_1_X_" + MAC + "_0", 30801).putInt("LAMP_DIM_RGB_MSB_1_Y_" + MAC + "_0", 27524)
                .putInt("LAMP_VIRTUAL_GROUP_" + MAC, 2).putString("LAMP_VIRTUAL_NAME_" + MAC + 1, "Desk")
                .putInt("LAMP_VIRTUAL_IN_GROUP_" + MAC + 1, 1).putInt("LAMP_VIRTUAL_" + MAC + "1_0", 1).commit();
        ModuleControlActivity screen = open(ModuleScreens.NETWORK);
        assertTrue(screen.logicalGroupModuleFragment.isVisible());
        assertEquals(View.GONE, screen.findViewById(R.id.light_control_activity_module_control_tab_group_module_control).getVisibility());
        View panel = screen.logicalGroupModuleFragment.getView().findViewById(R.id.light_control_fragment_single_module_control_item_1);
        assertEquals("Living", ((TextView) panel.findViewById(R.id.light_control_item_module_control_header_text_view_1)).getText().toString());
        int before = ModuleScreens.frames().size();
        // group of lamps 0 and 2 (ids 1 and 3) to 40 %: mode 6, 40 * 2.5 / 2.5 + 150 = 0xBE
        ModuleScreens.drag((SeekBar) panel.findViewById(R.id.light_control_item_module_control_header_seek_bar), 40);
        // Only the first two frames are compared, since the dimming pump may add repeats after
        // them.
        assertEquals(List.of("01 BE", "03 BE"), framesAfter(before).subList(0, 2));
        // 40 % saves as 100 on the 0-250 scale.
        assertEquals(100, ModuleScreens.prefs().getInt("LAMP_VIRTUAL_DIM_VALUE_" + MAC + 0, 0));
        ModuleScreens.child(panel, 0).performClick();
        // Desk's white (lamp 1, id 2), then Living's preset, then Desk's white again: only lamp 1 follows
        SeekBar deskWhite = screen.logicalGroupModuleFragment.getView().findViewById(R.id.light_control_fragment_single_module_control_item_2)
                .findViewById(R.id.light_control_item_module_control_body_seek_bar);
        before = ModuleScreens.frames().size();
        ModuleScreens.drag(deskWhite, 50);
        // Waits until two frames starting with 64 (dynamic white) have come after the drag.
        ModuleScreens.framesAfter(before, "64", 2);
        ModuleScreens.sleep(1000); // the pump's repeats for Desk end before the preset takes its lamps
        // settle makes the preset's frames the only ones after before.
        before = ModuleScreens.settle().size();
        ModuleScreens.child(panel.findViewById(R.id.light_control_item_module_control_body_layout_preset), 0, 0, 0).performClick();
        // Preset 1 goes to lamps 0 and 2, as ids 01 and 03, with the x, y saved for lamp 0's
        // preset 1.
        assertEquals(List.of("6E 01 78 51 6B 84", "6E 03 78 51 6B 84"), framesAfter(before));
        before = ModuleScreens.frames().size();
        ModuleScreens.drag(deskWhite, 30);
        // substring(0, 5) keeps the command and lamp bytes. A single value, 64 02, shows Desk's
        // white reached lamp 1 alone even after the preset.
        assertEquals(Set.of("64 02"), ModuleScreens.framesAfter(before, "64", 2).stream().map(frame -> frame.substring(0, 5)).collect(Collectors.toSet()));
    }

    @Test
    public void deleteRemovesTheModuleFromItsSavedNetwork() {
        scannedModule();
        // Adds a second module, "Hall", at slot 1 of network 0. The dialog's item 1 and its
        // positive button delete the opened module at slot 0.
        ModuleScreens.prefs().edit().putInt("NETWORK_MAC_CNT_0", 2).putString("NETWORK_LIST_MAC_0_1", "C4:4F:33:0A:1B:02")
                .putString("NETWORK_NAME_ADDR_0_1", "Hall").putInt("NETWORK_TYPE_BOARD_0_1", 0x4801).commit();
        ModuleControlActivity screen = open(ModuleScreens.NETWORK);
        screen.findViewById(R.id.light_control_activity_module_control_image_view_setting_group).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ModuleScreens.idle(100);
        // Hall's entries move down to slot 0 and the count drops to 1.
        assertEquals(1, ModuleScreens.prefs().getInt("NETWORK_MAC_CNT_0", 0));
        assertEquals("C4:4F:33:0A:1B:02", ModuleScreens.prefs().getString("NETWORK_LIST_MAC_0_0", null));
        assertEquals("Hall", ModuleScreens.prefs().getString("NETWORK_NAME_ADDR_0_0", null));
        assertEquals(0x4801, ModuleScreens.prefs().getInt("NETWORK_TYPE_BOARD_0_0", 0));
        // The old slot 1 key is removed rather than left behind.
        assertFalse(ModuleScreens.prefs().contains("NETWORK_LIST_MAC_0_1"));
    }

    @Test
    public void olderModuleIsSentIntoItsFirmwareUpdate() {
        scannedModule();
        open(ModuleScreens.NETWORK, "30.5");
        // With 30.5, below the module's 31.0, the screen is expected to write F1 0B 00; waitFor
        // fails the test if that frame never comes.
        ModuleScreens.waitFor(() -> ModuleScreens.frames().contains("F1 0B 00"));
    }

    @Test
    public void timerButtonOpensTheModulesTimers() {
        scannedModule();
        ModuleControlActivity screen = open(ModuleScreens.NETWORK);
        // click asserts that SelectTimerActivity was started. Both F1 0D 00 00 and F1 2B 00 00
        // must then reach the module.
        ModuleScreens.click(screen, R.id.light_control_activity_module_control_image_view_timer, SelectTimerActivity.class);
        ModuleScreens.waitFor(() -> ModuleScreens.frames().containsAll(List.of("F1 0D 00 00", "F1 2B 00 00")));
    }
}
