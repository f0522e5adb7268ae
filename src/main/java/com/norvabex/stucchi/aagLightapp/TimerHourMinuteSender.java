/*
 * Sends one device a 10-byte packet, starting with 0xF1 and the command 0x12, that carries eight
 * timer values after three of them are refreshed from stored preferences; exceptions are dropped
 * silently.
 */
package com.norvabex.stucchi.aagLightapp;

import com.norvabex.stucchi.bluetooth.BleManager;

class TimerHourMinuteSender implements Runnable {

    private final int[] timerValues;
    private final PreferencesStore preferences;
    private final String deviceSuffix;
    private final BleManager bluetooth;

    TimerHourMinuteSender(int[] timerValues, PreferencesStore preferences, String deviceSuffix, BleManager bluetooth) {
        this.timerValues = timerValues;
        this.preferences = preferences;
        this.deviceSuffix = deviceSuffix;
        this.bluetooth = bluetooth;
    }

    @Override
    public void run() {
        try {
            byte[] packet = new byte[10];
            // Writes into the caller's array, so after the call slots 0, 1 and 4 keep the
            // TIMER_4_H_, TIMER_4_M_ and TIMER_4_BC_VALUE_ values. The other slots are sent as the
            // caller left them.
            timerValues[0] = preferences.getInt2("TIMER_4_H_" + deviceSuffix);
            timerValues[1] = preferences.getInt2("TIMER_4_M_" + deviceSuffix);
            timerValues[4] = preferences.getInt2("TIMER_4_BC_VALUE_" + deviceSuffix);
            packet[0] = -15; // 0XF1
            packet[1] = 18; // = 0X12
            // The array needs at least eight entries; otherwise the exception is swallowed after
            // the array has already changed, and nothing is sent.
            for (byte i = 0; i < 8; ++i) {
                packet[i + 2] = (byte) timerValues[i];
            }
            bluetooth.writeBytesAsync(packet, deviceSuffix);
        } catch (Exception e) {
            // errors are ignored
        }
    }
}
