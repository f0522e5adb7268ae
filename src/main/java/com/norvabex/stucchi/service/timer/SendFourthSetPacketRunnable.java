/*
 * Builds a 10-byte packet from the first four daysOfWeek entries and sends it asynchronously to
 * activity.macAddress, logging any exception.
 */
package com.norvabex.stucchi.service.timer;

import android.util.Log;

import com.norvabex.stucchi.homepage.activity.NetworkControlActivity;

class SendFourthSetPacketRunnable implements Runnable {
    final SelectTimerActivity activity;

    SendFourthSetPacketRunnable(SelectTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            byte[] data = new byte[10];
            data[0] = -15;
            data[1] = 20;
            int i = 0;
            // Only bytes 2 to 5 are filled; bytes 6 to 9 keep the 0 from array creation. A
            // daysOfWeek shorter than four throws an index exception, which is caught and logged
            // below.
            while (i < 4) {
                data[i + 2] = (byte) activity.daysOfWeek[i];
                i = (byte) (i + 1);
            }
            NetworkControlActivity.bluetoothManager.writeBytesAsync(data, activity.macAddress);
        } catch (Exception e) {
            Log.e("SendFourthSetPacket", "Failed to send weekday packet", e);
        }
    }
}
