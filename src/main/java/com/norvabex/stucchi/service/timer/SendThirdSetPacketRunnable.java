/*
 * Sends timer4Settings to activity.macAddress as a 10-byte packet with header bytes -15 and 18;
 * exceptions are logged and swallowed.
 */
package com.norvabex.stucchi.service.timer;

import android.util.Log;

import com.norvabex.stucchi.homepage.activity.NetworkControlActivity;

class SendThirdSetPacketRunnable implements Runnable {
    final SelectTimerActivity activity;

    SendThirdSetPacketRunnable(SelectTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            byte[] data = new byte[10];
            data[0] = -15;
            data[1] = 18;
            int i = 0;
            while (i < 8) {
                // Eight settings fill bytes 2 to 9 exactly. A timer4Settings shorter than eight
                // raises an exception that the catch logs, so nothing is sent.
                data[i + 2] = (byte) activity.timer4Settings[i];
                i = (byte) (i + 1);
            }
            NetworkControlActivity.bluetoothManager.writeBytesAsync(data, activity.macAddress);
        } catch (Exception e) {
            Log.e("SendThirdSetPacket", "Failed to send timer settings packet", e);
        }
    }
}
