/*
 * Handles each BLE advertisement seen during the scan cycle, and every result sets the scanSeen
 * flag that ScanStepTask checks. With scanning enabled and no result in hand, a named device whose
 * name contains "AAG" has its record copied into scanData. The record is decoded into a DeviceInfo
 * and appended to the manager's lists, then onDeviceFound runs.
 */
package com.norvabex.stucchi.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class LeScanListener
  implements BluetoothAdapter.LeScanCallback
{
  final BleManager manager;
  
  LeScanListener(BleManager paramBleManager)
  {
    this.manager = paramBleManager;
  }
  
  public void onLeScan(BluetoothDevice paramBluetoothDevice, int paramInt, byte[] paramArrayOfByte)
  {
    try
    {
      // Type code for DeviceInfo: 1 for the exact name "AAG", 2 for "AAG.", 0 for other matching
      // names.
      int i = 1;
      this.manager.scanSeen = true;
      if (!this.manager.scanEnabled) return;
      
      if (paramBluetoothDevice.getName() == null) {
        this.manager.scanActive = false;
        return;
      }
      
      // scanActive blocks further results once one is handled; ScanStepTask, a nameless result, a
      // "Boot" result or an exception clears it.
      if (!this.manager.scanActive) {
        // A record longer than the 70-byte buffer throws here and lands in the catch.
        System.arraycopy(paramArrayOfByte, 0, this.manager.scanData, 0, paramArrayOfByte.length);
        if ((paramBluetoothDevice.getName().contains("AAG")) || (paramBluetoothDevice.getName().contains("AAG Boot"))) {
          this.manager.scanActive = true;
          if (!paramBluetoothDevice.getName().equals("AAG")) {
            i = paramBluetoothDevice.getName().equals("AAG.") ? 2 : 0;
          }
          for (byte k = 0; k < paramArrayOfByte.length; k++) {
            this.manager.scanData[k] = paramArrayOfByte[k];
          }
          
          byte j = this.manager.scanData[12];
          String name;
          // byte 17 holds the length of the name that follows from byte 18
          if ((this.manager.scanData[17] > 0) && (this.manager.scanData[17] <= 16)) {
            // Only lengths 1 to 16 are read, which keeps the bytes within offsets 18 to 33; other
            // lengths fall back to "AAG Boot" or "*".
            byte nameLength = this.manager.scanData[17];
            byte[] arrayOfByte = new byte[nameLength];
            
            for (byte k = 0; k < nameLength; k++) {
              arrayOfByte[k] = this.manager.scanData[(k + 18)];
            }
            name = new String(arrayOfByte, "UTF-8");
          }
          else if (paramBluetoothDevice.getName().contains("AAG Boot")) {
            name = "AAG Boot";
          } else {
            name = "*";
          }
          

          // A true result means the address was new, and since the name contains "AAG" it was also
          // appended to devices, so both lists grow together here.
          if (this.manager.addDevice(paramBluetoothDevice, paramInt)) {
            // Whole part from byte 15 plus tenths from byte 16: 3 and 5 give "3.5".
            String str = String.valueOf(this.manager.scanData[15] + this.manager.scanData[16] / 10.0D);
            this.manager.deviceList.add(new DeviceInfo(this.manager, name, paramBluetoothDevice.getAddress().toString(), str, (byte)i, j));
            manager.deviceCount += 1;
            if (BleManager.onDeviceFound != null) {
              BleManager.onDeviceFound.run();
              return;
            }
          }
          return;
        }
        
        if (this.manager.scanData[13] == 1) {
          byte flag = this.manager.scanData[14];
        }
        this.manager.scanActive = false;
      } else if (paramBluetoothDevice.getName().contains("Boot")) {
        this.manager.scanActive = false;
      }
    }
    catch (Exception localException)
    {
      this.manager.scanActive = false;
      localException.printStackTrace();
    }
  }
}
