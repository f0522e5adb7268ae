/*
 * Ends a direct download. It asks the shared bluetooth manager to connect to
 * BootLoaderDirectActivity.moduleMac with the flag set to true, shows the end-of-download toast
 * and then opens a confirm dialog with the direct-download completion message.
 */
package com.norvabex.stucchi.homepage.activity;

import android.widget.Toast;

import com.norvabex.stucchi.aaglight.R;

class DownloadCompleteRunnable2 implements Runnable {
    final BootLoaderDirectActivity activity;

    DownloadCompleteRunnable2(BootLoaderDirectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        NetworkControlActivity.bluetoothManager.connectDevice(BootLoaderDirectActivity.moduleMac, true);
        Toast.makeText(activity, R.string.popup_bootloader_end_download, 1).show();
        activity.showConfirmDialog(activity.getResources().getString(R.string.popup_bootloader_end_direct_download));
    }
}
