/*
 * Sends one device a 10-byte packet, starting with 0xF1 and the command 0x14, that carries the
 * first four timer values as single bytes; exceptions are dropped silently.
 */
package com.norvabex.stucchi.aagLightapp;

import com.norvabex.stucchi.bluetooth.BleManager;

class TimerBroadcastSender implements Runnable {

    private final int[] timerValues;
    private final BleManager bluetooth;
    private final String deviceSuffix;

    TimerBroadcastSender(int[] timerValues, BleManager bluetooth, String deviceSuffix) {
        this.timerValues = timerValues;
        this.bluetooth = bluetooth;
        this.deviceSuffix = deviceSuffix;
    }

    @Override
    public void run() {
        try {
            byte[] packet = new byte[10];
            packet[0] = -15; // 0XF1
            packet[1] = 20; // = 0X14
            // timerValues needs at least four entries. Each value is cut to its low 8 bits, and
            // bytes 6 to 9 stay 0.
            for (byte i = 0; i < 4; ++i) {
                packet[i + 2] = (byte) timerValues[i];
            }
            bluetooth.writeBytesAsync(packet, deviceSuffix);
        } catch (Exception e) {
            // errors are ignored
        }
    }
}
