/*
 * Runs DimmingController against a BleManager subclass that records each write as text, and checks
 * the frames each mode produces. setUp points the static BLE manager and module address at the
 * recorder and the test MAC before it starts the controller, and tearDown stops the controller.
 * Each test queues codes or module names, sets a mode, and compares the full frame list once
 * framesAfter has waited for the expected count plus a margin.
 */
package com.norvabex.stucchi.service.connection;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.norvabex.stucchi.bluetooth.BleManager;
import com.norvabex.stucchi.homepage.activity.ModuleControlActivityCtrl;
import com.norvabex.stucchi.homepage.activity.NetworkControlActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Frames the dimming pump hands to BleManager.writeBytesAsync for the modes the screens use. */
@RunWith(RobolectricTestRunner.class)
public class DimmingWorkerTest {

    /**
     * MODULE is set as the module screen's address and OTHER is passed to setMode, so a test can
     * tell frames sent to the given address from frames sent to the module.
     */
    private static final String MODULE = "C4:4F:33:0A:1B:01";
    private static final String OTHER = "C4:4F:33:0A:1B:02";

    /**
     * Replaces the BLE write with a recorder. Each frame becomes the MAC, a space, then the bytes
     * as two-digit hex with no separators, such as "41BE".
     */
    static class RecordingBleManager extends BleManager {
        /**
         * The list is synchronized because the controller writes from its own thread while the
         * test reads the frames.
         */
        final List<String> frames = Collections.synchronizedList(new ArrayList<String>());

        RecordingBleManager(Context context) {
            super(context);
        }

        @Override
        public void writeBytesAsync(byte[] data, String mac) {
            StringBuilder frame = new StringBuilder(mac).append(' ');
            for (byte b : data) {
                frame.append(String.format("%02X", b));
            }
            frames.add(frame.toString());
        }
    }

    private RecordingBleManager manager;
    private DimmingController controller;

    @Before
    public void setUp() {
        manager = new RecordingBleManager(RuntimeEnvironment.getApplication());
        // These static fields must be set before the controller is built. Mode 7 shows that the
        // module address is read from here.
        NetworkControlActivity.bluetoothManager = manager;
        ModuleControlActivityCtrl.moduleMacAddress = MODULE;
        controller = new DimmingController(RuntimeEnvironment.getApplication());
        controller.start();
    }

    @After
    public void tearDown() {
        // Stops the controller started in setUp so that one test's writes do not carry into the
        // next.
        controller.stop();
    }

    /**
     * Polls every 20 ms, for up to 5 s, until count frames arrive. It then waits three more ticks
     * so that any extra frame would appear and fail the exact-list checks.
     */
    private List<String> framesAfter(int count, long tickMs) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (manager.frames.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(3 * tickMs);
        return new ArrayList<>(manager.frames);
    }

    @Test
    public void mode1SendsScaledLevelThreeTimesToTheAddress() throws Exception {
        controller.setMode((byte) 1, OTHER, (byte) 0x41, 100, 0, 0, 0, 0);
        // 100 / 2.5 + 150 = 190 = 0xBE
        assertEquals(Collections.nCopies(3, OTHER + " 41BE"), framesAfter(3, 80));
    }

    @Test
    public void mode6SendsEachCodePlusOneInTwoPasses() throws Exception {
        controller.addCode(0);
        controller.addCode(4);
        controller.setMode((byte) 6, OTHER, (byte) 0, 100, 0, 0, 0, 0);
        // Codes 0 and 4 go out as addresses 01 and 05, and the whole list is sent twice.
        assertEquals(Arrays.asList(OTHER + " 01BE", OTHER + " 05BE", OTHER + " 01BE", OTHER + " 05BE"), framesAfter(4, 160));
    }

    @Test
    public void mode7SendsGammaFramesToTheModule() throws Exception {
        controller.addCode(0);
        controller.addCode(4);
        // level 40 is in the low segment: flag 1, gamma 114 - 40 * 1.43 = 56 = 0x38
        controller.setMode((byte) 7, OTHER, (byte) 0, 40, 0, 0, 0, 0);
        // Mode 7 ignores OTHER and writes to MODULE. Each frame holds 64, then the code plus one,
        // then the flag, then the gamma byte.
        assertEquals(Arrays.asList(MODULE + " 64010138", MODULE + " 64050138", MODULE + " 64010138", MODULE + " 64050138"), framesAfter(4, 320));
    }

    @Test
    public void mode9SendsLevelPlus150ToEachNamedModule() throws Exception {
        controller.addName(MODULE);
        controller.addName(OTHER);
        controller.setMode((byte) 9, null, (byte) 0x41, 40, 0, 0, 0, 0);
        // Here the level is not scaled: 40 + 150 = 190 = 0xBE, sent once per named module on each
        // of two passes.
        assertEquals(Arrays.asList(MODULE + " 41BE", OTHER + " 41BE", MODULE + " 41BE", OTHER + " 41BE"), framesAfter(4, 80));
    }
}
