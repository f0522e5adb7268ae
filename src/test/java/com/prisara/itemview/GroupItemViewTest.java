/*
 * Tests a group icon on the composer canvas through its gesture handlers. setUp builds a
 * ComposerActivity, creates the group view from the first group icon with WidgetFactory, registers
 * it both in the activity's item list and on the canvas, and keeps its GroupItem model. One test
 * edits through the double-tap dialog: it sets the group name, renames a registry light and then
 * removes that light again. The other test sets two lights and checks how single tap, long press
 * and the per-light control dialog change their counts, which run from 0 to 254.
 */
package com.prisara.itemview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.norvabex.stucchi.aaglight.R;
import com.prisara.data.ItemData;
import com.prisara.factory.ItemFactory;
import com.prisara.factory.WidgetFactory;
import com.prisara.icons.IconIds;
import com.prisara.model.GroupItem;
import com.prisara.view.ComposerActivity;
import com.prisara.view.ComposerState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A group on the composer canvas: editing its name and lights, and dimming it and one light. */
@RunWith(RobolectricTestRunner.class)
public class GroupItemViewTest {
    private ComposerActivity activity;
    private LightItemView view;
    private GroupItem group;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ComposerActivity.class).setup().get();
        view = (LightItemView) WidgetFactory.instance.createItemView(IconIds.groupIcons[0]);
        // The view goes into the item list and onto the canvas, so it is attached to the window
        // the same way user-added items are.
        activity.getItems().add(view);
        ((android.view.ViewGroup) activity.getCanvas()).addView(view);
        group = (GroupItem) view.getItemModel();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editsTheGroupNameAndLights() {
        // ComposerState is disabled here, the same state that the composer's item-properties lock
        // entry sets, so a double tap opens GroupEditDialog instead of the control dialog used in
        // the other test.
        ComposerState.INSTANCE.setEnabled(false);
        view.handleDoubleTap();
        GroupEditDialog edit = (GroupEditDialog) ShadowDialog.getLatestDialog();
        edit.nameEdit.setText("Kitchen");
        ExpandableListView registry = edit.groupListView;
        registry.expandGroup(2);
        // Group 2's first child is long-pressed by its flat position, which exists only after
        // expandGroup; the long press opens the naming dialog, answered with Spot.
        int row = registry.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0));
        registry.getOnItemLongClickListener().onItemLongClick(registry, null, row, 0);
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(name).getView()).setText("Spot");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        edit.findViewById(R.id.composer_dialog_info_group_component_button_confirm).performClick();
        idle();
        assertFalse(edit.isShowing());
        assertEquals("Kitchen", group.getDescription());
        assertEquals(1, group.getItems().size());
        ItemData light = (ItemData) group.getItems().get(0);
        assertEquals("Spot", light.getValue());
        // The chosen light keeps its registry name A2, while its value becomes the typed Spot.
        assertEquals("A2", light.getName());

        view.handleDoubleTap();
        GroupEditDialog again = (GroupEditDialog) ShadowDialog.getLatestDialog();
        ((ListView) again.findViewById(R.id.composer_dialog_info_group_component_list_view))
                .getOnItemLongClickListener().onItemLongClick(null, null, 0, 0);
        again.findViewById(R.id.composer_dialog_info_group_component_button_confirm).performClick();
        assertTrue(group.getItems().isEmpty());
    }

    @Test
    public void dimsTheGroupAndOneLight() {
        List lights = new ArrayList();
        lights.add(ItemFactory.instance.createDataItem("A0", "0", "A0", "Left", 0, false));
        lights.add(ItemFactory.instance.createDataItem("A1", "1", "A1", "Right", 0, false));
        group.setItems(lights);
        view.handleSingleTap();
        // A single tap on a group whose lights are at 0 switches each of them to 254.
        assertEquals(254, ((ItemData) lights.get(0)).getCount());
        assertEquals(254, ((ItemData) lights.get(1)).getCount());

        // the long-press quick dimmer opens at the group's level
        view.handleLongPress(null);
        assertEquals(254, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.composer_seek_bar)).getProgress());

        view.handleDoubleTap();
        ComponentControlDialog control = (ComponentControlDialog) ShadowDialog.getLatestDialog();
        SeekBar right = (SeekBar) control.listAdapter.getView(1, null, null).findViewById(R.id.composer_seek_bar);
        // A DPAD_LEFT key press steps the Right light's bar down, lowering only that light; the
        // Left light stays at 254.
        right.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(((ItemData) lights.get(1)).getCount() < 254);
        assertEquals(254, ((ItemData) lights.get(0)).getCount());

        view.handleSingleTap();
        // The next single tap switches both lights to 0, including the one that the key press had
        // lowered.
        assertEquals(0, ((ItemData) lights.get(0)).getCount());
        assertEquals(0, ((ItemData) lights.get(1)).getCount());
    }
}
