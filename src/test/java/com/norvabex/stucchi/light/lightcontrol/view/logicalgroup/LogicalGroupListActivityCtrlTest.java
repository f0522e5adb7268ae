/*
 * Exercises the group list opened from the module screen's menu and the group editor it launches,
 * with the module and its stored groups seeded through preferences. Each step opens the list with
 * openList, acts on it, and closes it with back, which delivers request 30's result so the module
 * screen reloads. groupName then reads the module screen's rows to confirm what is shown. The
 * tests cover dimming frames, deletion after confirmation, the editor's refusals and saves, and
 * drag reordering, and check that a reorder followed by a delete keeps the order.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import static com.norvabex.stucchi.homepage.activity.ModuleScreens.MAC;
import static com.norvabex.stucchi.homepage.activity.ModuleScreens.child;
import static com.norvabex.stucchi.homepage.activity.ModuleScreens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.customswitch.CustomSwitch;
import com.norvabex.stucchi.homepage.activity.ModuleControlActivityCtrl;
import com.norvabex.stucchi.homepage.activity.ModuleScreens;
import com.norvabex.stucchi.light.lightcontrol.view.dialog.ConfirmDialog;
import com.norvabex.stucchi.standin.BleModuleStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Group list from the module screen's menu (dim, reorder, delete) and the group editor (create, edit, refusals). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BleModuleStandIn.Gatt.class, BleModuleStandIn.Manager.class})
public class LogicalGroupListActivityCtrlTest {

    // This is the module screen that opens the group list. Both tests set it before calling
    // openList, back or groupName, which all act through it.
    private ModuleControlActivityCtrl ctrl;

    @Test
    public void dimReorderDeleteCreateAndEdit() {
        ModuleScreens.network().lamps(0, 1, 2);
        // Seeds two groups: "Kitchen" with lamp 0 at stored level 250, and "Table" with lamps 1
        // and 2 at stored level 125. Each IN_GROUP value is that group's lamp count.
        prefs().edit().putInt("SCAN_" + MAC, 1).putInt("LAMP_ASSOCIATED_" + MAC, 64)
                .putInt("LAMP_" + MAC + "_0", 0x600).putInt("LAMP_" + MAC + "_1", 0x600).putInt("LAMP_" + MAC + "_2", 0x600)
                .putInt("LAMP_VIRTUAL_GROUP_" + MAC, 2)
                .putString("LAMP_VIRTUAL_NAME_" + MAC + "0", "Kitchen").putInt("LAMP_VIRTUAL_IN_GROUP_" + MAC + "0", 1)
                .putInt("LAMP_VIRTUAL_" + MAC + "0_0", 0).putInt("LAMP_VIRTUAL_DIM_VALUE_" + MAC + "0", 250)
                .putString("LAMP_VIRTUAL_NAME_" + MAC + "1", "Table").putInt("LAMP_VIRTUAL_IN_GROUP_" + MAC + "1", 2)
                .putInt("LAMP_VIRTUAL_" + MAC + "1_0", 1).putInt("LAMP_VIRTUAL_" + MAC + "1_1", 2)
                .putInt("LAMP_VIRTUAL_DIM_VALUE_" + MAC + "1", 125).commit();
        ctrl = ModuleScreens.openModule(ModuleScreens.openNetwork());

        // dim: the row shows the group's percent and sends [lamp + 1, level + 150]
        LogicalGroupListActivityCtrl list = openList();
        ListView rows = list.listView;
        SeekBar table = (SeekBar) rows.getChildAt(1).findViewById(R.id.light_control_activity_logical_group_item_list_seek_bar);
        // The stored level of 125 shows as 50 on the slider.
        assertEquals(50, table.getProgress());
        ModuleScreens.drag(table, 40);
        // With level 40: 40 + 150 = 190 = 0xBE, sent to lamps 1 and 2 as addresses 02 and 03.
        ModuleScreens.waitFor(() -> ModuleScreens.frames().contains("02 BE") && ModuleScreens.frames().contains("03 BE"));

        // delete "Kitchen" after the confirmation
        list.listView.getChildAt(0).findViewById(R.id.light_control_activity_logical_group_item_list_image_delete).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getButton2().performClick();
        // The second button of the confirmation dialog deletes the group. back then hands the
        // list's result to the module screen so it reloads.
        back(list);
        // The count drops from 2 to 1 and "Table" moves from slot 1 into slot 0, so the slots stay
        // packed from zero.
        assertEquals(1, prefs().getInt("LAMP_VIRTUAL_GROUP_" + MAC, -1));
        assertEquals("Table", prefs().getString("LAMP_VIRTUAL_NAME_" + MAC + "0", null));
        assertEquals("Table", groupName(0));

        // create: refused without a name, then without a lamp; saved with both
        list = openList();
        list.findViewById(R.id.light_control_activity_logical_group_list_layout_add_group).performClick();
        LogicalGroupEditActivity editor = ModuleScreens.next(list, LogicalGroupEditActivity.class);
        ListView lamps = editor.findViewById(R.id.light_control_activity_logical_group_edit_list_view);
        assertEquals(3, lamps.getChildCount());
        // The first OK has lamp 2 selected but no name, and it must be refused.
        ModuleScreens.tap(lamps.getChildAt(2).findViewById(R.id.light_control_activity_logical_group_edit_item_switch));
        View ok = editor.findViewById(R.id.light_control_activity_logical_group_edit_text_view_ok);
        ok.performClick();
        editor.nameEdit.setText("Desk");
        // This second tap turns lamp 2 off again, so the next OK has a name but no lamp and must
        // also be refused. The count staying at 1 shows nothing was saved.
        ModuleScreens.tap(lamps.getChildAt(2).findViewById(R.id.light_control_activity_logical_group_edit_item_switch));
        ok.performClick();
        ModuleScreens.idle(100);
        assertFalse(editor.isFinishing());
        assertEquals(1, prefs().getInt("LAMP_VIRTUAL_GROUP_" + MAC, -1));
        // With lamp 2 on again and the name set, this OK saves "Desk" into slot 1 with lamp 2 as
        // its first entry.
        ModuleScreens.tap(lamps.getChildAt(2).findViewById(R.id.light_control_activity_logical_group_edit_item_switch));
        ok.performClick();
        back(editor);
        assertEquals("Desk", prefs().getString("LAMP_VIRTUAL_NAME_" + MAC + "1", null));
        assertEquals(2, prefs().getInt("LAMP_VIRTUAL_" + MAC + "1_0", -1));
        assertEquals("Desk", groupName(1));

        // reorder: long-press "Desk", drag it to the top, OK; the module screen lists it first
        list = openList();
        rows = list.listView;
        rows.getChildAt(1).findViewById(R.id.light_control_activity_logical_group_item_list_title).performLongClick();
        // After the long press, a move to y -1 drags the row above the first row, so the up event
        // drops it at the top.
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, -1, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, -1, 0));
        list.findViewById(R.id.light_control_activity_logical_group_list_text_view_ok).performClick();
        back(list);
        // The order is saved under position keys instead of by moving names between slots: "Desk"
        // stays in slot 1, yet the module screen lists it first.
        assertEquals(2, prefs().getInt("LAMP_VIRTUAL_POSITION_" + MAC + "_0", -1));
        assertEquals("Desk", groupName(0));
        assertEquals("Table", groupName(1));

        // edit "Desk" from its settings icon after the editor was stopped once: rename, add lamp 0
        list = openList();
        list.listView.getChildAt(0).findViewById(R.id.light_control_activity_logical_group_item_list_image_settings).performClick();
        ModuleScreens.idle(150);
        // The settings icon starts the editor, and building it from the started intent lets the
        // test drive the editor's lifecycle directly.
        ActivityController<LogicalGroupEditActivity> edit = Robolectric.buildActivity(LogicalGroupEditActivity.class,
                Shadows.shadowOf(list).getNextStartedActivity()).setup();
        editor = edit.get();
        // Stopping and restarting the editor checks that it keeps its lamp selection across the
        // cycle: lamp 2 must still be on afterwards.
        edit.pause().stop();
        ModuleScreens.idle(100);
        edit.restart().resume();
        lamps = editor.findViewById(R.id.light_control_activity_logical_group_edit_list_view);
        assertTrue(((CustomSwitch) lamps.getChildAt(2).findViewById(R.id.light_control_activity_logical_group_edit_item_switch)).isChecked());
        lamps.getChildAt(0).findViewById(R.id.light_control_activity_logical_group_edit_item_view_lamp).performClick();
        // Tapping a lamp row's view, not its switch, sends a frame to that lamp, addressed as 0 +
        // 1 = 01.
        ModuleScreens.waitFor(() -> ModuleScreens.frames().contains("01 FE"));
        ModuleScreens.tap(lamps.getChildAt(0).findViewById(R.id.light_control_activity_logical_group_edit_item_switch));
        editor.nameEdit.setText("Desk lamps");
        editor.findViewById(R.id.light_control_activity_logical_group_edit_text_view_ok).performClick();
        ModuleScreens.idle(100);
        assertTrue(editor.isFinishing());
        list.findViewById(R.id.light_control_activity_logical_group_list_text_view_ok).performClick();
        back(list);
        assertEquals("Desk lamps", prefs().getString("LAMP_VIRTUAL_NAME_" + MAC + "1", null));
        // Adding lamp 0 gives the group two lamps, and the rename stays in slot 1.
        assertEquals(2, prefs().getInt("LAMP_VIRTUAL_IN_GROUP_" + MAC + "1", -1));
        assertEquals("Desk lamps", groupName(0));
    }

    @Test
    public void reorderThenDeleteKeepsTheOthersInOrder() {
        ModuleScreens.network();
        prefs().edit().putInt("SCAN_" + MAC, 1).putInt("LAMP_VIRTUAL_GROUP_" + MAC, 3).putString("LAMP_VIRTUAL_NAME_" + MAC + "0", "A")
                .putString("LAMP_VIRTUAL_NAME_" + MAC + "1", "B").putString("LAMP_VIRTUAL_NAME_" + MAC + "2", "C").commit();
        ctrl = ModuleScreens.openModule(ModuleScreens.openNetwork());

        // "C" dragged to the top (C, A, B), then "A" deleted: the module screen lists C, B
        LogicalGroupListActivityCtrl list = openList();
        // These groups have no lamps. Long-pressing row 2 and dragging it upward puts "C" first.
        list.listView.getChildAt(2).findViewById(R.id.light_control_activity_logical_group_item_list_title).performLongClick();
        list.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, -1, 0));
        list.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, -1, 0));
        list.findViewById(R.id.light_control_activity_logical_group_list_text_view_ok).performClick();
        back(list);
        list = openList();
        // After the reorder, row 1 is "A". Deleting it must leave C before B, so the saved order
        // has to survive the shift of slots that the deletion causes.
        list.listView.getChildAt(1).findViewById(R.id.light_control_activity_logical_group_item_list_image_delete).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getButton2().performClick();
        back(list);
        assertEquals(2, ctrl.getGroups().size());
        assertEquals("C", groupName(0));
        assertEquals("B", groupName(1));
    }

    private LogicalGroupListActivityCtrl openList() {
        // Selecting the add-group item starts the list with request code 30, and back later passes
        // that same code to onActivityResult.
        ctrl.onOptionsItemSelected(new RoboMenuItem(R.id.light_control_activity_add_group));
        assertEquals(30, Shadows.shadowOf(ctrl).peekNextStartedActivityForResult().requestCode);
        return ModuleScreens.next(ctrl, LogicalGroupListActivityCtrl.class);
    }

    /** The screen goes back; once the module screen is on top again it gets the list's result (request 30). */
    private void back(Activity screen) {
        ModuleScreens.idle(100);
        assertTrue(screen.isFinishing());
        // The test calls onActivityResult itself, with RESULT_CANCELED and null data. The tests
        // show this is enough for the module screen to reload its groups.
        ctrl.onActivityResult(30, Activity.RESULT_CANCELED, null);
    }

    private String groupName(int row) {
        ListView groups = ctrl.findViewById(R.id.light_control_activity_module_control_list_view);
        // The short idle lets the list view lay out its refreshed rows before the row's first
        // child is read.
        ModuleScreens.idle(10);
        return ((TextView) child(groups, row, 0)).getText().toString();
    }
}
