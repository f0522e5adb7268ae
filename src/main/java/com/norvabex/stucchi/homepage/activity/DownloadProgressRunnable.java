/*
 * Shows firmwareOffset as a truncated percentage of firmwareSize; dividing in double avoids
 * integer division, so 1024 of 4096 gives 25% and 4095 of 4096 gives 99%.
 */
package com.norvabex.stucchi.homepage.activity;

class DownloadProgressRunnable implements Runnable {

    private final BootLoaderActivity activity;

    DownloadProgressRunnable(BootLoaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int percentage = (int) ((double) activity.firmwareOffset / activity.firmwareSize * 100);
        activity.progressText.setText("Download: " + percentage + "%");
    }
}
