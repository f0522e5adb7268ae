/*
 * Holds one device record tied to a BleManager: three strings and two bytes, all set once in the
 * constructor and never changed. Only name, address and rssi have getters.
 */
package com.norvabex.stucchi.bluetooth;

class DeviceInfo
{
  /**
   * Package-visible, so other classes in this package can read the manager directly.
   */
  final BleManager manager;
  private final String name;
  private final String address;
  /**
   * Kept as text, so callers must parse it before comparing values numerically.
   */
  private final String rssi;
  private final byte type;
  private final byte extra;
  
  /**
   * Stores every argument as given; no value is checked or converted.
   */
  DeviceInfo(BleManager paramBleManager, String paramString1, String paramString2, String paramString3, byte paramByte1, byte paramByte2)
  {
    this.manager = paramBleManager;
    this.name = paramString1;
    this.address = paramString2;
    this.rssi = paramString3;
    this.type = paramByte1;
    this.extra = paramByte2;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public String getAddress()
  {
    return this.address;
  }
  
  public String getRssi()
  {
    return this.rssi;
  }
}
