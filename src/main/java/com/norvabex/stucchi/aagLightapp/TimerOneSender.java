/*
 * Sends the stored TIMER_1 text for one device as UTF-8 bytes after the header 0xF1 and the
 * command 0x26, zero-padded to 14 bytes; exceptions are dropped silently.
 */
package com.norvabex.stucchi.aagLightapp;

import java.util.Arrays;

import com.norvabex.stucchi.bluetooth.BleManager;

class TimerOneSender implements Runnable {

    private final PreferencesStore preferences;
    private final String deviceSuffix;
    private final BleManager bluetooth;

    TimerOneSender(PreferencesStore preferences, String deviceSuffix, BleManager bluetooth) {
        this.preferences = preferences;
        this.deviceSuffix = deviceSuffix;
        this.bluetooth = bluetooth;
    }

    @Override
    public void run() {
        try {
            String timerSetting = preferences.getString2("TIMER_1_" + deviceSuffix);
            byte[] packet = new byte[14];
            byte[] data = timerSetting.getBytes("UTF-8");
            Arrays.fill(packet, (byte) 0x00);
            packet[0] = -15; // 0XF1
            packet[1] = 38; // = 0X26
            // Only 12 data bytes fit. A longer UTF-8 encoding overruns the packet, the swallowed
            // exception means nothing is sent, and an empty setting sends the header plus twelve
            // zeros.
            for (byte i = 0; i < data.length; ++i) {
                packet[i + 2] = data[i];
            }
            bluetooth.writeBytesAsync(packet, deviceSuffix);
        } catch (Exception e) {
            // errors are ignored
        }
    }
}
