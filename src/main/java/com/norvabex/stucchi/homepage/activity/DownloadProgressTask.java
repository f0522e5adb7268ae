/*
 * Runnable that shows dataOffset as a truncated whole percentage of firmwareSize; for example, an
 * offset of 512 with a size of 2048 shows "Download: 25%".
 */
package com.norvabex.stucchi.homepage.activity;

class DownloadProgressTask implements Runnable {


	final BootLoaderDirectActivity activity;


	DownloadProgressTask(final BootLoaderDirectActivity activity) {
		this.activity = activity;
	}


	@Override public void run() {
		this.activity.progressText.setText("Download: " + (int) ((double) this.activity.dataOffset / this.activity.firmwareSize * 100.0) + "%");
	}


}
