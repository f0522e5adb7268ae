package com.norvabex.stucchi.homepage.activity;

import static com.norvabex.stucchi.homepage.activity.ModuleScreens.MAC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** Module control: groups from the preferences, broadcast and group sliders, arrow to the group detail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BleModuleStandIn.Gatt.class, BleModuleStandIn.Manager.class})
public class ModuleControlActivityCtrlTest {

    /** A scanned module (lamps 0 plain, 1 tunable white, 2 plain) with two groups. */
    static void scannedModuleWithGroups() {
        // Keys carry the module MAC and indices. Group 0, "Kitchen", holds lamp 0 at a stored
        // level of 250; group 1, "Table", holds lamps 1 and 2 at 125.
        ModuleScreens.prefs().edit()
                .putInt("SCAN_" + MAC, 1).putInt("LAMP_ASSOCIATED_" + MAC, 64)
                .putInt("LAMP_" + MAC + "_0", 0x600).putInt("LAMP_" + MAC + "_1", 0x800).putInt("LAMP_" + MAC + "_2", 0x600)
                .putInt("LAMP_VIRTUAL_GROUP_" + MAC, 2)
                .putString("LAMP_VIRTUAL_NAME_" + MAC + "0", "Kitchen").putInt("LAMP_VIRTUAL_IN_GROUP_" + MAC + "0", 1)
                .putInt("LAMP_VIRTUAL_" + MAC + "0_0", 0).putInt("LAMP_VIRTUAL_DIM_VALUE_" + MAC + "0", 250)
                .putString("LAMP_VIRTUAL_NAME_" + MAC + "1", "Table").putInt("LAMP_VIRTUAL_IN_GROUP_" + MAC + "1", 2)
                .putInt("LAMP_VIRTUAL_" + MAC + "1_0", 1).putInt("LAMP_VIRTUAL_" + MAC + "1_1", 2)
                .putInt("LAMP_VIRTUAL_DIM_VALUE_" + MAC + "1", 125)
                .commit();
    }

    @Test
    public void groupsFromPreferencesSlidersAndArrows() {
        // network() clears the preferences, so the groups must be written after it, not before.
        ModuleScreens.network().lamps(0, 1, 2);
        scannedModuleWithGroups();
        ModuleControlActivityCtrl ctrl = ModuleScreens.openModule(ModuleScreens.openNetwork());

        ListView list = ctrl.findViewById(R.id.light_control_activity_module_control_list_view);
        assertEquals(2, list.getChildCount());
        assertEquals("Kitchen", ((TextView) ModuleScreens.child(list, 0, 0)).getText().toString());
        // Stored group levels run from 0 to 250 and are shown as percent: 250 reads 100%, and 125
        // reads 50% on the next row.
        assertEquals("100%", ((TextView) ModuleScreens.child(list, 0, 2)).getText().toString());
        assertEquals("Table", ((TextView) ModuleScreens.child(list, 1, 0)).getText().toString());
        assertEquals("50%", ((TextView) ModuleScreens.child(list, 1, 2)).getText().toString());
        assertEquals(View.INVISIBLE, ModuleScreens.child(list, 0, 3).getVisibility());

        // broadcast slider: [0x41, level + 150], level saved
        SeekBar broadcast = (SeekBar) ModuleScreens.child(ctrl.findViewById(R.id.light_control_activity_module_control_view_broadcast), 1);
        // Level 60 sends 0x41, then 60 + 150 = 210 = 0xD2; the broadcast level is saved as the raw
        // 60.
        ModuleScreens.drag(broadcast, 60);
        ModuleScreens.waitFor(() -> ModuleScreens.frames().contains("41 D2"));
        assertEquals(60, ModuleScreens.prefs().getInt("LAMP_DIM_BROADCAST" + MAC, -1));

        // group slider: [lamp + 1, level + 150] to each lamp of the group, level saved
        ModuleScreens.drag((SeekBar) ModuleScreens.child(list, 1, 1), 40);
        // 40 % on group 1 reaches lamps 1 and 2 as ids 02 and 03, each with 40 + 150 = 190 = 0xBE.
        // The saved group level is 40 × 2.5 = 100 on the 0-250 scale, and group 0 keeps its 250.
        ModuleScreens.waitFor(() -> ModuleScreens.frames().contains("02 BE") && ModuleScreens.frames().contains("03 BE"));
        assertEquals(100, ModuleScreens.prefs().getInt("LAMP_VIRTUAL_DIM_VALUE_" + MAC + "1", -1));
        assertEquals(250, ModuleScreens.prefs().getInt("LAMP_VIRTUAL_DIM_VALUE_" + MAC + "0", -1));

        // the arrow opens the group's detail
        ModuleScreens.child(list, 1, 4).performClick();
        Intent detail = Shadows.shadowOf(ctrl).getNextStartedActivity();
        assertEquals(LogicalGroupControlActivityCtrl.class.getName(), detail.getComponent().getClassName());
        // The second row gives CONTROL_TYPE 1, GROUP_INDEX 1 and DEVICE_TYPE 1.
        assertEquals(1, detail.getIntExtra("CONTROL_TYPE", -1));
        assertEquals(1, detail.getIntExtra("GROUP_INDEX", -1));
        assertEquals(1, detail.getIntExtra("DEVICE_TYPE", -1));
        // The static group list holds a LogicalGroupItem at the tapped index.
        assertTrue(ModuleControlActivityCtrl.getGroups().get(1) instanceof com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem);
    }
}
