/*
 * Drives the module screen's timer flow end to end against the BLE module from ModuleScreens. The
 * network is set up with lamps 0 to 2 and the shelf group, and the timer list is opened from the
 * module menu. The test waits until the read frames have gone out and the read progress bar is
 * hidden. Timer 1 is then switched on, opened, renamed, set to 07:30 on two days and given a group
 * level, and its result is handed back to the list by hand. Save is checked twice: by the exact
 * frames written after a captured count, and by the per-MAC keys in PreferencesStore.
 */
package com.norvabex.stucchi.service.timer;

import static com.norvabex.stucchi.homepage.activity.ModuleScreens.MAC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvabex.stucchi.aagLightapp.PreferencesStore;
import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.homepage.activity.ModuleScreens;
import com.norvabex.stucchi.light.lightcontrol.view.dialog.TimePickerDialog;
import com.norvabex.stucchi.standin.BleModule;
import com.norvabex.stucchi.standin.BleModuleStandIn;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Module screen timer menu: the four timers read, timer 1 edited (name, time, days, group level) and saved. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BleModuleStandIn.Gatt.class, BleModuleStandIn.Manager.class})
public class SelectTimerActivityTest {

    @Test
    public void readEditAndSaveTimer() {
        BleModule module = ModuleScreens.network().lamps(0, 1, 2);
        ModuleScreens.shelfGroup();
        Activity ctrl = ModuleScreens.openModule(ModuleScreens.openNetwork());
        Activity select = ModuleScreens.menu(ctrl, R.id.light_control_activity_network_module_timer_settings, SelectTimerActivity.class);
        View readProgress = select.findViewById(R.id.light_control_activity_select_timer_progressbar_read_data_timers);
        // Both conditions are awaited, so the rows below are read only once that frame has gone
        // out and the progress bar is hidden.
        ModuleScreens.waitFor(() -> ModuleScreens.frames().contains("F1 2B 00 00")
                && readProgress.getVisibility() == View.INVISIBLE);
        List<String> read = ModuleScreens.frames();
        assertTrue(read.containsAll(List.of("F1 0D 00 00", "F1 0F 08 00", "F1 11 10 00", "F1 13 18 00", "F1 15 20 00", "F1 25 00 00")));
        // Row 0 of the list is timer 1; row() forces a layout so that the list has child views to
        // read.
        ViewGroup row = row(select.findViewById(R.id.light_control_activity_select_timer_list_view_timer), 0);
        ViewGroup label = row.findViewById(R.id.light_control_activity_network_list_layout_item_layout_days);
        assertEquals("Timer 1", ((TextView) label.getChildAt(0)).getText().toString());

        // timer 1 switched on and opened
        ModuleScreens.tap(row.findViewById(R.id.light_control_activity_network_list_switch));
        row.performClick();
        // Tapping the row must start SetTimerActivity; next() hands back that started screen,
        // which reloads data behind its own progress bar.
        Activity edit = ModuleScreens.next(select, SetTimerActivity.class);
        View editProgress = edit.findViewById(R.id.light_control_activity_select_timer_progressbar_read_data_timers);
        ModuleScreens.waitFor(() -> editProgress.getVisibility() == View.INVISIBLE);
        ((EditText) edit.findViewById(R.id.light_control_activity_set_timer_name_value)).setText("Morning");
        edit.findViewById(R.id.light_control_activity_set_timer_time_value).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.getTimePicker().setCurrentHour(7);
        picker.getTimePicker().setCurrentMinute(30);
        // Button 2 of the picker is pressed to apply 07:30, which later appears as stored hour
        // 0x87: hour 7 plus the 0x80 bit of the timer switched on above.
        picker.getButton2().performClick();
        ViewGroup days = edit.findViewById(R.id.light_control_activity_set_timer_layout_days);
        // Day chips 0 and 2 set bits 0 and 2, so the day mask is 1 + 4 = 5, as the F1 14 frame and
        // TIMER_1_DW_ both expect.
        days.getChildAt(0).performClick();
        days.getChildAt(2).performClick();
        ViewGroup group = row(edit.findViewById(R.id.light_control_activity_set_timer_list_view), 0);
        // The drag's level feeds both the lamp frames and TIMER_1_BC_VALUE_: 150 >> 1 is 75, and
        // 75 | 0x80 is 203, which is 0xCB.
        ModuleScreens.drag(group.findViewById(R.id.light_control_activity_set_timer_item_seek_bar), 60);
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.light_control_activity_select_timer_menu_close));
        assertTrue(edit.isFinishing());
        // The edit screen's result code and intent are passed to the list screen by hand through
        // receiveResult, so the list sees the edited timer before Save.
        Shadows.shadowOf(select).receiveResult(Shadows.shadowOf(select).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(edit).getResultCode(), Shadows.shadowOf(edit).getResultIntent());

        ModuleScreens.settle(); // the drag's repeats are sent before Save writes
        // framesAfter starts from this count, so the list compared below holds only what Save
        // sends.
        int before = module.framesWritten().size();
        select.onOptionsItemSelected(new RoboMenuItem(R.id.light_control_activity_select_timer_menu_save));
        ModuleScreens.waitFor(select::isFinishing);
        List<String> sent = ModuleScreens.framesAfter(before, "F", 10);
        assertEquals(List.of(
                "F1 0C 87 1E 00 00 CB 00 00 00", // on, 07:30, group 1 on at (150 >> 1) | 0x80
                "F1 0E 00 00 00 00 00 00 00 00",
                "F1 10 00 00 00 00 00 00 00 00",
                "F1 12 00 00 00 00 00 00 00 00",
                "F1 14 05 00 00 00 00 00 00 00", // days 0 and 2
                "F0 A3 D2 00 00", "F3 01 40 00 00", // lamps 0 and 1 at 60 + 150 in scene 0
                "F0 A3 D2 00 00", "F3 03 40 00 00",
                "F1 26 4D 6F 72 6E 69 6E 67 00"), sent); // "Morning"
        PreferencesStore store = new PreferencesStore(RuntimeEnvironment.getApplication());
        // Each timer key is suffixed with the module's MAC, so these reads find only what Save
        // stored for this module.
        assertEquals("Morning", store.getString2("TIMER_1_" + MAC));
        assertEquals(0x87, store.getInt2("TIMER_1_H_" + MAC));
        assertEquals(30, store.getInt2("TIMER_1_M_" + MAC));
        assertEquals(5, store.getInt2("TIMER_1_DW_" + MAC));
        assertEquals(0xCB, store.getInt2("TIMER_1_BC_VALUE_" + MAC));
    }

    // ListView creates its child rows only during layout, so the list is measured and laid out at
    // a fixed 480 by 800 before getChildAt; the position is a child index, which matches the
    // adapter position only while the list is not scrolled.
    private static ViewGroup row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return (ViewGroup) list.getChildAt(position);
    }
}
