package com.norvabex.stucchi.homepage.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.AppHost;
import com.norvabex.stucchi.aagLightapp.PreferencesStore;
import com.norvabex.stucchi.standin.BleModule;
import com.norvabex.stucchi.standin.BleModuleStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/**
 * The way to a module's screens as a user takes it: a saved network "Home" with the module "Kitchen"
 * (board 0x2201) whose lamps 0-2 a scan found and which holds one group "Shelf" of lamps 0 and 1;
 * home screen, network control screen (connects the stand-in), tap on the module tile, module screen.
 */
public final class ModuleScreenPath {

    public static final String MAC = "C4:4F:33:0A:1B:01";

    /** The controller of the screen next() built last, to drive its lifecycle as Android would. */
    public static ActivityController<? extends Activity> last;

    private ModuleScreenPath() {
    }

    /** Opens the module screen (ModuleControlActivityCtrl) of the connected stand-in module. */
    public static Activity openModule(BleModule[] module) {
        // what a new process starts with (Robolectric keeps the app's statics between tests)
        HomePageActivity.bluetoothManager = null;
        NetworkControlActivity.devices = null;
        NetworkControlActivity.connectedDevices = null;
        AppHost.startBleService();
        BleModuleStandIn.install();
        module[0] = BleModuleStandIn.addModule(MAC, "Kitchen").version(31, 0).lamps(0, 1, 2);
        PreferencesStore store = new PreferencesStore(RuntimeEnvironment.getApplication());
        store.initDefaults();
        // as the network editor saves a network (SaveNetworksRunnable)
        store.putInt("NETWORK_ASSOCIATED", 1);
        store.putString("NETWORK_0", "Home");
        store.putString("NETWORK_PASSWORD_0", "Free");
        store.putInt("NETWORK_MAC_CNT_0", 1);
        store.putString("NETWORK_LIST_MAC_0_0", MAC);
        store.putString("NETWORK_NAME_ADDR_0_0", "Kitchen");
        store.putInt("NETWORK_TYPE_BOARD_0_0", 0x2201);
        store.putInt("NETWORK_FLAGS_BOARD_0_0", 0);
        store.putString("NETWORK_MODULE_PASSWORD_0_0", "Free");
        // as the lamp scan saves its result (ScanModuleControlActivity states 201/202)
        store.putInt("LAMP_ASSOCIATED_" + MAC, 64);
        store.putInt("LAMP_DIM_BROADCAST" + MAC, 500);
        for (int lamp = 0; lamp < 3; lamp++) {
            store.putInt("LAMP_" + MAC + "_" + lamp, 6 << 8 | lamp);
        }
        store.putInt("SCAN_" + MAC, 1);
        // as the group editor saves a group
        store.putInt("LAMP_VIRTUAL_GROUP_" + MAC, 1);
        store.putString("LAMP_VIRTUAL_NAME_" + MAC + 0, "Shelf");
        store.putInt("LAMP_VIRTUAL_IN_GROUP_" + MAC + 0, 2);
        store.putInt("LAMP_VIRTUAL_" + MAC + 0 + "_" + 0, 0);
        store.putInt("LAMP_VIRTUAL_" + MAC + 0 + "_" + 1, 1);

        // the network last opened, as the network control screen saves it
        store.putString("NETWORK_START", "Home");
        Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        idle(4500);
        Activity network = next(next(home));
        BleModule kitchen = module[0];
        waitFor(kitchen::isConnected, 20000);
        idle(1500);
        View tile = find(network.getWindow().getDecorView(), "Kitchen");
        assertNotNull("module tile", tile);
        ((View) tile.getParent()).performClick();
        return next(network);
    }

    /** Selects a menu item and builds the screen it starts with the intent it sent. */
    public static Activity menu(Activity activity, int itemId) {
        activity.onOptionsItemSelected(new RoboMenuItem(itemId));
        return next(activity);
    }

    /** Clicks a view and builds the screen it starts with the intent it sent. */
    public static Activity click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        return next(activity);
    }

    @SuppressWarnings("unchecked")
    public static Activity next(Activity activity) {
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        try {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            last = Robolectric.buildActivity(screen, intent).setup();
            return last.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Frames written to the module, as "F1 0C 00 ..." text. */
    public static List<String> frames(BleModule module) {
        List<String> list = new ArrayList<>();
        for (byte[] frame : module.framesWritten()) {
            list.add(BleModuleStandIn.hex(frame));
        }
        return list;
    }

    /** A finger tap (down, up) on a view that reads touches, e.g. a CustomSwitch. */
    public static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** A finger drag of a seek bar to progress, then release. */
    public static void drag(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = Shadows.shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void waitFor(BooleanSupplier condition, long ms) {
        for (long t = 0; t < ms && !condition.getAsBoolean(); t += 50) {
            idle(50);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
