/*
 * Checks how the module settings screen picks a firmware updater from the module's version reply,
 * and how each updater runs a full transfer against the module simulated by BleModuleStandIn's
 * shadows. checkFirmware opens settings with the extras the module screen would pass, taps the
 * firmware row, waits for the version query and the delayed read, and returns the activity the
 * screen started. The direct path is then driven with EF-prefixed frames. The classic path runs
 * from a module already in boot mode, with unprefixed frames. Each transfer test ends by checking
 * the frame log, the progress label and the final dialog.
 */
package com.norvabex.stucchi.moduleSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.norvabex.stucchi.homepage.activity.ModuleScreens.frames;
import static com.norvabex.stucchi.homepage.activity.ModuleScreens.idle;
import static com.norvabex.stucchi.homepage.activity.ModuleScreens.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.homepage.activity.BootLoaderActivity;
import com.norvabex.stucchi.homepage.activity.BootLoaderDirectActivity;
import com.norvabex.stucchi.homepage.activity.ModuleScreens;
import com.norvabex.stucchi.homepage.activity.NetworkControlActivity;
import com.norvabex.stucchi.homepage.activity.NetworkItem;
import com.norvabex.stucchi.standin.BleModule;
import com.norvabex.stucchi.standin.BleModuleStandIn;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Module settings' firmware item (EF 02 00, then the "3x.y" reply) and the two update screens, against
 * the stand-in module: the direct update of a module at 30.x, the classic one of a module in boot mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BleModuleStandIn.Gatt.class, BleModuleStandIn.Manager.class})
public class FirmwareUpdateTest {

    private static final String MAC = ModuleScreens.MAC;

    @Test
    public void directUpdateOfA30xModule() {
        // The module reports version 30.5, which sends the settings screen to the direct updater.
        ModuleScreens.network().version(30, 5);
        ModuleScreens.openNetwork();
        Intent next = checkFirmware();
        assertEquals(BootLoaderDirectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MAC, next.getStringExtra("moduleMac"));

        Activity direct = Robolectric.buildActivity(BootLoaderDirectActivity.class, next).setup().get();
        direct.findViewById(R.id.light_control_decoupler_module_control_button).performClick();
        // Waits for EF 08, then gives the transfer 6 s of idle time to finish and show its end
        // dialog.
        waitFor(() -> frames().contains("EF 08"));
        idle(6000);

        List<String> frames = frames();
        // containsAll ignores order and position, so this only proves that each of these frames
        // was sent at least once.
        assertTrue(frames.containsAll(List.of("EF 01", "EF 02", "EF 03 00 10", "EF 03 00 7F", "EF 04 00 01 F8 00",
                "EF 04 00 00 40 00", "EF 05 10 FE 88 FE 88 00 00 00 00 00 00 00 00 00 00 00 00")));
        // checksum over the compressed image, then the metadata row with version 34.222 of R.raw.boot
        assertTrue(frames.get(frames.size() - 3).startsWith("EF 06 00 00 40 10 "));
        // The two bytes before FF FF carry the version: 0x22 is 34 and 0xDE is 222.
        assertEquals("EF 05 0C FE 99 FE 88 00 00 40 00 22 DE FF FF", frames.get(frames.size() - 2));
        assertEquals("Download: 100%", text(direct, R.id.textLabelProgressDownload));
        // The status label shows the module's current version, 30.5, not the version of the image.
        assertTrue(text(direct, R.id.textLabelStatus).contains("30.5"));
        assertEquals(direct.getString(R.string.popup_bootloader_end_direct_download), lastDialog());
    }

