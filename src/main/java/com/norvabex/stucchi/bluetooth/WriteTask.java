/*
 * Thread body for writeBytesAsync; the array reference is kept, so changes made before the thread
 * runs reach the write.
 */
package com.norvabex.stucchi.bluetooth;

class WriteTask
  implements Runnable
{
  final BleManager manager;
  private final byte[] data;
  private final String address;
  
  WriteTask(BleManager paramBleManager, byte[] paramArrayOfByte, String paramString)
  {
    this.manager = paramBleManager;
    this.data = paramArrayOfByte;
    this.address = paramString;
  }
  
  public void run()
  {
    this.manager.service.writeToDevice(this.data, this.address);
  }
}
