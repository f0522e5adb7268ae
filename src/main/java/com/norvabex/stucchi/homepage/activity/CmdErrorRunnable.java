/*
 * Shows the activity's error dialog with the bootloader command-error message taken from the
 * string resources.
 */
package com.norvabex.stucchi.homepage.activity;

import com.norvabex.stucchi.aaglight.R;

class CmdErrorRunnable implements Runnable {
    final BootLoaderDirectActivity activity;

    CmdErrorRunnable(BootLoaderDirectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showErrorDialog(activity.getResources().getString(R.string.popup_bootloader_error_cmd));
    }
}
