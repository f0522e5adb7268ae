/*
 * Sends the stored TIMER_2 text for one device as UTF-8 bytes after the header 0xF1 and the
 * command 0x28, zero-padded to 14 bytes; exceptions are dropped silently.
 */
package com.norvabex.stucchi.aagLightapp;

import java.util.Arrays;

import com.norvabex.stucchi.bluetooth.BleManager;

class TimerTwoSender implements Runnable {

    private final PreferencesStore preferences;
    private final String deviceSuffix;
    private final BleManager bluetooth;

    TimerTwoSender(PreferencesStore preferences, String deviceSuffix, BleManager bluetooth) {
        this.preferences = preferences;
        this.deviceSuffix = deviceSuffix;
        this.bluetooth = bluetooth;
    }

    @Override
    public void run() {
        try {
            String timerSetting = preferences.getString2("TIMER_2_" + deviceSuffix);
            byte[] packet = new byte[14];
            byte[] data = timerSetting.getBytes("UTF-8");
            Arrays.fill(packet, (byte) 0x00);
            packet[0] = -15; // 0XF1
            packet[1] = 40; // = 0X28
            // Room for 12 encoded bytes. A multi-byte character uses several of them, longer text
            // throws and skips the send, and an empty string yields the header followed by zeros.
            for (byte i = 0; i < data.length; ++i) {
                packet[i + 2] = data[i];
            }
            bluetooth.writeBytesAsync(packet, deviceSuffix);
        } catch (Exception e) {
            // errors are ignored
        }
    }
}
