/*
 * Acts on the shared BootLoaderActivity.active flag. A value of 2 resets it to 0, sets step to 1,
 * begins the upload and shows a short toast. A value of 1 reschedules the initial step. Any other
 * value does nothing.
 */
package com.norvabex.stucchi.homepage.activity;

import android.widget.Toast;

import com.norvabex.stucchi.aaglight.R;

class BootLoaderConnectedRunnable implements Runnable {

    private final BootLoaderDelayRunnable pollRunnable;

    BootLoaderConnectedRunnable(BootLoaderDelayRunnable pollRunnable) {
        this.pollRunnable = pollRunnable;
    }

    @Override
    public void run() {
        if (BootLoaderActivity.active == 2) {
            BootLoaderActivity.active = 0;
            BootLoaderActivity.step = 1;
            pollRunnable.activity.beginUpload();
            Toast.makeText(pollRunnable.activity, pollRunnable.activity.getString(R.string.light_control_activity_bootloader_control_button), Toast.LENGTH_SHORT).show();
        } else if (BootLoaderActivity.active == 1) {
            pollRunnable.activity.scheduleInitialStep();
        }
    }
}
