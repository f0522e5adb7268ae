/*
 * Opens module settings with the extras the module screen passes, follows the information row into
 * the information screen, and checks the name, firmware version and board type it shows. It then
 * renames the module through the save menu item. The checks are that only the current network's
 * preference entry changes, that the screen finishes, and that no frame goes to the module. field
 * digs the value view out of each information row.
 */
package com.norvabex.stucchi.moduleSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.homepage.activity.ModuleScreens;
import com.norvabex.stucchi.standin.BleModuleStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Module settings -> module information: the module's data shown, and a rename saved in its network. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BleModuleStandIn.Gatt.class, BleModuleStandIn.Manager.class})
public class ModuleInformationActivityTest {

    @Test
    public void renameAModule() {
        ModuleScreens.network();
        // Seeds network 1 "Office", whose module 0 is also "Kitchen", so the test can show that
        // renaming the open network's module leaves the other network's entry alone.
        ModuleScreens.prefs().edit().putString("NETWORK_1", "Office").putInt("NETWORK_MAC_CNT_1", 1)
                .putString("NETWORK_NAME_ADDR_1_0", "Kitchen").putInt("NETWORK_ASSOCIATED", 2).commit();
        // the intent ModuleControlActivityCtrl's module-settings menu item builds
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleSettingsActivity.class);
        intent.putExtra("ModuleMacAddress", ModuleScreens.MAC);
        intent.putExtra("moduleIndex", 0);
        intent.putExtra("TypeBoard", 0x2201);
        intent.putExtra("fwVersion", "31.0");
        intent.putExtra("moduleName", "Kitchen");
        intent.putExtra("nameNetwork", ModuleScreens.NETWORK);
        intent.putExtra("FlagsBoard", 0);
        Activity settings = Robolectric.buildActivity(ModuleSettingsActivity.class, intent).setup().get();
        // The first settings item opens the information screen, and its intent is captured here
        // instead of being launched.
        settings.findViewById(R.id.light_control_activity_module_settings_view_item_1).performClick();
        Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(ModuleInformationActivity.class.getName(), next.getComponent().getClassName());

        Activity info = Robolectric.buildActivity(ModuleInformationActivity.class, next).setup().get();
        EditText name = (EditText) field(info, R.id.light_control_activity_module_information_view_item_1);
        assertEquals("Kitchen", name.getText().toString());
        assertEquals("31.0", ((TextView) field(info, R.id.light_control_activity_module_information_view_item_2)).getText().toString());
        // Board type 0x2201 is shown as the sensor-220 board string.
        assertEquals(info.getString(R.string.light_control_activity_module_info_type_board_sensor_220),
                ((TextView) field(info, R.id.light_control_activity_module_information_view_item_3)).getText().toString());

        name.setText("Dining room long");
        // The field cuts input to 11 characters, so "Dining room long" keeps only "Dining room".
        assertEquals("Dining room", name.getText().toString());
        assertTrue(Shadows.shadowOf(info).clickMenuItem(R.id.light_control_activity_module_information_menu_save));
        // The new name lands under the _0_0 key, for module index 0 of the open network, while
        // network 1's "Kitchen" entry stays as it was.
        assertEquals("Dining room", ModuleScreens.prefs().getString("NETWORK_NAME_ADDR_0_0", null));
        assertEquals("Kitchen", ModuleScreens.prefs().getString("NETWORK_NAME_ADDR_1_0", null));
        assertTrue(info.isFinishing());
        // the name is kept by the app only: nothing is written to the module
        assertTrue(BleModuleStandIn.framesWritten(ModuleScreens.MAC).isEmpty());
    }

    /** The data view of an item row: child 1 of the row's text column (child 1). */
    private static TextView field(Activity activity, int row) {
        return (TextView) ((ViewGroup) ((ViewGroup) activity.findViewById(row)).getChildAt(1)).getChildAt(1);
    }
}
