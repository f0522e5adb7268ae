package com.norvabex.stucchi.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.norvabex.stucchi.AppHost;
import com.norvabex.stucchi.standin.BleModule;
import com.norvabex.stucchi.standin.BleModuleStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The way to a module's screens that the module, group, lamp and scan tests share: a network of one
 * stand-in module saved as the create-network flow saves it, its network control screen opened as
 * the network list opens it, and the module tile tapped.
 */
public final class ModuleScreens {

    public static final String MAC = "C4:4F:33:0A:1B:01";
    public static final String NETWORK = "Home";

    private ModuleScreens() {
    }

    /** The app's preferences file. */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LightControl", Context.MODE_PRIVATE);
    }

    /**
     * Starts the service and the stand-in, adds the module (firmware 31.0, as R.raw.boot), opens the
     * home screen (its defaults) and saves the network as the create-network flow does.
     */
    public static BleModule network() {
        AppHost.startBleService();
        BleModuleStandIn.install();
        BleModule module = BleModuleStandIn.addModule(MAC, "Kitchen").version(31, 0);
        HomePageActivity.bluetoothManager = null;
        NetworkControlActivity.devices = null;
        NetworkControlActivity.connectedDevices = null;
        prefs().edit().clear().commit();
        Robolectric.buildActivity(HomePageActivity.class).setup();
        idle(300);
        prefs().edit()
                .putInt("NETWORK_ASSOCIATED", 1)
                .putString("NETWORK_0", NETWORK)
                .putString("NETWORK_PASSWORD_0", "Free")
                .putString("NETWORK_LIST_MAC_0_0", MAC)
                .putString("NETWORK_NAME_ADDR_0_0", "Kitchen")
                .putInt("NETWORK_APP_VER_0_0", 0)
                .putInt("NETWORK_TYPE_BOARD_0_0", 0x2201)
                .putInt("NETWORK_FLAGS_BOARD_0_0", 0)
                .putInt("NETWORK_MODULE_TYPE_0_0", 0)
                .putString("NETWORK_FW_VER_0_0", "31.0")
                .putBoolean("NETWORK_SCANNING_0_0", false)
                .putString("NETWORK_MODULE_PASSWORD_0_0", "Free")
                .putInt("NETWORK_MAC_CNT_0", 1)
                .commit();
        return module;
    }

    /** The network control screen with the intent the network list sends, once the module is connected. */
    public static NetworkControlActivity openNetwork() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetworkControlActivity.class);
        intent.putExtra("startBoot", false);
        intent.putExtra("NetWorkName", NETWORK);
        NetworkControlActivity network = Robolectric.buildActivity(NetworkControlActivity.class, intent).setup().get();
        waitFor(() -> BleModuleStandIn.module(MAC).isConnected() && NetworkControlActivity.modules.get(0).getAlpha() == 1);
        idle(1500);
        return network;
    }

    /** Taps the module tile and builds the module screen with the intent it sends. */
    public static ModuleControlActivityCtrl openModule(NetworkControlActivity network) {
        while (Shadows.shadowOf(network).getNextStartedActivity() != null) {
            // the home screen's permission request
        }
        network.moduleLayout.getChildList().get(0).performClick();
        return next(network, ModuleControlActivityCtrl.class);
    }

    /** Builds the activity a screen started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Lets main-looper time pass. */
    public static void idle(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets real time pass (timer threads) while the main looper keeps up. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
            idle(10);
            sleep(5);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Frames written to the module as hex text, e.g. "41 D2". */
    public static String frames() {
        StringBuilder text = new StringBuilder();
        List<byte[]> frames = BleModuleStandIn.framesWritten(MAC);
        for (byte[] frame : frames) {
            text.append('[').append(BleModuleStandIn.hex(frame)).append(']');
        }
        return text.toString();
    }

    /** Drags a seek bar as a user does: start, progress from the user, stop. */
    public static void drag(android.widget.SeekBar bar, int progress) {
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(progress);
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    public static View child(View parent, int... path) {
        View view = parent;
        for (int index : path) {
            view = ((ViewGroup) view).getChildAt(index);
        }
        return view;
    }
}
