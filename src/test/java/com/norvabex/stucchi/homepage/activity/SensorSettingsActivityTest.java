package com.norvabex.stucchi.homepage.activity;

import static com.norvabex.stucchi.homepage.activity.ModuleScreens.MAC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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

/** Module screen menu -> module settings -> sensor settings: read from the module, edited, saved and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BleModuleStandIn.Gatt.class, BleModuleStandIn.Manager.class})
public class SensorSettingsActivityTest {

    @Test
    public void readEditSaveAndReadBack() {
        // The returned module handle gives the frame count used as the save baseline.
        BleModule module = ModuleScreens.network().lamps(0, 1, 2);
        ModuleScreens.shelfGroup();
        Activity ctrl = ModuleScreens.openModule(ModuleScreens.openNetwork());
        Activity settings = ModuleScreens.menu(ctrl, R.id.light_control_activity_network_module_settings, ModuleSettingsActivity.class);
        Activity screen = openRead(settings);
        // Opening the screen sends these two read frames.
        assertTrue(ModuleScreens.frames().contains("F1 1F 00"));
        assertTrue(ModuleScreens.frames().contains("F0 01 BF 01 00"));
        // The proximity switch starts unchecked, so the tap below turns it on.
        assertFalse(row(screen, R.id.light_control_activity_sensor_settings_view_sensor_proximity, 2, CustomSwitch.class).isChecked());

        // timer mode: off after 3 s, on for 10 s, level 40 % when off, group "Shelf" on at 50 %
        ModuleScreens.tap(row(screen, R.id.light_control_activity_sensor_settings_view_sensor_proximity, 2, CustomSwitch.class));
        ModuleScreens.drag(row(screen, R.id.light_control_activity_sensor_settings_image_view_sensor_settings_body_1, 2, SeekBar.class), 30);
        ModuleScreens.drag(row(screen, R.id.light_control_activity_sensor_settings_image_view_sensor_settings_body_2, 2, SeekBar.class), 40);
        ModuleScreens.drag(row(screen, R.id.light_control_activity_sensor_settings_view_broadcast_off, 1, SeekBar.class), 40);
        // The group row's children: name at 0, level bar at 1, level text at 2, switch at 3.
        ViewGroup group = groupRow(screen);
        assertEquals("Shelf", ((TextView) group.getChildAt(0)).getText().toString());
        ModuleScreens.tap(group.getChildAt(3));
        ModuleScreens.drag((SeekBar) group.getChildAt(1), 50);
        ModuleScreens.settle(); // the drag's repeats are sent before Save writes
        // Frames sent by the save are those after this count.
        int before = module.framesWritten().size();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.light_control_activity_sensor_menu_save));
        // Save is done once the screen finishes.
        ModuleScreens.waitFor(screen::isFinishing);

        List<String> sent = ModuleScreens.framesAfter(before, "F", 5);
        assertEquals("F1 20 00 00 01 00 03 0A 66 00 03 00 00 00 00 00 00 00", sent.get(0));
        assertEquals(List.of("F0 A3 C8 00 00", "F3 01 4F 00 00", "F0 A3 C8 00 00", "F3 03 4F 00 00"), sent.subList(1, sent.size()));
        // The saved values are read back through PreferencesStore rather than the raw preferences.
        PreferencesStore store = new PreferencesStore(RuntimeEnvironment.getApplication());
        assertEquals(1, store.getInt2("MASK_SENSOR_ENABLE_" + MAC));
        assertEquals(3, store.getInt2("PIR_TIME_START_ON_VALUE_" + MAC));
        assertEquals(10, store.getInt2("PIR_TIME_STOP_ON_VALUE_" + MAC));
        assertEquals(102, store.getInt2("DIM_VALUE_TIME_TO_OFF_" + MAC));
        assertEquals(3, store.getInt2("MASK_LAMP_ENABLE_FLAG_0_" + MAC));

        // opened again, the screen shows what the module now holds
        Activity again = openRead(settings);
        assertTrue(row(again, R.id.light_control_activity_sensor_settings_view_sensor_proximity, 2, CustomSwitch.class).isChecked());
        assertEquals("3 sec", row(again, R.id.light_control_activity_sensor_settings_image_view_sensor_settings_body_1, 3, TextView.class).getText().toString());
        assertEquals("40%", row(again, R.id.light_control_activity_sensor_settings_view_broadcast_off, 2, TextView.class).getText().toString());
        ViewGroup groupAgain = groupRow(again);
        assertTrue(((CustomSwitch) groupAgain.getChildAt(3)).isChecked());
        assertEquals("50%", ((TextView) groupAgain.getChildAt(2)).getText().toString());
    }

    // Opens the sensor screen from item 4 of module settings and waits for the progress bar to go
    // invisible and the static connection to be cleared, so both the first open and the reopen go
    // on only after the read has finished.
    private static Activity openRead(Activity settings) {
        Activity screen = ModuleScreens.click(settings, R.id.light_control_activity_module_settings_view_item_4, SensorSettingsActivity.class);
        View progress = screen.findViewById(R.id.light_control_activity_select_timer_progressbar_read_data_sensor);
        ModuleScreens.waitFor(() -> progress.getVisibility() == View.INVISIBLE && SensorSettingsActivity.connection == null);
        return screen;
    }

    // Returns the child at index child of the row view rowId, cast to kind; a layout that puts
    // another view type there fails with ClassCastException.
    private static <T extends View> T row(Activity screen, int rowId, int child, Class<T> kind) {
        return kind.cast(((ViewGroup) screen.findViewById(rowId)).getChildAt(child));
    }

    // Lays the list out at an exact 480 by 800 so it creates its rows, and returns the first row,
    // the Shelf group.
    private static ViewGroup groupRow(Activity screen) {
        ListView list = screen.findViewById(R.id.light_control_activity_sensor_settings_list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return (ViewGroup) list.getChildAt(0);
    }
}
