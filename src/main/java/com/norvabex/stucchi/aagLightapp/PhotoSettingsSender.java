/*
 * Builds one 17-byte settings packet for a single device from stored integer preferences and hands
 * it to the BLE manager's asynchronous write. Any exception, whether from reading preferences or
 * from writing, is dropped, so in that case nothing is sent and nothing is reported.
 */
package com.norvabex.stucchi.aagLightapp;

import com.norvabex.stucchi.bluetooth.BleManager;

class PhotoSettingsSender implements Runnable {

    private final PreferencesStore preferences;
    /**
     * Appended to every preference key and also passed to writeBytesAsync as the target, so the
     * settings and their destination use the same suffix.
     */
    private final String deviceSuffix;
    private final BleManager bluetooth;

    PhotoSettingsSender(PreferencesStore preferences, String deviceSuffix, BleManager bluetooth) {
        this.preferences = preferences;
        this.deviceSuffix = deviceSuffix;
        this.bluetooth = bluetooth;
    }

    @Override
    public void run() {
        try {
            // Byte 0 is 0xF1 and byte 1 is the command 0x20. Bytes 2 to 16 each carry one
            // preference: a missing key reads as 0, and the cast keeps only the low 8 bits, so a
            // stored 300 is sent as 44 and 200 becomes the signed byte -56.
            byte[] packet = new byte[17];
            packet[0] = -15; // 0XF1
            packet[1] = 32; // = 0X20
            packet[2] = (byte) preferences.getInt2("MIN_PHOTO_TIME_VALUE_" + deviceSuffix);
            packet[3] = (byte) preferences.getInt2("MAX_PHOTO_TIME_VALUE_" + deviceSuffix);
            packet[4] = (byte) preferences.getInt2("MASK_SENSOR_ENABLE_" + deviceSuffix);
            packet[5] = (byte) preferences.getInt2("MASK_BROADCAST_ENABLE_" + deviceSuffix);
            packet[6] = (byte) preferences.getInt2("PIR_TIME_START_ON_VALUE_" + deviceSuffix);
            packet[7] = (byte) preferences.getInt2("PIR_TIME_STOP_ON_VALUE_" + deviceSuffix);
            packet[8] = (byte) preferences.getInt2("DIM_VALUE_TIME_TO_OFF_" + deviceSuffix);
            packet[9] = (byte) preferences.getInt2("FIELD_NOT_USED_01_" + deviceSuffix);
            packet[10] = (byte) preferences.getInt2("MASK_LAMP_ENABLE_FLAG_1_" + deviceSuffix);
            packet[11] = (byte) preferences.getInt2("MASK_LAMP_ENABLE_FLAG_2_" + deviceSuffix);
            packet[12] = (byte) preferences.getInt2("MASK_LAMP_ENABLE_FLAG_3_" + deviceSuffix);
            packet[13] = (byte) preferences.getInt2("MASK_LAMP_ENABLE_FLAG_4_" + deviceSuffix);
            packet[14] = (byte) preferences.getInt2("MASK_LAMP_ENABLE_FLAG_5_" + deviceSuffix);
            packet[15] = (byte) preferences.getInt2("MASK_LAMP_ENABLE_FLAG_6_" + deviceSuffix);
            packet[16] = (byte) preferences.getInt2("MASK_LAMP_ENABLE_FLAG_7_" + deviceSuffix);
            bluetooth.writeBytesAsync(packet, deviceSuffix);
        } catch (Exception e) {
            // errors are ignored
        }
    }
}
