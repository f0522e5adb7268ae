/*
 * Exercises ComposerActivity through its options menu and the alert dialogs it opens, using
 * helpers that dispatch a menu item and then run the main looper so that posted work finishes.
 * Most tests first select the item-properties lock entry, since adding without a lock set only
 * shows an attention dialog. setUp makes the activity and its menu, and start() makes them again
 * after destroy, to check that items saved on stop are reloaded. The Dropbox requestor writes into
 * a per-test temporary folder, so export and import are checked through real files and the dialog
 * titles shown on completion.
 */
package com.prisara.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;

import com.cloud.CloudStorage;
import com.dropbox.core.http.StandardHttpRequestor;
import com.norvabex.stucchi.aaglight.R;
import com.prisara.data.ItemData;
import com.prisara.itemview.ItemView;
import com.prisara.model.GroupItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;

/** The composer's jobs, driven through its menu and dialogs; Dropbox is the stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ComposerActivityTest {
    @Rule public TemporaryFolder dropbox = new TemporaryFolder();
    private ActivityController<ComposerActivity> controller;
    private ComposerActivity activity;
    private Menu options;

    @Before
    public void setUp() {
        // This is set before the activity starts, so every Dropbox call in the test writes under
        // the temporary folder, which the export test reads back.
        StandardHttpRequestor.folder = dropbox.getRoot();
        start();
    }

    /**
     * onCreateOptionsMenu fills a RoboMenu so that menu() can find items by id; the menu belongs
     * to this activity and must be rebuilt after a restart.
     */
    private void start() {
        controller = Robolectric.buildActivity(ComposerActivity.class).setup();
        activity = controller.get();
        options = new RoboMenu(activity);
        activity.onCreateOptionsMenu(options);
    }

    private void menu(int id) {
        activity.onOptionsItemSelected(options.findItem(id));
        // Idling runs whatever the menu action posted, such as dialogs, before the caller inspects
        // it.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Types into the latest alert dialog's custom EditText and then presses its positive button.
     */
    private static void answer(String text) {
        ((EditText) shadowOf(dialog()).getView()).setText(text);
        confirm();
    }

    private static void confirm() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void add(int tile) {
        menu(R.id.composer_menu_add_item);
        ((GridView) shadowOf(dialog()).getView()).performItemClick(null, tile, 0);
        idle();
    }

    private ItemView item(int i) {
        return (ItemView) activity.mainView.getChildAt(i);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 250 rounds of 20 ms, about 5 seconds, idling the main looper each round
        // so that results posted from background work are applied; the final assert fails the test
        // on timeout.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void touch(int action, float... xy) {
        // Coordinates come in x, y pairs, one pair per pointer with ids counting up from 0, so
        // four values make a two-finger event.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Advancing the clock by 20 ms gives each event a later time than the one before it.
        SystemClock.sleep(20);
        long now = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void addsItemsFromTheIconGridAndAsTextLabels() {
        menu(R.id.composer_menu_lock_on_item_properties);
        add(0);
        add(3);
        answer("Hall");
        assertEquals(2, activity.getItems().size());
        assertTrue(item(0).getItemModel() instanceof GroupItem);
        assertEquals("Hall", item(1).getItemModel().getDescription());
    }

    @Test
    public void movesItemsAndPansAndZoomsTheCanvas() {
        menu(R.id.composer_menu_lock_on_item_properties);
        add(1);
        ItemView item = item(0);
        activity.onDrag(activity.mainView, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setX(300).setY(400).setLocalState(item).build());
        // The drop point becomes the item's centre, so x is 300 minus half the item's width.
        assertEquals(300 - item.getWidth() / 2, item.getX(), 0.5);
        menu(R.id.composer_menu_lock_on_screen);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 160, 220);
        // Moving from (100, 100) to (160, 220) pans by 60 in x, which is 160 - 100.
        assertEquals(60, activity.mainView.getTranslationX(), 0.5);
        touch(MotionEvent.ACTION_UP, 160, 220);
        touch(MotionEvent.ACTION_DOWN, 300, 500);
        // The second pointer goes down at index 1, with the index shifted into the action; the two
        // fingers start 100 apart.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 500, 400, 500);
        for (int d = 20; d <= 200; d += 20) {
            // Each move spreads the fingers by 2d, so they end 500 apart instead of 100, and the
            // scale must end above 1.5.
            touch(MotionEvent.ACTION_MOVE, 300 - d, 500, 400 + d, 500);
        }
        assertTrue(activity.mainView.getScaleX() > 1.5f);
        menu(R.id.composer_menu_reset_zoom);
        assertEquals(1f, activity.mainView.getScaleX(), 0f);
        assertEquals(0f, activity.mainView.getTranslationX(), 0f);
    }

    @Test
    public void lockAndGridEntriesSwapAndGateAdding() {
        menu(R.id.composer_menu_add_item);
        // Adding before any lock entry is chosen only shows the lock attention dialog.
        assertEquals(activity.getString(R.string.composer_dialog_attention_lock_set_title), shadowOf(dialog()).getTitle().toString());
        menu(R.id.composer_menu_change_background_no_grid);
        assertTrue(options.findItem(R.id.composer_menu_change_background_grid).isVisible());
        // The two grid entries swap visibility, so only the opposite option is offered.
        assertFalse(options.findItem(R.id.composer_menu_change_background_no_grid).isVisible());
        menu(R.id.composer_menu_lock_on_screen);
        assertFalse(ComposerState.INSTANCE.isLocked());
        menu(R.id.composer_menu_lock_off_screen);
        assertTrue(ComposerState.INSTANCE.isLocked());
        menu(R.id.composer_menu_lock_on_item_properties);
        assertFalse(ComposerState.INSTANCE.isEnabled());
    }

    @Test
    public void savesOnStopAndReloadsAfterARestart() {
        menu(R.id.composer_menu_lock_on_item_properties);
        add(0);
        add(3);
        answer("Hall");
        GroupItem group = (GroupItem) item(0).getItemModel();
        List lights = new ArrayList();
        lights.add(new ItemData("A5", "5", "A5", "Spot", 120, false));
        group.setItems(lights);
        group.setPositionX(40);
        // Pausing, stopping and destroying saves the canvas; start() then builds a fresh activity,
        // which must reload both items with the group's position and its light's count.
        controller.pause().stop().destroy();
        start();
        assertEquals(2, activity.mainView.getChildCount());
        GroupItem loaded = (GroupItem) item(0).getItemModel();
        assertEquals(40f, loaded.getPositionX(), 0f);
        assertEquals("Spot", ((ItemData) loaded.getItems().get(0)).getValue());
        assertEquals(120, ((ItemData) loaded.getItems().get(0)).getCount());
        assertEquals("Hall", item(1).getItemModel().getDescription());
    }

    @Test
    public void clearEmptiesTheCanvasAndTheFile() {
        menu(R.id.composer_menu_lock_on_item_properties);
        add(1);
        menu(R.id.composer_menu_save_data);
        assertTrue(activity.getFileStreamPath("composer_data").exists());
        menu(R.id.composer_menu_clear_data);
        // Clear asks for confirmation, and only after the positive button are the canvas children
        // and the composer_data file gone.
        confirm();
        assertEquals(0, activity.mainView.getChildCount());
        assertFalse(activity.getFileStreamPath("composer_data").exists());
    }

    @Test
    public void signsInToDropbox() {
        menu(R.id.composer_menu_dropbox_login);
        // Pausing and resuming lets the activity pick up the sign-in result, which stores the
        // token and connects CloudStorage.
        controller.pause().resume();
        idle();
        assertEquals("stand-in-token", activity.getPreferences(Context.MODE_PRIVATE).getString("dropbox-access-token", null));
        assertTrue(CloudStorage.instance.isConnected());
        assertEquals(activity.getString(R.string.composer_dialog_dropbox_login_title), shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void exportsUnderANameListsAndImportsItBack() throws Exception {
        menu(R.id.composer_menu_lock_on_item_properties);
        add(3);
        answer("Stage");
        menu(R.id.composer_menu_export_data);
        confirm();
        // Export asks for a confirmation and then a sign-in; the resume after that opens the file
        // name dialog.
        controller.pause().resume();
        idle();
        assertEquals(activity.getString(R.string.composer_dialog_export_data_file_name_title), shadowOf(dialog()).getTitle().toString());
        answer("show");
        // The exported file is named composer_data- plus the typed name, under the composer
        // folder.
        File exported = new File(dropbox.getRoot(), "composer/composer_data-show");
        waitFor(() -> shadowOf(dialog()).getTitle().toString().equals(activity.getString(R.string.composer_dialog_export_data_success_title)));
        assertTrue(exported.isFile());

        // ClearDataRunnable empties the canvas directly, without the confirmation dialog, so the
        // import alone must restore the Stage label.
        new ClearDataRunnable(activity).run();
        assertEquals(0, activity.mainView.getChildCount());
        menu(R.id.composer_menu_import_data);
        waitFor(() -> shadowOf(dialog()).getTitle().toString().equals(activity.getString(R.string.composer_dialog_import_data_select_file_title)));
        assertEquals("composer_data-show", shadowOf(dialog()).getItems()[0].toString());
        shadowOf(dialog()).clickOnItem(0);
        waitFor(() -> activity.mainView.getChildCount() == 1);
        assertEquals("Stage", item(0).getItemModel().getDescription());
    }
}
