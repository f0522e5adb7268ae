/*
 * Drives the scene flow from the network screen: the add tile opens the AddSceneActivity wizard,
 * whose steps are name, environment, period, modules and summary. Group levels are set on a
 * separate for-result screen. The test seeds groups and one old scene straight into preferences,
 * then checks the keys the wizard saves, the tiles the list rebuilds, the frames a replay sends,
 * and that deleting a scene removes its keys. The second test checks that an empty name keeps the
 * wizard on its first step.
 */
package com.norvabex.stucchi.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.flowlayout.FlowLayout;
import com.norvabex.stucchi.light.lightcontrol.view.addscene.ModuleControlActivityLogicalGroupScene;
import com.norvabex.stucchi.standin.BleModuleStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Scenes: the add-scene wizard saves a scene that shows as a tile, which replays and deletes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BleModuleStandIn.Gatt.class, BleModuleStandIn.Manager.class})
public class SceneListActivityTest {

    private static final String MAC = ModuleScreens.MAC;

    @Test
    public void newSceneSavedShownReplayedAndDeleted() {
        // A static service field would keep its value from an earlier test in the same process, so
        // it is cleared first.
        SceneListActivity.sceneService = null;
        ModuleScreens.network().lamps(0, 1, 2);
        // two groups as the group editor saves them: "Living" (lamps 0, 2) and "Desk" (lamp 1)
        ModuleScreens.prefs().edit().putString("VERSION_PREFERENCES", "V0.1")
                .putInt("LAMP_VIRTUAL_GROUP_" + MAC, 2).putInt("LAMP_VIRTUAL_POSITION_" + MAC, 30)
                .putString("LAMP_VIRTUAL_NAME_" + MAC + 0, "Living").putInt("LAMP_VIRTUAL_IN_GROUP_" + MAC + 0, 2)
                .putInt("LAMP_VIRTUAL_" + MAC + "0_0", 0).putInt("LAMP_VIRTUAL_" + MAC + "0_1", 2)
                .putInt("LAMP_VIRTUAL_POSITION_" + MAC + "_0", 1)
                .putString("LAMP_VIRTUAL_NAME_" + MAC + 1, "Desk").putInt("LAMP_VIRTUAL_IN_GROUP_" + MAC + 1, 1)
                .putInt("LAMP_VIRTUAL_" + MAC + "1_0", 1).putInt("LAMP_VIRTUAL_POSITION_" + MAC + "_1", 2)
                // one scene saved before: "Morning" in slot 0
                .putInt("SCENE_ASSOCIATED_" + ModuleScreens.NETWORK, 1)
                .putString("SCENE__" + ModuleScreens.NETWORK + "_0", "Morning")
                .putString("SCENE_ENVIRONMENT_ICON__" + ModuleScreens.NETWORK + "_0", "scene_list/scene_list_icon_environment_kitchen.png")
                .putString("SCENE_PERIOD_ICON__" + ModuleScreens.NETWORK + "_0", "scene_list/scene_list_icon_period_morning.png")
                .commit();
        NetworkControlActivity network = ModuleScreens.openNetwork();
        network.findViewById(R.id.light_control_activity_network_control_view_scene).performClick();
        Intent toList = Shadows.shadowOf(network).getNextStartedActivity();
        // The controller is kept so the list's lifecycle can be stepped after the wizard is done.
        ActivityController<SceneListActivity> listController = Robolectric.buildActivity(SceneListActivity.class, toList).setup();
        SceneListActivity scenes = listController.get();
        // The Morning tile plus the last tile, which opens the wizard.
        assertEquals(2, scenes.sceneLayout.getChildList().size());

        scenes.sceneLayout.getChildList().get(1).performClick();
        AddSceneActivity wizard = ModuleScreens.next(scenes, AddSceneActivity.class);
        View next = wizard.findViewById(R.id.light_control_activity_add_scene_view_button_next);
        ((EditText) wizard.findViewById(R.id.light_control_activity_add_scene_fragment_name_scene_panel_name_edit_text_name)).setText("Evening");
        click(next);
        ((FlowLayout) wizard.findViewById(R.id.light_control_activity_add_scene_fragment_select_environment_panel_environment_layout_body)).getChildList().get(2).performClick(); // kitchen
        click(next);
        ((FlowLayout) wizard.findViewById(R.id.light_control_activity_add_scene_fragment_select_period_panel_period_layout_body)).getChildList().get(1).performClick(); // morning
        click(next);
        // Name, environment and period are behind; the modules step is now the visible fragment.
        assertSame(wizard.selectModulesFragment, visibleStep(wizard));

        // the module's switch opens its group levels; Living to 60 %, Desk to 20 %, back
        ListView modules = wizard.findViewById(R.id.light_control_activity_add_scene_fragment_select_modules_panel_module_list_view);
        // A ListView has no child rows until it is measured and laid out, so layout() runs before
        // getChildAt.
        ModuleScreens.tap(layout(modules).getChildAt(0).findViewById(R.id.light_control_activity_add_scene_item_module_switch));
        ModuleScreens.idle(300);
        ShadowActivity.IntentForResult forResult = Shadows.shadowOf(wizard).getNextStartedActivityForResult();
        ModuleControlActivityLogicalGroupScene levels = Robolectric.buildActivity(ModuleControlActivityLogicalGroupScene.class, forResult.intent).setup().get();
        ListView groups = levels.findViewById(R.id.light_control_activity_module_control_list_view);
        layout(groups);
        assertEquals("Living", text(groups.getChildAt(0)));
        ModuleScreens.drag(seekBar(groups.getChildAt(0)), 60);
        ModuleScreens.drag(seekBar(groups.getChildAt(1)), 20);
        levels.onBackPressed();
        // Robolectric does not pass a result between hand-built activities, so the levels screen's
        // result intent is delivered to the wizard by hand.
        Shadows.shadowOf(wizard).receiveResult(forResult.intent, Activity.RESULT_OK, Shadows.shadowOf(levels).getResultIntent());
        click(next);
        // the summary's title and scene icons are sized to the screen width, so they show
        assertTrue(wizard.findViewById(R.id.light_control_activity_add_scene_fragment_summary_panel_summary_image_view_title).getLayoutParams().width > 0);
        assertTrue(wizard.findViewById(R.id.light_control_activity_add_scene_fragment_summary_panel_summary_image_view_environment).getLayoutParams().width > 0);
        click(next);
        // Saving is done once the scene count reaches 2, Morning plus the new scene.
        ModuleScreens.waitFor(() -> ModuleScreens.prefs().getInt("SCENE_ASSOCIATED_" + ModuleScreens.NETWORK, 0) == 2);

        // The new scene takes slot 1 of the network, after Morning in slot 0.
        String key = ModuleScreens.NETWORK + "_1";
        assertEquals("Evening", ModuleScreens.prefs().getString("SCENE__" + key, null));
        assertEquals(MAC, ModuleScreens.prefs().getString("SCENE_ADDRESS__" + key + "_0", null));
        // All three lamps of the module are stored for the scene.
        assertEquals(3, ModuleScreens.prefs().getInt("SCENE_LAMP_SIZE__" + key + "_" + MAC, 0));
        // Lamp 1 belongs to Desk and lamp 2 to Living, so these two levels come from different
        // sliders.
        assertEquals(170, ModuleScreens.prefs().getInt("SCENE_LAMP_DIMMING__" + key + "_" + MAC + "_1", 0));
        assertEquals(210, ModuleScreens.prefs().getInt("SCENE_LAMP_DIMMING__" + key + "_" + MAC + "_2", 0));

        // back on the list: "Morning" and "Evening" as tiles; Morning deleted, then Evening (slot 1, now first tile) replayed
        listController.pause().stop().restart().start().resume();
        // Two scene tiles plus the add tile.
        assertEquals(3, scenes.sceneLayout.getChildList().size());
        assertEquals("Evening", text(scenes.sceneLayout.getChildList().get(1)));
        scenes.sceneLayout.getChildList().get(0).performLongClick();
        // Deleting clears the name to an empty string instead of removing the key, and the count
        // drops to 1.
        assertEquals("", ModuleScreens.prefs().getString("SCENE__" + ModuleScreens.NETWORK + "_0", null));
        assertEquals(1, ModuleScreens.prefs().getInt("SCENE_ASSOCIATED_" + ModuleScreens.NETWORK, 0));
        assertEquals(2, scenes.sceneLayout.getChildList().size());

        // Frames from here on belong to the replay.
        int before = BleModuleStandIn.framesWritten(MAC).size();
        scenes.sceneLayout.getChildList().get(0).performClick();
        // Waits until this frame shows up at or after the baseline index, that is, as part of the
        // replay; the sleep then lets repeated frames finish.
        ModuleScreens.waitFor(() -> ModuleScreens.frames().lastIndexOf("03 D2") >= before);
        ModuleScreens.sleep(500);
        // the level each lamp ends at; the pump repeats each frame, every write runs on its own thread,
        // and the pump may send a lamp the previous lamp's level while setMode is still storing the new one
        List<String> sent = ModuleScreens.frames();
        // The first two characters of each frame key the lamp and the part after the third
        // character is its level; later frames overwrite earlier ones, so the map keeps the last
        // level each lamp was sent.
        Map<String, String> lampLevels = new TreeMap<>();
        for (String frame : sent.subList(before, sent.size())) {
            lampLevels.put(frame.substring(0, 2), frame.substring(3));
        }
        assertEquals(Map.of("01", "D2", "02", "AA", "03", "D2"), lampLevels);

        // Evening deleted too: its lamp levels go with it
        scenes.sceneLayout.getChildList().get(0).performLongClick();
        // Unlike the Morning scene's name, these keys are removed outright.
        assertFalse(ModuleScreens.prefs().contains("SCENE_LAMP_SIZE__" + key + "_" + MAC));
        assertFalse(ModuleScreens.prefs().contains("SCENE_LAMP_DIMMING__" + key + "_" + MAC + "_1"));
    }

