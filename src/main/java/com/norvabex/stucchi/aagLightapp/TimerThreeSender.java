/*
 * Sends the stored TIMER_3 text for one device as UTF-8 bytes after the header 0xF1 and the
 * command 0x2A, zero-padded to 14 bytes; exceptions are dropped silently.
 */
package com.norvabex.stucchi.aagLightapp;

import java.util.Arrays;

import com.norvabex.stucchi.bluetooth.BleManager;

class TimerThreeSender implements Runnable {

    private final PreferencesStore preferences;
    private final String deviceSuffix;
    private final BleManager bluetooth;

    TimerThreeSender(PreferencesStore preferences, String deviceSuffix, BleManager bluetooth) {
        this.preferences = preferences;
        this.deviceSuffix = deviceSuffix;
        this.bluetooth = bluetooth;
    }

    @Override
    public void run() {
        try {
            String timerSetting = preferences.getString2("TIMER_3_" + deviceSuffix);
            byte[] packet = new byte[14];
            byte[] data = timerSetting.getBytes("UTF-8");
            Arrays.fill(packet, (byte) 0x00);
            packet[0] = -15; // 0XF1
            packet[1] = 42; // = 0X2A
            // Bytes 2 to 13 take the encoded text. Past 12 bytes the copy throws and nothing is
            // written to the device, while shorter text leaves the remaining bytes at zero.
            for (byte i = 0; i < data.length; ++i) {
                packet[i + 2] = data[i];
            }
            bluetooth.writeBytesAsync(packet, deviceSuffix);
        } catch (Exception e) {
            // errors are ignored
        }
    }
}
