package com.norvabex.stucchi.standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * STAND-IN, NOT PART OF THE APP: a plain stand-in of the Bluetooth-LE lighting module for Robolectric.
 * No radio and no lamps are involved.
 *
 * <p>Each {@link BleModule} advertises through Robolectric's BluetoothAdapter (every 100 ms it feeds
 * {@code onLeScan(device, rssi, scanRecord)} to the callbacks the app passed to startLeScan, while the
 * module is not connected), accepts BluetoothDevice.connectGatt, offers the UART service
 * 6a400F01-b7a3-f393-e0aa-e60e25dfcf8e (write ...0F02, notify ...0F03 with its 2902 descriptor), records
 * every frame the app writes with BluetoothGatt.writeCharacteristic and answers the frames whose reply
 * the app waits for through the app's own BluetoothGattCallback.onCharacteristicChanged.
 *
 * <p>Use in a Robolectric test or the start command:
 * <pre>
 * &#64;Config(shadows = {BleModuleStandIn.Gatt.class, BleModuleStandIn.Manager.class})
 * ...
 * BleModuleStandIn.install();
 * BleModuleStandIn.addModule("C4:4F:33:0A:1B:01", "Kitchen").version(30, 5).lamps(0, 1, 2);
 * ... run the app ...
 * BleModuleStandIn.framesWritten("C4:4F:33:0A:1B:01");
 * </pre>
 */
public final class BleModuleStandIn {

    static final UUID SERVICE = UUID.fromString("6a400F01-b7a3-f393-e0aa-e60e25dfcf8e");
    static final UUID WRITE = UUID.fromString("6a400F02-b7a3-f393-e0aa-e60e25dfcf8e");
    static final UUID NOTIFY = UUID.fromString("6a400F03-b7a3-f393-e0aa-e60e25dfcf8e");
    static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int RSSI = -60;
    private static final long ADVERTISING_MS = 100;
    private static final long CONNECT_MS = 50;
    private static final String TAG = "BleModuleStandIn";

    private static final Map<String, BleModule> modules = new LinkedHashMap<>();
    private static final Random order = new Random(5);
    private static int generation;

    private BleModuleStandIn() {
    }

    /** Starts advertising (no modules yet) and switches the adapter on. Call after the application exists. */
    public static void install() {
        clear();
        Object manager = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class));
        if (!(manager instanceof Manager)) {
            throw new IllegalStateException("add @Config(shadows = {BleModuleStandIn.Gatt.class, BleModuleStandIn.Manager.class})");
        }
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        int current = ++generation;
        new Handler(Looper.getMainLooper()).postDelayed(() -> advertise(current), ADVERTISING_MS);
    }

    /** Adds a module that advertises with this MAC and its own name; its setters set the rest. */
    public static BleModule addModule(String mac, String name) {
        BleModule module = new BleModule(mac, name);
        synchronized (modules) {
            modules.put(mac, module);
        }
        module.device();
        return module;
    }

    public static BleModule module(String mac) {
        synchronized (modules) {
            return mac == null ? null : modules.get(mac);
        }
    }

    /** Every frame written to the module with this MAC, in order. */
    public static List<byte[]> framesWritten(String mac) {
        BleModule module = module(mac);
        return module == null ? new ArrayList<>() : module.framesWritten();
    }

    /** Removes every module and stops advertising. */
    public static void clear() {
        synchronized (modules) {
            modules.clear();
        }
        generation++;
    }

    /** "F1 0D 00 00" for a frame. */
    public static String hex(byte[] frame) {
        StringBuilder text = new StringBuilder();
        for (byte b : frame) {
            text.append(text.length() == 0 ? "" : " ").append(String.format("%02X", b & 0xFF));
        }
        return text.toString();
    }

    private static void advertise(int current) {
        if (current != generation) {
            return;
        }
        List<BleModule> list;
        synchronized (modules) {
            list = new ArrayList<>(modules.values());
        }
        Collections.shuffle(list, order);
        ShadowBluetoothAdapter adapter = Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter());
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(adapter.getLeScanCallbacks())) {
            for (BleModule module : list) {
                if (module.link == null && adapter.getLeScanCallbacks().contains(callback)) {
                    callback.onLeScan(module.device(), RSSI, module.scanRecord());
                }
            }
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> advertise(current), ADVERTISING_MS);
    }

    /** A new BluetoothGatt from connectGatt: give it the module's service and bring the link up shortly after. */
    static void onNewGatt(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                        | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        shadow.addDiscoverableService(service);
        new Handler(Looper.getMainLooper()).postDelayed(gatt::connect, CONNECT_MS);
    }

    /** The module drops its link (it restarts). */
    static void dropLink(BleModule module) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            BluetoothGatt gatt = module.link;
            if (gatt != null) {
                module.link = null;
                ((Gatt) Shadow.extract(gatt)).notifyDisconnection(module.mac);
            }
        }, CONNECT_MS);
    }

    /** The module's side of a GATT link: frames written go to the module, its replies come back as notifications. */
    @Implements(BluetoothGatt.class)
    public static class Gatt extends ShadowBluetoothGatt {

        @RealObject
        private BluetoothGatt gatt;
        private volatile boolean closed;
        private volatile boolean notifying;

        @Resetter
        public static void reset() {
            clear();
        }

        private BleModule module() {
            return BleModuleStandIn.module(gatt.getDevice().getAddress());
        }

        @Implementation
        @Override
        protected boolean connect() {
            BleModule module = module();
            if (module != null) {
                if (closed) {
                    return false;
                }
                module.link = gatt;
            }
            return super.connect();
        }

        @Implementation
        @Override
        protected void disconnect() {
            unlink();
            super.disconnect();
        }

        @Implementation
        @Override
        protected void close() {
            closed = true;
            unlink();
            super.close();
        }

        private void unlink() {
            BleModule module = module();
            if (module != null && module.link == gatt) {
                module.link = null;
            }
        }

        @Implementation
        @Override
        protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
            if (CONFIG.equals(descriptor.getUuid())) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            return super.writeDescriptor(descriptor);
        }

        @Implementation
        @Override
        protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
            BleModule module = module();
            if (module == null) {
                return super.writeCharacteristic(characteristic);
            }
            synchronized (module) {
                byte[] frame = characteristic.getValue();
                if (module.link != gatt || frame == null) {
                    Log.w(TAG, "frame to " + module.mac + " not delivered, no link: " + (frame == null ? "" : hex(frame)));
                    return false;
                }
                if (!super.writeCharacteristic(characteristic)) {
                    return false;
                }
                byte[] reply = module.receive(frame);
                if (reply != null && notifying) {
                    BluetoothGattCharacteristic notify = gatt.getService(SERVICE).getCharacteristic(NOTIFY);
                    notify.setValue(reply);
                    getGattCallback().onCharacteristicChanged(gatt, notify);
                }
            }
            return true;
        }
    }

    /** Connection state of the modules' links, as BluetoothManager.getConnectionState reports it. */
    @Implements(BluetoothManager.class)
    public static class Manager extends ShadowBluetoothManager {

        @Implementation
        protected int getConnectionState(BluetoothDevice device, int profile) {
            BleModule module = module(device.getAddress());
            if (module != null) {
                return module.link != null ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
            }
            return getDevicesMatchingConnectionStates(profile, new int[] {BluetoothProfile.STATE_CONNECTED}).contains(device)
                    ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
        }
    }
}
