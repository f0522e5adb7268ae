/*
 * Marks the network activity as active and registers the bootloader callbacks. It then shows a
 * notice with the download procedure.
 */
package com.norvabex.stucchi.homepage.activity;

import com.norvabex.stucchi.aaglight.R;

class ShowDownloadInstructionsRunnable implements Runnable {
    final ControlButtonClickListener parent;

    ShowDownloadInstructionsRunnable(ControlButtonClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        String message2;
        NetworkControlActivity.setActive(true);
        BootLoaderActivity.registerCallbacks();
        // The message is built from four string resources: the first three rows are joined by
        // single newlines, and a blank line comes before the fourth.
        message2 = parent.activity.getString(R.string.popup_bootloader_procedure_download_one_row) + "\n" + parent.activity.getString(R.string.popup_bootloader_procedure_download_two_row) + "\n" + parent.activity.getString(R.string.popup_bootloader_procedure_download_three_row) + "\n\n" + parent.activity.getString(R.string.popup_bootloader_procedure_download_four_row);
        parent.activity.showNotice(message2);
    }
}
