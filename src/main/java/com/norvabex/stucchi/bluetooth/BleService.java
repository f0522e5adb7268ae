/*
 * A bound, sticky service that keeps one GattConnection per Bluetooth address in a concurrent map
 * and saves those addresses in shared preferences. onCreate fetches the BluetoothManager and
 * adapter, which the address lookups need. onStartCommand rebuilds a connection object for each
 * saved address, and addScannedDevices adds new scan results and saves again. Clients reach it
 * through ServiceBinder, then connect, write or disconnect by address, with each connect running
 * on its own thread through ConnectRunnable. Unbinding disconnects and closes all connections, but
 * their map entries stay.
 */
package com.norvabex.stucchi.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.norvabex.stucchi.aagLightapp.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class implement Bluetooth low energy interaction/reaction
 * 
 */
public class BleService extends Service {

    /**
     * The standard Client Characteristic Configuration descriptor, which GattConnection writes to
     * turn on notifications.
     */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // Services
    static final UUID UART_SERVICE_UUID = UUID.fromString("6a400F01-b7a3-f393-e0aa-e60e25dfcf8e");

    // Characteristics
    static final UUID UART_TX_UUID = UUID.fromString("6a400F02-b7a3-f393-e0aa-e60e25dfcf8e"); //for writing characteristic
    static final UUID UART_RX_UUID = UUID.fromString("6a400F03-b7a3-f393-e0aa-e60e25dfcf8e"); //for notifications

    public static final UUID LIGHT_SERVICE_UUID = UUID.fromString("00001523-1212-efde-1523-785feabcd123");
    public static final UUID LIGHT_CHAR_1_UUID = UUID.fromString("00001524-1212-efde-1523-785feabcd123");
    public static final UUID LIGHT_CHAR_4_UUID = UUID.fromString("00001527-1212-efde-1523-785feabcd123");
    public static final UUID LIGHT_CHAR_2_UUID = UUID.fromString("00001525-1212-efde-1523-785feabcd123");
    public static final UUID LIGHT_CHAR_3_UUID = UUID.fromString("00001526-1212-efde-1523-785feabcd123");

    static final String TAG = BleService.class.getSimpleName();
    /**
     * One binder per service instance, returned from every onBind.
     */
    private final IBinder binder = new ServiceBinder(this);

    BluetoothAdapter bluetoothAdapter;
    volatile boolean running = false;
    BluetoothManager bluetoothManager;
    ExecutorService executor = Executors.newSingleThreadExecutor();

    private ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

    /**
     * Null until onStartCommand restores it, so saveDeviceAddresses does nothing before then.
     */
    private Set usedDeviceAddresses;

    /**
     * Maps address to GattConnection. getConnections hands out this live map, and
     * GattConnection.writeValue checks membership in it.
     */
    private Map connectedDevices = new ConcurrentHashMap();

    /**
     * Addresses already taken from scans, so repeat scan results are skipped. Only the map keys
     * are saved, not this list.
     */
    List addedAddresses = new ArrayList();

    /**
     * The name saved under AGG_USED_DEVICE_NAME_ plus the address wins over the device's own name.
     * The new object replaces any old entry first, and only then is the old one disconnected and
     * closed, so each address keeps one GATT.
     */
    private GattConnection createDeviceConnection(BluetoothDevice bluetoothDevice){
        Log.i(TAG, "useDevice: " + bluetoothDevice.getAddress());

        SharedPreferences pref = getSharedPreferences("AGG_DEVICE_PREF", Context.MODE_MULTI_PROCESS);

        GattConnection gattHandle = new GattConnection(this);
        gattHandle.address = bluetoothDevice.getAddress();
        gattHandle.name = pref.getString("AGG_USED_DEVICE_NAME_" + bluetoothDevice.getAddress(), bluetoothDevice.getName());
        GattConnection oldHandle = (GattConnection) connectedDevices.put(bluetoothDevice.getAddress(), gattHandle);
        if (oldHandle != null) {
            oldHandle.disconnectGatt();
            oldHandle.closeGatt();
        }

        return gattHandle;
    }