    @Test
    public void otherVersionRestartsTheModuleInItsBootLoader() {
        // With no version set on the module, settings opens the classic updater.
        BleModule module = ModuleScreens.network();
        ModuleScreens.openNetwork();
        Intent next = checkFirmware();
        assertEquals(BootLoaderActivity.class.getName(), next.getComponent().getClassName());
        // The default of true means a missing extra would fail this check, so the extra must be
        // present and false.
        assertFalse(next.getBooleanExtra("automaticStart", true));
        waitFor(() -> frames().contains("F1 0B 00"));
        List<String> frames = frames();
        // The version query must come before the frame that puts the module into its boot loader.
        assertTrue(frames.indexOf("EF 02 00") < frames.indexOf("F1 0B 00"));
        assertTrue(module.isBootMode());
    }

    @Test
    public void classicUpdateOfAModuleInBootMode() {
        ModuleScreens.network().bootMode(true);
        // Waits until the network list tags the first module as in boot mode, so that tapping it
        // opens the classic updater.
        NetworkControlActivity network = ModuleScreens.openNetwork(() -> ((NetworkItem) NetworkControlActivity.modules.get(0)).getTag2().contains("Boot"));
        Activity classic = ModuleScreens.tapModule(network, BootLoaderActivity.class);
        classic.findViewById(R.id.light_control_decoupler_module_control_button).performClick();
        waitFor(() -> frames().contains("05 0C FE 55 FE 77 00 00 40 00 22 DE FF FF"));
        idle(6000);

        List<String> frames = frames();
        // The classic frames carry no EF prefix, and the sequence is located from the first ping.
        int ping = frames.indexOf("01");
        // ping, version, erase of pages 0x10..0x14 (1 KB image + 3 KB), address, 64 chunks of 16 bytes
        assertEquals(List.of("01", "02", "03 00 10", "03 00 11", "03 00 12", "03 00 13", "03 00 14", "04 00 00 40 00"),
                frames.subList(ping, ping + 8));
        // 64 chunks of 16 bytes make the 1024 bytes that the file info label reports below.
        assertEquals(64, frames.stream().filter(f -> f.startsWith("05 10 ")).count());
        // checksum of 0x4000..0x43FF answered 06 22 DE, as lines 4-5 of R.raw.boot, then the end row
        assertEquals("06 00 00 40 00 00 00 43 FF", frames.get(frames.size() - 2));
        assertEquals("Download: 100%", text(classic, R.id.textLabelProgressDownload));
        assertEquals(classic.getString(R.string.popup_bootloader_firmware_byte_len) + " 1024 Byte",
                text(classic, R.id.textLabelFirmwareFileInfo));
        assertEquals(classic.getString(R.string.popup_bootloader_end_download), lastDialog());
    }

    /** Module settings with the intent ModuleControlActivityCtrl's menu builds; taps the firmware row. */
    private static Intent checkFirmware() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleSettingsActivity.class);
        intent.putExtra("ModuleMacAddress", MAC);
        intent.putExtra("moduleIndex", 0);
        intent.putExtra("TypeBoard", 0x2201);
        // fwVersion is empty, so the updater chosen depends on the module's reply to EF 02 00.
        intent.putExtra("fwVersion", "");
        intent.putExtra("moduleName", "Kitchen");
        intent.putExtra("nameNetwork", ModuleScreens.NETWORK);
        intent.putExtra("FlagsBoard", 0);
        Activity settings = Robolectric.buildActivity(ModuleSettingsActivity.class, intent).setup().get();
        settings.findViewById(R.id.light_control_activity_module_settings_view_item_2).performClick();
        // the query is written on its own thread; the screen reads the reply 1 s later
        for (int i = 0; i < 6000 && !frames().contains("EF 02 00"); i++) {
            ModuleScreens.sleep(5);
        }
        // The poll gives up after about 30 s (6000 × 5 ms). The extra second covers the screen's
        // delayed read before it starts the next activity.
        idle(1000);
        // If the screen started nothing, this returns null and the callers' getComponent call
        // fails.
        return Shadows.shadowOf(settings).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String lastDialog() {
        // Reads the message of the newest AlertDialog, which is the end-of-download popup once a
        // transfer has finished.
        return Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
