/*
 * When the download ends, writes BootLoaderActivity.moduleMac through the bluetoothManager held by
 * NetworkControlActivity, then reports the end of the download twice: as a long toast and through
 * the activity's showNotice popup.
 */
package com.norvabex.stucchi.homepage.activity;

import android.widget.Toast;

import com.norvabex.stucchi.aaglight.R;

class DownloadFinishedRunnable implements Runnable {

    private final BootLoaderActivity activity;

    DownloadFinishedRunnable(BootLoaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        NetworkControlActivity.bluetoothManager.writeString(BootLoaderActivity.moduleMac);
        Toast.makeText(activity, R.string.popup_bootloader_end_download, Toast.LENGTH_LONG).show();
        activity.showNotice(activity.getResources().getString(R.string.popup_bootloader_end_download));
    }
}
