/*
 * Checks that exporting a network as a series of QR codes and scanning them into the import screen
 * reproduces its preference keys. The network from ModuleScreens is adjusted first, losing its
 * module type key and having its only scene moved to slot 1, and then its NETWORK_* keys are
 * snapshotted. The export screen is paged through, and read() decodes each code image with ZXing.
 * The preferences are then reset to a fresh-app state holding one other network, the texts are fed
 * to the import screen's scanner in order, and the resulting keys, scene count and scene slot are
 * compared.
 */
package com.norvabex.stucchi.sharenetwork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.homepage.activity.ModuleScreens;
import com.norvabex.stucchi.standin.BleModuleStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A network exported as QR codes and imported from them on a clean app gives the same NETWORK_* keys. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BleModuleStandIn.Gatt.class, BleModuleStandIn.Manager.class})
public class ShareNetworkTest {

    @Test
    public void exportAsQrCodesAndImportOnACleanApp() throws Exception {
        ModuleScreens.network();
        // the QR format carries the board type's high byte, its flags and no module type
        ModuleScreens.prefs().edit().remove("NETWORK_MODULE_TYPE_0_0").commit();
        // one scene, in slot 1: the scene in slot 0 was deleted
        ModuleScreens.prefs().edit().putInt("SCENE_ASSOCIATED_" + ModuleScreens.NETWORK, 1)
                .putString("SCENE__" + ModuleScreens.NETWORK + "_0", "").putString("SCENE__" + ModuleScreens.NETWORK + "_1", "Evening").commit();
        // networkKeys() collects only keys beginning with NETWORK_ into a sorted map, so the later
        // equality check ignores key order and unrelated settings.
        Map<String, Object> saved = networkKeys();

        // the intent NetworkControlActivity's QR menu item builds
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExportNetworkActivity.class);
        intent.putExtra("NETWORK_NAME", ModuleScreens.NETWORK);
        ExportNetworkActivity export = Robolectric.buildActivity(ExportNetworkActivity.class, intent).setup().get();
        ViewGroup bottom = export.findViewById(R.id.light_control_activity_export_network_view_bottom);
        ImageView page = (ImageView) ((ViewGroup) export.findViewById(R.id.light_control_activity_export_network_view_content)).getChildAt(0);
        // The page caption reads like "1 / 3"; stripping everything up to the last "/ " leaves the
        // page count, here 3.
        String count = ((TextView) bottom.getChildAt(1)).getText().toString().replaceAll(".*/ ", "");
        List<String> texts = new ArrayList<>();
        for (int i = 1; i <= Integer.parseInt(count); i++) {
            // Each step checks the caption before reading, so the decoded texts are collected in
            // page order; bottom child 2 then moves to the next page.
            assertEquals(i + " / " + count, ((TextView) bottom.getChildAt(1)).getText().toString());
            texts.add(read(((BitmapDrawable) page.getDrawable()).getBitmap()));
            bottom.getChildAt(2).performClick();
        }

        // a clean app but for "South" in slot 1, slot 0 emptied by a delete: the import screen with
        // the intent NetworkListActivity's import item builds
        ModuleScreens.prefs().edit().clear().putString("VERSION_PREFERENCES", "V0.1").putString("NETWORK_START", "")
                .putBoolean("NETWORK_MENU_EXPANDEBLE", false)
                .putInt("NETWORK_ASSOCIATED", 1).putString("NETWORK_1", "South").putString("NETWORK_PASSWORD_1", "Free").commit();
        ImportNetworkActivity importer = Robolectric.buildActivity(ImportNetworkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImportNetworkActivity.class)).setup().get();
        ViewGroup content = importer.findViewById(R.id.light_control_activity_import_network_view_content);
        com.d.a.a.b.a camera = (com.d.a.a.b.a) content.getChildAt(content.getChildCount() - 1);
        // a code that is not one of ours is passed over
        assertTrue(camera.scan("http://example.org/?a=b"));
        for (String text : texts) {
            assertTrue(camera.scan(text));
        }
        ModuleScreens.waitFor(importer::isFinishing);
        // The expected keys are the exported network's keys plus South's entries, with the network
        // count rising from 1 to 2.
        saved.put("NETWORK_ASSOCIATED", 2);
        saved.put("NETWORK_1", "South");
        saved.put("NETWORK_PASSWORD_1", "Free");
        assertEquals(saved, networkKeys());
        // The scene count stays 1 but Evening arrives in slot 0, so the empty slot 0 from the
        // export side is not carried over.
        assertEquals(1, ModuleScreens.prefs().getInt("SCENE_ASSOCIATED_" + ModuleScreens.NETWORK, 0));
        assertEquals("Evening", ModuleScreens.prefs().getString("SCENE__" + ModuleScreens.NETWORK + "_0", null));
    }

    /** What the camera reads off the screen: the code on a white background. */
    private static String read(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // Pixels with alpha 0 become opaque white and all others are kept, so a transparent
            // background does not read as black; for example 0x00000000 becomes 0xFFFFFFFF, while
            // 0xFF000000 stays black.
            pixels[i] = pixels[i] >>> 24 == 0 ? 0xFFFFFFFF : pixels[i];
        }
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // decode throws if no QR code is found, which fails the test rather than returning partial
        // text.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static Map<String, Object> networkKeys() {
        Map<String, Object> keys = new TreeMap<>();
        for (Map.Entry<String, ?> entry : ModuleScreens.prefs().getAll().entrySet()) {
            if (entry.getKey().startsWith("NETWORK_")) {
                keys.put(entry.getKey(), entry.getValue());
            }
        }
        return keys;
    }
}