    private void restoreSavedDevices() {
        // initialize paired devices
        SharedPreferences pref = getSharedPreferences("AGG_DEVICE_PREF", Context.MODE_MULTI_PROCESS);

        // Defaults to an empty set when nothing was saved; the synchronized wrapper guards the
        // later clear and addAll calls.
        usedDeviceAddresses = Collections.synchronizedSet(pref.getStringSet("AGG_USED_DEVICE_ADDRESSES", new HashSet(0)));

        for (String address : (Set<String>) usedDeviceAddresses) {
            // Builds only the device handle and its connection object; no GATT is opened here.
            BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
            createDeviceConnection(bluetoothDevice);
        }
    }

    /**
     * Rebuilds the set from the map keys, wipes the whole preference file, then writes the set
     * back. Other keys in the file, such as saved names, are lost.
     */
    private void saveDeviceAddresses() {
        if (usedDeviceAddresses != null) {
            usedDeviceAddresses.clear();
            usedDeviceAddresses.addAll(connectedDevices.keySet());
            getSharedPreferences("AGG_DEVICE_PREF", Context.MODE_MULTI_PROCESS).edit().clear().commit();
            SharedPreferences.Editor editor = getSharedPreferences("AGG_DEVICE_PREF", Context.MODE_MULTI_PROCESS).edit();
            editor.putStringSet("AGG_USED_DEVICE_ADDRESSES", usedDeviceAddresses);
            editor.commit();
        }
    }

    /**
     * Disconnects and then closes every connection before emptying the map and the scan list. The
     * empty set is saved, and the file is then cleared and written once more.
     */
    public void clearSavedDevices() {
        if (usedDeviceAddresses != null) {
            usedDeviceAddresses.clear();
        }
        if (connectedDevices != null) {
            disconnectAll();
            closeAll();
            connectedDevices.clear();
            if(addedAddresses != null) {
                addedAddresses.clear();
            }
            saveDeviceAddresses();
        }
        getSharedPreferences("AGG_DEVICE_PREF",Context.MODE_MULTI_PROCESS).edit().clear().commit();
        SharedPreferences.Editor editor = getSharedPreferences("AGG_DEVICE_PREF",Context.MODE_MULTI_PROCESS).edit();
        editor.putStringSet("AGG_USED_DEVICE_ADDRESSES", usedDeviceAddresses);
        editor.commit();
        editor.apply();
    }

    /**
     * Example: with A already added, a scan of A and B adds only B and saves once. If nothing new
     * turns up, nothing is saved.
     */
    public void addScannedDevices(List aList) {
        addLoop: {
            boolean changed = false;
            int index = 0;
            Iterator i = aList.iterator();
            do {
                if (!i.hasNext()) {
                    break;
                }
                BluetoothDevice bluetoothDevice = (BluetoothDevice) i.next();
                // With the list empty, the search is skipped and index keeps its start value 0, so
                // the first device is added. A second copy in the same scan is then found because
                // the first copy was already added.
                if(addedAddresses.size() > 0) {
                    String tmp = bluetoothDevice.getAddress();
                    // a match sets the index to -1, so the device is skipped
                    for(index = 0; index < addedAddresses.size(); index++) {
                        if(tmp.equals(addedAddresses.get(index))) {
                            index = -1;
                            break;
                        }
                    }
                }
                if (index >= 0) {
                    addedAddresses.add(bluetoothDevice.getAddress());
                    createDeviceConnection(bluetoothDevice);
                    changed = true;
                }
            } while (true);

            if (!changed)
                break addLoop;

            saveDeviceAddresses();
        }

        return;
    }

