/*
 * Runs the app side of the Bluetooth LE link. It starts and binds BleService, registers the
 * receiver that feeds the static callbacks, and runs a timed scan cycle whose results
 * LeScanListener collects. It also hands received notification bytes to callers. Callbacks and the
 * received-data buffer are static and shared by all instances. initialize needs setActivity first,
 * and the service calls need BleServiceConnection to have filled service.
 */
package com.norvabex.stucchi.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;

import com.norvabex.stucchi.aagLightapp.AppUtils;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BleManager
{
  /**
   * Static hooks set through the setters below and run by BleBroadcastReceiver or LeScanListener;
   * the constructor and shutdown both null them, so a new manager drops hooks set on an earlier
   * one.
   */
  static Runnable onDeviceFound = null;
  static Runnable onUnknownStatus = null;
  static Runnable onDeviceAdded = null;
  static Runnable onServicesDiscovered = null;
  static Runnable onDeviceDisconnected = null;
  static Runnable onConnectStatusChanged = null;
  static Runnable onDataAvailable = null;
  

  /**
   * Number of checks in a row in step 64 that saw no advertisement; step 48 resets it.
   */
  byte scanRetries;
  

  private Intent serviceIntent;
  

  private Context context;
  
  private Activity activity;
  
  BluetoothAdapter adapter;
  
  private BluetoothManager bluetoothManager;
  
  public BleService service;
  
  public String deviceAddress;
  
  boolean bound;
  
  boolean scanEnabled;
  
  boolean scanSeen;
  
  /**
   * The char literal sizes this at 70 bytes; LeScanListener copies each handled advertisement
   * record here and reads fields from offset 12 upward.
   */
  byte[] scanData = new byte['F'];
  /**
   * Current step of the cycle in ScanStepTask (16, 32, 48 or 64), with scanDelay the extra wait in
   * milliseconds before the next step.
   */
  byte scanStep;
  long scanDelay;
  
  public ServiceConnection serviceConnection = new BleServiceConnection(this);
  

  public BroadcastReceiver receiver = new BleBroadcastReceiver(this);
  
  public static IntentFilter filter;
  
  boolean idle;
  
  BluetoothAdapter.LeScanCallback scanCallback = new LeScanListener(this);
  
  boolean scanActive;
  int deviceCount;
  /**
   * devices holds BluetoothDevice objects and is recreated by initialize; deviceList holds
   * DeviceInfo entries and is created only in the constructor, so getDevice and getDeviceName
   * index different lists.
   */
  public static List devices;
  List deviceList;
  
  /**
   * Only resets fields; no Bluetooth or service work happens until initialize.
   */
  public BleManager(Context paramContext)
  {
    this.context = paramContext;
    this.deviceAddress = "";
    this.bound = false;
    this.scanEnabled = false;
    this.idle = true;
    this.bluetoothManager = null;
    this.adapter = null;
    filter = null;
    receivedData = null;
    clearCallbacks();
    
    resetDeviceList();
  }
  
  public void initialize()
  {
    this.bluetoothManager = ((BluetoothManager)this.activity.getSystemService(Context.BLUETOOTH_SERVICE));
    this.adapter = this.bluetoothManager.getAdapter();
    
    // The enable request is only launched; the method carries on without waiting for the user's
    // answer.
    if ((this.adapter == null) || (!this.adapter.isEnabled())) {
      AppUtils.logStub(getClass().getSimpleName(), "BlueTooth Not enabled ");
      Intent localIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
      localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.activity.startActivity(localIntent);
    }
    this.serviceIntent = new Intent(this.activity, BleService.class);
    
    // A started service keeps running after unbinding, until shutdown calls stopSelf.
    this.activity.startService(this.serviceIntent);
    // service is filled later by BleServiceConnection, not by this call, so methods that use it
    // must wait for the connection.
    this.activity.bindService(this.serviceIntent, this.serviceConnection, 1);
    
    devices = new ArrayList();
    devices.clear();
    Intent mIntent = new Intent(activity, BleService.class);
    activity.bindService(mIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
    registerReceiver();
    this.scanStep = 0;
    this.scanDelay = 1500L;
  }
  
  public void release() {
    try {
      // Does nothing until the service connection has reported bound.
      if (!this.bound) {
        return;
      }
      
      if (this.adapter != null) {
        this.adapter.stopLeScan(this.scanCallback);
      }
      
      this.context.unregisterReceiver(this.receiver);
      
      this.context.unbindService(this.serviceConnection);
      
      this.context = null;
      filter = null;
      this.serviceConnection = null;
      this.bound = false;
    }
    catch (Exception localException) {
      // Any failure still marks the manager unbound, so a second call returns early.
      this.bound = false;
    }
  }
  
  public void shutdown() {
    // The first exception ends the method silently and leaves the remaining steps undone.
    try {
      if (this.adapter != null) {
        this.adapter.stopLeScan(this.scanCallback);
        this.adapter = null;
      }
      
      if (this.service != null) {
        this.service.disconnectAll();
      }
      
      // release() has already unregistered the receiver and unbound the service.
      this.service.stopSelf();
      
      this.service = null;
      clearCallbacks();
    }
    catch (Exception localException) {}
  }
  
  public void clearCallbacks() {
    onDeviceFound = null;
    onUnknownStatus = null;
    onDeviceAdded = null;
    onServicesDiscovered = null;
    onDeviceDisconnected = null;
    onConnectStatusChanged = null;
    onDataAvailable = null;
  }
  
  public void setActivity(Context paramContext)
  {
    this.activity = ((Activity)paramContext);
  }
  
  /**
   * When false, LeScanListener only records that a result was seen and ignores it; a null argument
   * throws on unboxing.
   */
  public void setScanEnabled(Boolean paramBoolean) {
    this.scanEnabled = paramBoolean.booleanValue();
  }
  
  public void setOnDeviceFound(Runnable paramRunnable) {
    onDeviceFound = paramRunnable;
  }
  
  public void setOnUnknownStatus(Runnable paramRunnable) {
    onUnknownStatus = paramRunnable;
  }
  
  public void setOnDeviceAdded(Runnable paramRunnable) {
    onDeviceAdded = paramRunnable;
  }
  
  public void setOnServicesDiscovered(Runnable paramRunnable) {
    onServicesDiscovered = paramRunnable;
  }
  
  public void setOnDeviceDisconnected(Runnable paramRunnable) {
    onDeviceDisconnected = paramRunnable;
  }
  
  public void setOnConnectStatusChanged(Runnable paramRunnable) {
    onConnectStatusChanged = paramRunnable;
  }
  
  public void setOnDataAvailable(Runnable paramRunnable) {
    onDataAvailable = paramRunnable;
  }
  
  /**
   * Linear search by exact address string over devices, which exists only after initialize.
   */
  public boolean hasDevice(String paramString) {
    Iterator localIterator = devices.iterator();
    while (localIterator.hasNext()) {
      BluetoothDevice localBluetoothDevice = (BluetoothDevice)localIterator.next();
      
      if (localBluetoothDevice.getAddress().equals(paramString)) {
        return true;
      }
    }
    
    return false;
  }
  
  /**
   * Returns true for any address not yet in devices but appends the device only when its name
   * contains "AAG". A known address returns false. Any exception, such as one from a device with
   * no name, clears scanActive and returns false.
   */
  boolean addDevice(BluetoothDevice paramBluetoothDevice, int paramInt) {
    try {
      boolean bool = false;
      
      Iterator localIterator = devices.iterator();
      while (localIterator.hasNext()) {
        BluetoothDevice localBluetoothDevice1 = (BluetoothDevice)localIterator.next();
        
        if (localBluetoothDevice1.getAddress().equals(paramBluetoothDevice.getAddress())) {
          bool = true;
        }
      }
      
      if (!bool) {
        if (this.scanData[13] == 1) {
          byte flag = this.scanData[14];
        }
        if (!((paramBluetoothDevice.getName().contains("AAG")) || (paramBluetoothDevice.getName().contains("AAG Boot")))) return true;
        devices.add(paramBluetoothDevice);
        
        return true;
      }
    }
    catch (Exception localException) {
      this.scanActive = false;
    }
    return false;
  }
  
  /**
   * With true, the cycle restarts at step 16 after 100 ms plus ScanDelayTask's 1000 ms; with false
   * it stops a running scan and leaves the step at 16.
   */
  public void startScan(boolean paramBoolean) {
    if (paramBoolean) {
      this.scanDelay = 100L;
      this.scanStep = 16;
      this.idle = false;
    }
    handleScanTick(paramBoolean);
  }
  
  /**
   * Reports false while no service is connected; connectDevice has no such check and needs the
   * bound service.
   */
  public boolean isDeviceConnected(String paramString) {
    if (this.service != null) {
      return this.service.isDeviceConnected(paramString);
    }
    return false;
  }
  
  public boolean connectDevice(String paramString, boolean paramBoolean)
  {
    return this.service.connectDevice(paramString, paramBoolean);
  }
  
  /**
   * true posts a ScanDelayTask on a Handler for the calling thread's Looper, so the call must come
   * from a thread that has one; false stops the scan only when the cycle was running.
   */
  void handleScanTick(boolean paramBoolean) {
    try {
      if (paramBoolean) {
        new Handler().postDelayed(new ScanDelayTask(this), this.scanDelay);
      } else {
        if (!this.idle) {
          this.idle = true;
          this.scanActive = true;
          this.adapter.stopLeScan(this.scanCallback);
        }
        this.scanStep = 16;
      }
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }
  
  /**
   * The catch covers only starting the thread, not failures inside it.
   */
  public void disconnectAsync() {
    try {
      Thread localThread = new Thread(new DisconnectTask(this));
      localThread.start();
    }
    catch (Exception localException) {}
  }
  
  /**
   * Each call starts its own thread, so several writes can run at once and in any order.
   */
  public void writeBytesAsync(byte[] paramArrayOfByte, String paramString)
  {
    Thread localThread = new Thread(new WriteTask(this, paramArrayOfByte, paramString));
    localThread.start();
  }
  
  /**
   * Hands the string to service.disconnectDevice as the address to disconnect, and prints any
   * failure.
   */
  public void writeString(String paramString) {
    try {
      this.service.disconnectDevice(paramString);
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }
  
  /**
   * Combines the first two pending bytes with the first as the high byte: if unsignedByte yields 1
   * and 2, the result is 258. Returns 65536, outside any 16-bit value, when fewer than two bytes
   * are pending; a successful read clears the buffer.
   */
  public int readShort() {
    try { byte[] arrayOfByte = new byte[20];
      if ((receivedData == null) || (receivedData.length < 2))
      {
        return 65536; }
      arrayOfByte[0] = receivedData[0];
      arrayOfByte[1] = receivedData[1];
      receivedData = null;
      return LayoutUtils.unsignedByte(arrayOfByte[0]) << 8 | LayoutUtils.unsignedByte(arrayOfByte[1]) & 0xFF;
    }
    catch (Exception localException) {}
    return 65536;
  }
  
  public int readByte()
  {
    try {
      if ((receivedData == null) || (receivedData.length < 1))
        return 65536;
      // Sign-extended, so results range from -128 to 127, while 65536 still marks no data.
      int i = receivedData[0];
      receivedData = null;
      return i;
    }
    catch (Exception localException) {}
    return 65536;
  }
  
  /**
   * Looks at the pending payload without consuming it.
   */
  public int getReceivedLength()
  {
    try
    {
      if (receivedData != null)
        return receivedData.length;
      return 0;
    }
    catch (Exception localException) {}
    return 0;
  }
  
  public void clearReceivedData()
  {
    receivedData = null;
  }
  
  public int getDeviceCount() {
    return this.deviceCount;
  }
  
  /**
   * Address from the latest broadcast: empty before any arrives, and null if a broadcast's extras
   * lacked the key.
   */
  public String getLastAddress() {
    return this.deviceAddress;
  }
  
  /**
   * These three getters index deviceList; an index at or past getDeviceCount throws.
   */
  public String getDeviceName(int paramInt) {
    return ((DeviceInfo)this.deviceList.get(paramInt)).getName();
  }
  
  public String getDeviceAddress(int paramInt) {
    return ((DeviceInfo)this.deviceList.get(paramInt)).getAddress();
  }
  
  public String getDeviceRssi(int paramInt) {
    return ((DeviceInfo)this.deviceList.get(paramInt)).getRssi();
  }
  
  public BluetoothDevice getDevice(int paramInt) {
    return (BluetoothDevice)devices.get(paramInt);
  }
  
  /**
   * From API 33 the RECEIVER_NOT_EXPORTED flag keeps other apps' broadcasts out; filtered actions
   * with no branch in BleBroadcastReceiver are only logged there.
   */
  public void registerReceiver() {
    filter = new IntentFilter();
    filter.addAction("BROADCAST_USED_DEVICE_ADDED");
    filter.addAction("BROADCAST_USED_DEVICE_DISCONNECTED");
    filter.addAction("BROADCAST_USED_DEVICE_DISCOVERED");
    filter.addAction("BROADCAST_USED_DEVICE_ADDED_ERROR");
    filter.addAction("BROADCAST_CONNECT_STATUS_CHANGED");
    filter.addAction("BROADCAST_USABLE_STATUS_CHANGED");
    filter.addAction("BROADCAST_READWRITE_FINISH_CHANGED");
    filter.addAction("BROADCAST_CONNECTION_CHANGED_UNKNOW");
    filter.addAction("BROADCAST_DATA_AVAIABLE_STATUS");
    filter.addAction("BROADCAST_EXTRA_DATA");
    if (android.os.Build.VERSION.SDK_INT >= 33) {
      this.activity.registerReceiver(this.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      this.activity.registerReceiver(this.receiver, filter);
    }
  }
  
  /**
   * Called only from the constructor, so entries and the count build up across scans.
   */
  private void resetDeviceList() {
    this.deviceList = new ArrayList();
    this.deviceList.clear();
    this.deviceCount = 0;
  }
  
  /**
   * This and fetchData delegate straight to the service and need it bound.
   */
  public void resetService() {
    this.service.clearSavedDevices();
  }
  
  public void fetchData(List<BluetoothDevice> paramList) {
    this.service.addScannedDevices(paramList);
  }
  
  /**
   * Latest notification payload. BleBroadcastReceiver writes it on every data broadcast, and each
   * read method sets it back to null, so an unread payload is replaced by the next one.
   */
  public static byte[] receivedData = null;
  
  /**
   * Appends every pending byte to the list and returns how many there were, or 0 when none; the
   * buffer is cleared even when copying fails.
   */
  public int copyReceivedData(List<Byte> paramList) {
    int i = 0;
    try {
      if (receivedData != null) {
        i = receivedData.length;
        if (i > 0) {
          for (byte j = 0; j < receivedData.length; j++) {
            paramList.add(Byte.valueOf(receivedData[j]));
          }
        }
      } else {
        i = 0;
      }
    }
    catch (Exception localException) {}
    receivedData = null;
    return i;
  }
}
