/*
 * Sends a three-byte poll command to the module at the given position. One second later it posts
 * BootLoaderLauncher, which reads the reply and picks a boot loader screen.
 */
package com.norvabex.stucchi.homepage.activity;

import android.os.Handler;

class SendPollCommandRunnable implements Runnable {

    private final int position;
    final NetworkControlActivity activity;

    SendPollCommandRunnable(NetworkControlActivity activity, int pos) {
        this.activity = activity;
        this.position = pos;
    }

    @Override
    public void run() {
        byte[] command = new byte[3];
        command[0] = (byte)239;
        command[1] = (byte)2;
        command[2] = (byte)0;
        // The receive buffer is cleared before writing, so the reply that BootLoaderLauncher reads
        // holds only this command's answer.
        NetworkControlActivity.bluetoothManager.clearReceivedData();
        NetworkControlActivity.bluetoothManager.writeBytesAsync(command, ((NetworkItem)NetworkControlActivity.modules.get(position)).getNetworkId());
        String moduleMac = ((NetworkItem)NetworkControlActivity.modules.get(position)).getNetworkId();
        Handler handler = new Handler();
        handler.postDelayed(new BootLoaderLauncher(this, moduleMac), 1000);
    }
}
