/*
 * Shows the command-timeout message through the activity's showConfirm popup, looking the text up
 * in resources each time it runs.
 */
package com.norvabex.stucchi.homepage.activity;

import com.norvabex.stucchi.aaglight.R;

class CommandTimeoutRunnable implements Runnable {

    private final BootLoaderActivity activity;

    CommandTimeoutRunnable(BootLoaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showConfirm(activity.getResources().getString(R.string.popup_bootloader_timeout_cmd));
    }
}
