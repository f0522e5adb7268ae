/*
 * Reacts to Bluetooth LE scan results by picking out the one module whose address equals
 * BootLoaderActivity.moduleMac and whose name contains "Boot". The first match sets scanIdle so
 * later results are ignored, records status 1 or 2 from the exact name, stops scanning and hands
 * the device to the shared bluetoothManager to fetch and connect.
 */
package com.norvabex.stucchi.homepage.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

class BootLoaderScanCallback implements BluetoothAdapter.LeScanCallback {
  final BootLoaderActivity activity;

  BootLoaderScanCallback(BootLoaderActivity bootloaderactivity) {
    super();
    activity = bootloaderactivity;
  }

  @Override
  public void onLeScan(BluetoothDevice bluetoothdevice, int i, byte abyte0[]) {
    byte[] scanRecord = new byte[100];
    try {
      if (bluetoothdevice.getName() == null || activity.scanIdle || !bluetoothdevice.getName().contains("Boot")
          || !bluetoothdevice.getAddress().equals(BootLoaderActivity.moduleMac)) {
        return;
      }
      // Set before any other work so callbacks arriving meanwhile return at the filter above; it
      // stays set after a match.
      activity.scanIdle = true;
      // A scan record longer than 100 bytes throws here, and the catch clears scanIdle so the next
      // result is tested again.
      for (byte b = 0; b < abyte0.length; ++b) {
        scanRecord[b] = abyte0[b];
      }
      // Byte 17 is read as a length from 1 to 16, and that many bytes from offset 18 are copied.
      if (scanRecord[17] > 0 && scanRecord[17] <= 16) {
        byte b = scanRecord[17];
        byte[] nameArray = new byte[b];
        for (byte i1 = 0; i1 < b; ++i1) {
          nameArray[i1] = scanRecord[i1 + 18];
        }
        new String(nameArray, "UTF-8");
      }
      // Only the two exact names go on; any other name containing "Boot" leaves scanIdle set and
      // connects nothing.
      if (bluetoothdevice.getName() != null && (bluetoothdevice.getName().equals("AAG Boot") || bluetoothdevice.getName().equals("AAG Boot."))) {
        if (bluetoothdevice.getName().equals("AAG Boot")) {
          BootLoaderActivity.status = 1;
        } else if (bluetoothdevice.getName().equals("AAG Boot.")) {
          BootLoaderActivity.status = 2;
        }
        if (bluetoothdevice.getAddress().equals(BootLoaderActivity.moduleMac)) {
          ArrayList<BluetoothDevice> devArray = new ArrayList<BluetoothDevice>();
          devArray.add(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BootLoaderActivity.moduleMac));
          activity.setScanning(false);
          NetworkControlActivity.bluetoothManager.fetchData(devArray);
          NetworkControlActivity.bluetoothManager.connectDevice(BootLoaderActivity.moduleMac, true);
        }
      }
      return;

    } catch (Exception exception) {
      activity.scanIdle = false;
      exception.printStackTrace();
    }
  }
}
