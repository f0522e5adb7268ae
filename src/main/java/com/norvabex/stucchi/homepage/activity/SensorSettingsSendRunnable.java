package com.norvabex.stucchi.homepage.activity;

/**
 * Builds an 18-byte frame of two fixed header bytes followed by settingsValues[0..15], each cut to
 * its low 8 bits, so 300 becomes 44. Send errors are dropped.
 */
class SensorSettingsSendRunnable implements Runnable {
  final SensorSettingsActivity activity;

  SensorSettingsSendRunnable(SensorSettingsActivity sensorsettingsactivity) {
    super();
    activity = sensorsettingsactivity;
  }

  @Override
  public void run() {
    try {
      byte byte0 = 0;
      byte[] abyte0 = new byte[18];
      abyte0[0] = -15;
      abyte0[1] = 32;
      for (;byte0 < 16; byte0++) abyte0[byte0 + 2] = (byte) (activity.settingsValues[byte0] & 255);
      NetworkControlActivity.bluetoothManager.writeBytesAsync(abyte0, activity.networkMac);
      return;
    } catch (Exception exception) {
      return;
    }
  }

}
