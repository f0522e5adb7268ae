package com.norvabex.stucchi.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norvabex.stucchi.AppHost;
import com.norvabex.stucchi.standin.BleModule;
import com.norvabex.stucchi.standin.BleModuleStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The way to a module's screens that the module tests share: a network of one stand-in module saved
 * as the create-network flow saves it, its network control screen opened as the network list opens
 * it, the module tile tapped; then the screens each menu item or button opens.
 */
public final class ModuleScreens {

    public static final String MAC = "C4:4F:33:0A:1B:01";
    public static final String NETWORK = "Home";

    /** The controller of the screen next() built last, to drive its lifecycle as Android would. */
    public static ActivityController<? extends Activity> last;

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
                .putInt("NETWORK_FLAGS_BOARD_0_0", 1)
                .putInt("NETWORK_MODULE_TYPE_0_0", 0)
                .putString("NETWORK_FW_VER_0_0", "31.0")
                .putBoolean("NETWORK_SCANNING_0_0", false)
                .putString("NETWORK_MODULE_PASSWORD_0_0", "Free")
                .putInt("NETWORK_MAC_CNT_0", 1)
                .commit();
        return module;
    }

    /** Lamps 0-2 as the lamp scan saves them, and one group "Shelf" of lamps 0 and 1 as the group editor saves it. */
    public static void shelfGroup() {
        SharedPreferences.Editor store = prefs().edit()
                .putInt("LAMP_ASSOCIATED_" + MAC, 64).putInt("LAMP_DIM_BROADCAST" + MAC, 500).putInt("SCAN_" + MAC, 1)
                .putInt("LAMP_VIRTUAL_GROUP_" + MAC, 1).putString("LAMP_VIRTUAL_NAME_" + MAC + 0, "Shelf")
                .putInt("LAMP_VIRTUAL_IN_GROUP_" + MAC + 0, 2)
                .putInt("LAMP_VIRTUAL_" + MAC + "0_0", 0).putInt("LAMP_VIRTUAL_" + MAC + "0_1", 1);
        for (int lamp = 0; lamp < 3; lamp++) {
            store.putInt("LAMP_" + MAC + "_" + lamp, 6 << 8 | lamp);
        }
        store.commit();
    }

    /** The network control screen with the intent the network list sends, once the module is connected. */
    public static NetworkControlActivity openNetwork() {
        return openNetwork(() -> BleModuleStandIn.module(MAC).isConnected() && NetworkControlActivity.modules.get(0).getAlpha() == 1);
    }

    public static NetworkControlActivity openNetwork(BooleanSupplier ready) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetworkControlActivity.class);
        intent.putExtra("startBoot", false);
        intent.putExtra("NetWorkName", NETWORK);
        NetworkControlActivity network = Robolectric.buildActivity(NetworkControlActivity.class, intent).setup().get();
        waitFor(ready);
        idle(1500);
        return network;
    }

    public static ModuleControlActivityCtrl openModule(NetworkControlActivity network) {
        return tapModule(network, ModuleControlActivityCtrl.class);
    }

    /** Taps the module tile and builds the screen it opens with the intent it sends. */
    public static <T extends Activity> T tapModule(NetworkControlActivity network, Class<T> expected) {
        while (Shadows.shadowOf(network).getNextStartedActivity() != null) {
            // the home screen's permission request
        }
        network.moduleLayout.getChildList().get(0).performClick();
        return next(network, expected);
    }

    /** Builds the activity a screen started last, with the intent it sent. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        while (next.getComponent() == null) {
            next = Shadows.shadowOf(from).getNextStartedActivity();
        }
        assertEquals(expected.getName(), next.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(expected, next).setup();
        last = screen;
        return screen.get();
    }

    /** Selects a menu item and builds the screen it starts. */
    public static <T extends Activity> T menu(Activity activity, int itemId, Class<T> expected) {
        activity.onOptionsItemSelected(new RoboMenuItem(itemId));
        return next(activity, expected);
    }

    /** Clicks a view and builds the screen it starts. */
    public static <T extends Activity> T click(Activity activity, int viewId, Class<T> expected) {
        activity.findViewById(viewId).performClick();
        return next(activity, expected);
    }

    /** Lets main-looper time pass, and alongside a little real time for the BLE and timer threads. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 10) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, ms - t)));
            sleep(1);
        }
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
    public static List<String> frames() {
        return frames(MAC);
    }

    public static List<String> frames(String mac) {
        List<String> frames = new ArrayList<>();
        for (byte[] frame : BleModuleStandIn.framesWritten(mac)) {
            frames.add(BleModuleStandIn.hex(frame));
        }
        return frames;
    }

    /**
     * The frames starting with prefix written to the module after the first before ones, once count
     * have come: each write runs on its own thread and may land after the screen has finished.
     */
    public static List<String> framesAfter(int before, String prefix, int count) {
        List<String> sent = new ArrayList<>();
        waitFor(() -> {
            List<String> all = frames();
            sent.clear();
            all.subList(before, all.size()).stream().filter(frame -> frame.startsWith(prefix)).forEach(sent::add);
            return sent.size() >= count;
        });
        return sent;
    }

    /**
     * Waits until no frame has come for 400 ms: the dimming pump repeats a dragged level, and a
     * frame written on its own thread beside another may go out with the other's bytes.
     */
    public static List<String> settle() {
        List<String> seen;
        do {
            seen = frames();
            sleep(400);
            idle(10);
        } while (!seen.equals(frames()));
        return seen;
    }

    /** Drags a seek bar as a user does: start, progress from the user, stop. */
    public static void drag(android.widget.SeekBar bar, int progress) {
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(progress);
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** A finger tap (down, up) on a view that reads touches, e.g. a CustomSwitch. */
    public static void tap(View view) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    public static View child(View parent, int... path) {
        View view = parent;
        for (int index : path) {
            view = ((ViewGroup) view).getChildAt(index);
        }
        return view;
    }
}
