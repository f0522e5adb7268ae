/*
 * Drives the initial-status screen end to end against the module simulated through
 * BleModuleStandIn's shadows. It reaches the screen through the module screen's menu and the
 * settings list, then waits for the screen's query frame. It checks that a lamp level is stored as
 * soon as its slider moves, and that Save sends one batch of frames and finishes the screen.
 * Reopening the screen from the same settings activity then shows the stored level and the enable
 * state the module now reports.
 */
package com.norvabex.stucchi.homepage.activity;

import static com.norvabex.stucchi.homepage.activity.ModuleScreens.MAC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.aagLightapp.PreferencesStore;
import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.customswitch.CustomSwitch;
import com.norvabex.stucchi.moduleSettings.ModuleSettingsActivity;
import com.norvabex.stucchi.standin.BleModule;
import com.norvabex.stucchi.standin.BleModuleStandIn;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/** Module screen menu -> module settings -> initial status: lamp levels and the enable switch saved and sent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BleModuleStandIn.Gatt.class, BleModuleStandIn.Manager.class})
public class SetInitialStatusModuleActivityTest {

    @Test
    public void levelsAndEnableSwitchSavedAndSent() {
        // Only lamps 0, 1 and 2 exist on the module, yet the saved batch below still carries
        // entries for other addresses, such as index 3 with level 00.
        BleModule module = ModuleScreens.network().lamps(0, 1, 2);
        ModuleScreens.shelfGroup();
        Activity ctrl = ModuleScreens.openModule(ModuleScreens.openNetwork());
        Activity settings = ModuleScreens.menu(ctrl, R.id.light_control_activity_network_module_settings, ModuleSettingsActivity.class);
        Activity screen = ModuleScreens.click(settings, R.id.light_control_activity_module_settings_view_item_3, SetInitialStatusModuleActivity.class);
        // The query frame must be written before the idle starts, or the screen would still be
        // inside its own delay when the switch is read.
        ModuleScreens.waitFor(() -> ModuleScreens.frames().contains("F1 09 00"));
        ModuleScreens.idle(1500); // the screen reads the answer 1 s after it asks
        // Unchecked is the state the module answered before any tap, so the checked state seen on
        // reopening shows that Save reached the module.
        assertFalse(enableSwitch(screen).isChecked());
        // left and come back to without a new onCreate; it asks again, and Save still works
        ModuleScreens.last.pause().stop().restart().start().resume();
        // This is the same 1.5 s margin as before, for the query the screen sends again when it
        // resumes.
        ModuleScreens.idle(1500);

        // Lamp 1 sits in the second item view, and the header check guards against reading lamp
        // 0's row by mistake.
        View lamp1 = screen.findViewById(R.id.light_control_fragment_single_module_control_item_2);
        assertEquals("Lamp 1", ((TextView) lamp1.findViewById(R.id.light_control_item_module_control_header_text_view_1)).getText().toString());
        ModuleScreens.drag(lamp1.findViewById(R.id.light_control_item_module_control_header_seek_bar), 40);
        PreferencesStore store = new PreferencesStore(RuntimeEnvironment.getApplication());
        // The level is stored the moment the slider moves, before Save is pressed.
        assertEquals(40, store.getInt2("LAMP_START_DIM_" + MAC + "_1"));
        ModuleScreens.tap(enableSwitch(screen));
        ModuleScreens.settle(); // the drag's repeats are sent before Save writes
        // The frames written so far are counted, so framesAfter only collects what Save produces.
        int before = module.framesWritten().size();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.light_control_activity_set_initial_status_menu_save));
        assertTrue(screen.isFinishing());
        ModuleScreens.last.pause().stop();
        // Waits for 66 frames starting with F1 written after the count: 65 level frames, then the
        // enable frame asserted last.
        List<String> sent = ModuleScreens.framesAfter(before, "F1", 66);

        assertEquals(40, store.getInt2("LAMP_START_DIM_" + MAC + "_1"));
        assertEquals(66, sent.size());
        assertEquals("F1 18 00 80", sent.get(0));
        // Traced: 40 + 150 = 190, shifted right once gives 95 = 0x5F, and setting bit 0x80 gives
        // 0xDF.
        assertEquals("F1 18 01 DF", sent.get(1)); // ((40 + 150) >> 1) | 0x80
        assertEquals("F1 18 03 00", sent.get(3));
        assertEquals("F1 18 FF 00", sent.get(64));
        assertEquals("F1 08 00 33 44 55", sent.get(65));

        // opened again, the screen shows what was saved and what the module now answers
        Activity again = ModuleScreens.click(settings, R.id.light_control_activity_module_settings_view_item_3, SetInitialStatusModuleActivity.class);
        // Waiting on the switch instead of a fixed delay covers the same delayed read as on the
        // first opening.
        ModuleScreens.waitFor(() -> enableSwitch(again).isChecked());
        View lamp1Again = again.findViewById(R.id.light_control_fragment_single_module_control_item_2);
        assertEquals(40, ((SeekBar) lamp1Again.findViewById(R.id.light_control_item_module_control_header_seek_bar)).getProgress());
        assertEquals("40%", ((TextView) lamp1Again.findViewById(R.id.light_control_item_module_control_header_text_view_2)).getText().toString());
    }

    // The enable row is a ViewGroup whose second child is the switch, so this index must follow
    // the layout.
    private static CustomSwitch enableSwitch(Activity screen) {
        return (CustomSwitch) ((android.view.ViewGroup) screen.findViewById(R.id.light_control_activity_set_initial_status_module_view_enable)).getChildAt(1);
    }
}