    @Test
    public void emptyNameRefused() {
        SceneListActivity.sceneService = null;
        ModuleScreens.network();
        ModuleScreens.prefs().edit().putString("VERSION_PREFERENCES", "V0.1").commit();
        NetworkControlActivity network = ModuleScreens.openNetwork();
        network.findViewById(R.id.light_control_activity_network_control_view_scene).performClick();
        SceneListActivity scenes = ModuleScreens.next(network, SceneListActivity.class);
        // With no scenes saved, the first tile is the one that opens the wizard.
        scenes.sceneLayout.getChildList().get(0).performClick();
        AddSceneActivity wizard = ModuleScreens.next(scenes, AddSceneActivity.class);
        // Next is pressed with the name field left empty.
        click(wizard.findViewById(R.id.light_control_activity_add_scene_view_button_next));
        // The wizard stays on its first step and keeps an empty name.
        assertEquals(0, wizard.fragments.indexOf(visibleStep(wizard)));
        assertEquals("", wizard.getHelper().getName());
    }

    // Pairs each click with ModuleScreens.idle(50) so every wizard step gets the same pause.
    private static void click(View view) {
        view.performClick();
        ModuleScreens.idle(50);
    }

    // Returns the first fragment that reports itself visible, or null when none does; the cast
    // assumes every entry in fragments is a support Fragment.
    private static Object visibleStep(AddSceneActivity wizard) {
        for (Object step : wizard.fragments) {
            if (((android.support.v4.app.Fragment) step).isVisible()) {
                return step;
            }
        }
        return null;
    }

    // Measures and lays out the list at an exact 1080 by 1920 so it creates its rows, and returns
    // the same list for chaining.
    private static ListView layout(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    // Depth-first search for the first SeekBar in a row, null if there is none.
    private static SeekBar seekBar(View row) {
        if (row instanceof SeekBar) {
            return (SeekBar) row;
        }
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                SeekBar bar = seekBar(((ViewGroup) row).getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    // Depth-first search for the first TextView with non-empty text, returning "" when none is
    // found; an empty TextView yields "" and the search moves on to its siblings.
    private static String text(View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            String text = text(((ViewGroup) row).getChildAt(i));
            if (!text.isEmpty()) {
                return text;
            }
        }
        return "";
    }
}
