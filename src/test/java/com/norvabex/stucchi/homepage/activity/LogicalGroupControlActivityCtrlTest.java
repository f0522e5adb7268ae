package com.norvabex.stucchi.homepage.activity;

import static com.norvabex.stucchi.homepage.activity.ModuleScreens.MAC;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.standin.BleModuleStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Group and broadcast detail opened from the module screen: dimming, dynamic white, lamp rows, presets. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BleModuleStandIn.Gatt.class, BleModuleStandIn.Manager.class})
public class LogicalGroupControlActivityCtrlTest {

    @Test
    public void dimmingDynamicWhiteLampRowsAndPresets() {
        ModuleScreens.network().lamp(0, 6).lamp(1, 8).lamp(2, 8);
        ModuleControlActivityCtrlTest.scannedModuleWithGroups();
        // lamp 2 reads as a colour lamp; the scan left its broadcast marker (500)
        ModuleScreens.prefs().edit().putInt("LAMP_" + MAC + "_2", 0xFF00).putInt("LAMP_DIM_BROADCAST" + MAC, 500).commit();
        ModuleControlActivityCtrl ctrl = ModuleScreens.openModule(ModuleScreens.openNetwork());
        ListView groups = ctrl.findViewById(R.id.light_control_activity_module_control_list_view);
        ModuleScreens.child(groups, 1, 4).performClick();
        LogicalGroupControlActivityCtrl group = ModuleScreens.next(ctrl, LogicalGroupControlActivityCtrl.class);

        // dimming: [lamp + 1, level + 150] to each lamp of the group
        ModuleScreens.drag((SeekBar) ModuleScreens.child(group.findViewById(R.id.light_control_activity_logical_group_control_view_dimming), 1), 40);
        ModuleScreens.waitFor(() -> ModuleScreens.frames().contains("02 BE") && ModuleScreens.frames().contains("03 BE"));

        // dynamic white: [0x64, lamp + 1, 0, gamma] to the tunable white lamp
        View dynamicWhite = group.findViewById(R.id.light_control_activity_logical_group_control_view_dynamic_white);
        assertEquals(View.VISIBLE, dynamicWhite.getVisibility());
        ModuleScreens.drag((SeekBar) ModuleScreens.child(dynamicWhite, 1), 100);
        ModuleScreens.waitFor(() -> ModuleScreens.frames().contains("64 02 00 9A"));

        // lamp rows: a row per lamp, its slider sends to that lamp alone, its arrow opens the lamp
        ListView lamps = group.findViewById(R.id.light_control_activity_logical_group_control_list_view);
        assertEquals(2, lamps.getChildCount());
        assertEquals("Lamp 1", ((TextView) ModuleScreens.child(lamps, 0, 0)).getText().toString());
        ModuleScreens.drag((SeekBar) ModuleScreens.child(lamps, 0, 1), 80);
        ModuleScreens.waitFor(() -> ModuleScreens.frames().contains("02 E6"));
        ModuleScreens.child(lamps, 0, 4).performClick();
        Intent lamp = Shadows.shadowOf(group).getNextStartedActivity();
        assertEquals(2, lamp.getIntExtra("CONTROL_TYPE", -1));
        assertEquals(1, lamp.getIntExtra("AddrLamp", -1));

        // preset 2 of the group: the module's preset 2 (30205, 24094) to each lamp, [0x6E, lamp + 1, x, y]
        View presets = group.findViewById(R.id.light_control_activity_logical_group_control_view_preset);
        assertEquals(View.VISIBLE, presets.getVisibility());
        ModuleScreens.child(presets, 0, 1, 0, 0).performClick();
        ModuleScreens.waitFor(() -> ModuleScreens.frames().contains("6E 02 75 FD 5E 1E") && ModuleScreens.frames().contains("6E 03 75 FD 5E 1E"));

        // broadcast detail: preset 1 sends the default the module screen wrote for it
        ModuleScreens.child(ctrl.findViewById(R.id.light_control_activity_module_control_view_broadcast), 4).performClick();
        LogicalGroupControlActivityCtrl broadcast = ModuleScreens.next(ctrl, LogicalGroupControlActivityCtrl.class);
        ModuleScreens.child(broadcast.findViewById(R.id.light_control_activity_logical_group_control_view_preset), 0, 0, 0, 0).performClick();
        ModuleScreens.waitFor(() -> ModuleScreens.frames().contains("6E 80 78 51 6B 84"));

        // leaving the broadcast detail ends its dimming worker
        long workers = dimmingWorkers();
        broadcast.onBackPressed();
        ModuleScreens.last.pause().stop().destroy();
        ModuleScreens.waitFor(() -> dimmingWorkers() < workers);
    }

    private static long dimmingWorkers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getSimpleName().equals("DimmingWorker")).count();
    }
}