    /**
     * Unknown addresses are ignored without notice.
     */
    public void writeToDevice(byte aByteValue[], String bluetoothAddress) {
        GattConnection gatHandle = (GattConnection) getConnections().get(bluetoothAddress);
        if (gatHandle != null)
            gatHandle.writeValue(aByteValue, bluetoothAddress);
    }

    /**
     * Asks the system rather than the map, and connecting counts as connected. The byte cast keeps
     * the small STATE_ constants unchanged.
     */
    public boolean isDeviceConnected(String bluetoothAddress) {
        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(bluetoothAddress);
        byte state = (byte) bluetoothManager.getConnectionState(bluetoothDevice, BluetoothProfile.GATT);
        boolean stats = (state == BluetoothProfile.STATE_CONNECTING || state == BluetoothProfile.STATE_CONNECTED);
        return stats;
    }

    /**
     * Returns false for an unknown address. Otherwise it finds the entry with the matching
     * address, starts a thread that calls connectGatt with reuseConnection as its reuse flag, and
     * returns true without waiting.
     */
    public boolean connectDevice(String bluetoothAddress, boolean reuseConnection) {
        GattConnection gatHandle = (GattConnection) getConnections().get(bluetoothAddress);
        if(gatHandle != null) {
            Iterator i = getConnections().values().iterator();

            do {
                if (!i.hasNext())
                    return false;
                GattConnection gh = (GattConnection) i.next();
                if (gh.address.toString().equals(bluetoothAddress)) {
                    // runs a new thread for every connection
                    Thread connectDeviceThread = new Thread(new ConnectRunnable(this, gh, reuseConnection));
                    connectDeviceThread.start();

                    break;
                }
            } while (true);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Returns the live map itself, so callers see and can change the service's entries.
     */
    public Map getConnections() { // cast retrieved objects in GattConnection from outside the class
        return connectedDevices;
    }

    /**
     * Same lookup as connectDevice, but disconnect and close run on the caller's thread. The entry
     * stays, so a later connectDevice opens a fresh GATT.
     */
    public boolean disconnectDevice(String bluetoothAddress) {
        GattConnection gatHandle = (GattConnection) getConnections().get(bluetoothAddress);
        if(gatHandle != null) {
            Iterator i = getConnections().values().iterator();
            do {
                if (!i.hasNext())
                    return false;
                GattConnection gh = (GattConnection) i.next();
                if (gh.address.toString().equals(bluetoothAddress)) {
                    gh.disconnectGatt();
                    gh.closeGatt();
                    break;
                }
            } while (true);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Only drops the links; the GATT objects stay open until closeAll.
     */
    public void disconnectAll() {
        for (GattConnection aGattHandle : (Collection<GattConnection>) getConnections().values())
            aGattHandle.disconnectGatt();
    }

    public void closeAll() {
        for (GattConnection aGattHandle : (Collection<GattConnection>) getConnections().values())
            aGattHandle.closeGatt();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Initializes a reference to the local Bluetooth adapter.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Get a reference to BluetoothAdapter through BluetoothManager.
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // With no manager the method returns early, leaving both bluetoothManager and
        // bluetoothAdapter null.
        if (bluetoothManager == null) {
            AppUtils.logStub(this.getClass().getSimpleName(),"---> Unable to initialize BluetoothManager.");
            return;
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            AppUtils.logStub(this.getClass().getSimpleName(),"---> Unable to initialize BluetoothAdapter.");
        }
    }

    @Override
    public void onDestroy() {
        AppUtils.logStub(this.getClass().getSimpleName(),"---> Destroy");
        // Closes each GATT without a separate disconnect call.
        closeAll();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command rebuilds the objects for the saved addresses, replacing and closing
        // existing entries. START_STICKY has the system restart the service after it is killed.
        restoreSavedDevices();
        return Service.START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Disconnect runs before close for each connection.
        disconnectAll();
        closeAll();
        return super.onUnbind(intent);
    }

}
