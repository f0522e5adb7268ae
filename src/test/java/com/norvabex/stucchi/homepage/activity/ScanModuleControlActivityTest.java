package com.norvabex.stucchi.homepage.activity;

import static com.norvabex.stucchi.homepage.activity.ModuleScreens.MAC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.light.lightcontrol.view.dialog.ConfirmDialog;
import com.norvabex.stucchi.standin.BleModuleStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** DALI lamp scan offered by a module screen never scanned, run against the stand-in's lamps 0 and 5. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BleModuleStandIn.Gatt.class, BleModuleStandIn.Manager.class})
public class ScanModuleControlActivityTest {

    @Test
    public void scanSavesLampsAndShowsBlocks() {
        ModuleScreens.network().lamps(0, 5);
        ModuleControlActivityCtrl ctrl = ModuleScreens.openModule(ModuleScreens.openNetwork());
        ModuleScreens.idle(500);
        // Button 2 of the prompt starts the scan request checked next, with request code 20.
        ConfirmDialog prompt = (ConfirmDialog) ShadowDialog.getLatestDialog();
        prompt.getButton2().performClick();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(ctrl).getNextStartedActivityForResult();
        assertEquals(20, request.requestCode);
        ScanModuleControlActivity scan = Robolectric.buildActivity(ScanModuleControlActivity.class, request.intent).setup().get();

        ModuleScreens.waitFor(scan::isFinishing);
        // Each found lamp is saved as 0x600 and each absent one as 0; the -1 default catches a key
        // that was never written.
        assertEquals(0x600, ModuleScreens.prefs().getInt("LAMP_" + MAC + "_0", -1));
        assertEquals(0x600, ModuleScreens.prefs().getInt("LAMP_" + MAC + "_5", -1));
        assertEquals(0, ModuleScreens.prefs().getInt("LAMP_" + MAC + "_1", -1));
        assertEquals(64, ModuleScreens.prefs().getInt("LAMP_ASSOCIATED_" + MAC, -1));
        assertEquals(1, ModuleScreens.prefs().getInt("SCAN_" + MAC, -1));
        assertTrue(ModuleScreens.prefs().getBoolean("LAMP_VIRTUAL_READY_" + MAC, false));
        // The scan screen ends with RESULT_CANCELED even though the scan succeeded.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(scan).getResultCode());
        // lamps 1-4 and 5-8 show one lamp each, 9-12 none
        View body = scan.findViewById(R.id.light_control_fragment_scan_module_control_body);
        assertEquals(R.drawable.module_control_icon_scan_item_1, iconOf(ModuleScreens.child(body, 0, 0)));
        assertEquals(R.drawable.module_control_icon_scan_item_1, iconOf(ModuleScreens.child(body, 0, 1)));
        // The empty block has no drawable at all, so iconOf is not used on it.
        assertEquals(null, ((ImageView) ModuleScreens.child(body, 0, 2).findViewById(R.id.light_control_fragment_scan_module_control_item_image)).getDrawable());
    }

    // Returns the resource id the item's drawable was created from.
    private static int iconOf(View item) {
        ImageView icon = item.findViewById(R.id.light_control_fragment_scan_module_control_item_image);
        return Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
