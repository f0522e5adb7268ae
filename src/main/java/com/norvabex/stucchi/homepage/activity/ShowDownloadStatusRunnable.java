/*
 * Marks the network activity as active and registers the bootloader callbacks. It then shows the
 * read progress bar and starts bluetooth setup on the activity.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.View;

class ShowDownloadStatusRunnable implements Runnable {
    final ControlButtonClickListener parent;

    ShowDownloadStatusRunnable(ControlButtonClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        NetworkControlActivity.setActive(true);
        BootLoaderActivity.registerCallbacks();
        parent.activity.readProgressBar.setVisibility(View.VISIBLE);
        parent.activity.initBluetooth();
    }
}
