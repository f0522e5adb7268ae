/*
 * Sets the status line to the connected-version label plus the given version, and the firmware
 * line to the size label plus firmwareSize; for example, 4096 gives "<label> 4096 Byte". It sets
 * view text, so it must run on the UI thread.
 */
package com.norvabex.stucchi.homepage.activity;

import com.norvabex.stucchi.aaglight.R;

class ConnectedInfoRunnable implements Runnable {

    private final BootLoaderActivity activity;
    private final String version;

    ConnectedInfoRunnable(BootLoaderActivity activity, String version) {
        this.activity = activity;
        this.version = version;
    }

    @Override
    public void run() {
        activity.statusText.setText(activity.getString(R.string.popup_bootloader_connected_version) + " " + version);
        activity.firmwareInfoText.setText(activity.getString(R.string.popup_bootloader_firmware_byte_len) + " " + activity.firmwareSize + " Byte");
    }
}
