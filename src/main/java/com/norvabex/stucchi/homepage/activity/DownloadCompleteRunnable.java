/*
 * Marks the download as finished by writing a fixed "Download: 100%" rather than computing it,
 * then shows the end-of-download message as a long toast.
 */
package com.norvabex.stucchi.homepage.activity;

import android.widget.Toast;

import com.norvabex.stucchi.aaglight.R;

class DownloadCompleteRunnable implements Runnable {

    private final BootLoaderActivity activity;

    DownloadCompleteRunnable(BootLoaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressText.setText("Download: 100%");
        Toast.makeText(activity, R.string.popup_bootloader_end_download, Toast.LENGTH_LONG).show();
    }
}
