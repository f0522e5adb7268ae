/*
 * Disables the control button and dims it to 0.3 alpha so it cannot be pressed twice. After 500 ms
 * it then shows the download status in automatic mode, or otherwise shows the download
 * instructions.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.View;

class ControlButtonClickListener implements View.OnClickListener {
    final BootLoaderActivity activity;

    ControlButtonClickListener(BootLoaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.controlButton.setEnabled(false);
        activity.controlButton.setAlpha(0.3f);
        if (activity.automaticStart) {
            new android.os.Handler().postDelayed(new ShowDownloadStatusRunnable(this), 500);
        } else {
            try {
                // A three-byte command goes to BootLoaderActivity.moduleMac first; if the write
                // throws, the instructions are still scheduled.
                byte[] command = {(byte) 0xf1, 11, 0};
                NetworkControlActivity.bluetoothManager.writeBytesAsync(command, BootLoaderActivity.moduleMac);
            } catch (Exception ignored) {
            }

            new android.os.Handler().postDelayed(new ShowDownloadInstructionsRunnable(this), 500);
        }
    }
}
