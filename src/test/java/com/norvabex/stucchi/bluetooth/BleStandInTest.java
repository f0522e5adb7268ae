package com.norvabex.stucchi.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static com.norvabex.stucchi.homepage.activity.ModuleScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;

import com.norvabex.stucchi.standin.BleModuleStandIn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** BleManager finds, connects and talks to the BLE module stand-in through the app's own BLE classes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BleModuleStandIn.Gatt.class, BleModuleStandIn.Manager.class})
public class BleStandInTest {

    private static final String KITCHEN = "C4:4F:33:0A:1B:01";
    private static final String HALL = "C4:4F:33:0A:1B:02";

    private BleManager manager;
    private boolean discovered;

    @Test
    public void scanConnectWriteAndReadReplies() {
        BleModuleStandIn.install();
        BleModuleStandIn.addModule(KITCHEN, "Kitchen").version(30, 5).lamps(0, 2);
        BleModuleStandIn.addModule(HALL, "Hall").advertisedName("AAG.").passwordProtected(true);

        Application app = RuntimeEnvironment.getApplication();
        BleService service = Robolectric.buildService(BleService.class).create().get();
        service.onStartCommand(null, 0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), service.onBind(null));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new BleManager(activity);
        manager.setActivity(activity);
        manager.initialize();
        manager.setOnServicesDiscovered(() -> discovered = true);
        manager.setScanEnabled(true);
        manager.startScan(true);

        waitFor(() -> manager.getDeviceCount() == 2);
        Map<String, String> names = new HashMap<>();
        Map<String, String> versions = new HashMap<>();
        List<BluetoothDevice> devices = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            names.put(manager.getDeviceAddress(i), manager.getDeviceName(i));
            versions.put(manager.getDeviceAddress(i), manager.getDeviceRssi(i));
            devices.add(manager.getDevice(i));
        }
        assertEquals("Kitchen", names.get(KITCHEN));
        assertEquals("Hall", names.get(HALL));
        assertEquals("30.5", versions.get(KITCHEN));

        manager.fetchData(devices);
        assertTrue(manager.connectDevice(KITCHEN, true));
        waitFor(() -> discovered && manager.isDeviceConnected(KITCHEN));
        assertEquals(KITCHEN, manager.getLastAddress());
        assertTrue(!manager.isDeviceConnected(HALL));

        // timer 1 written, then read back: [0D, the 8 bytes, zeros]
        write(0xF1, 0x0C, 7, 30, 0, 0, 0x96, 0, 0, 0);
        List<Byte> reply = request(0xF1, 0x0D, 0, 0);
        assertEquals(17, reply.size());
        assertEquals(0x0D, (int) reply.get(0));
        assertEquals(7, (int) reply.get(1));
        assertEquals(30, (int) reply.get(2));
        assertEquals(0x96, reply.get(5) & 0xFF);

        // DALI: lamp 0 answers, lamp 1 does not
        write(0xF0, 0x01, 0x91, 1, 0);
        waitFor(() -> manager.getReceivedLength() > 0);
        assertEquals(0x00FF, manager.readShort());
        write(0xF0, 0x03, 0x91, 1, 0);
        waitFor(() -> manager.getReceivedLength() > 0);
        assertEquals(0xF100, manager.readShort());

        // firmware version check
        reply = request(0xEF, 0x02, 0x00);
        assertEquals(6, reply.size());
        assertEquals("30.5", new String(new byte[] {reply.get(2), reply.get(3), reply.get(4), reply.get(5)}));

        List<byte[]> frames = BleModuleStandIn.framesWritten(KITCHEN);
        assertEquals(5, frames.size());
        assertArrayEquals(new byte[] {(byte) 0xF1, 0x0D, 0, 0}, frames.get(1));
        assertEquals("EF 02 00", BleModuleStandIn.hex(frames.get(4)));
        assertTrue(BleModuleStandIn.framesWritten(HALL).isEmpty());
    }

    private void write(int... values) {
        byte[] frame = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            frame[i] = (byte) values[i];
        }
        int before = BleModuleStandIn.framesWritten(KITCHEN).size();
        manager.clearReceivedData();
        manager.writeBytesAsync(frame, KITCHEN);
        waitFor(() -> BleModuleStandIn.framesWritten(KITCHEN).size() > before);
    }

    private List<Byte> request(int... values) {
        write(values);
        waitFor(() -> manager.getReceivedLength() > 0);
        List<Byte> reply = new ArrayList<>();
        manager.copyReceivedData(reply);
        return reply;
    }
}
