/*
 * Runnable that sets the activity's progress text to 100% and shows the end-of-download message as
 * a toast; the duration argument 1 equals Toast.LENGTH_LONG.
 */
package com.norvabex.stucchi.homepage.activity;

import android.widget.Toast;

import com.norvabex.stucchi.aaglight.R;

class DownloadCompleteTask implements Runnable {


	final BootLoaderDirectActivity activity;

	DownloadCompleteTask(final BootLoaderDirectActivity bootLoaderDirectActivity) {
		super();
		this.activity = bootLoaderDirectActivity;
	}


	@Override public void run() {
		this.activity.progressText.setText("Download: 100%");
		Toast.makeText(this.activity, R.string.popup_bootloader_end_download, 1).show();
	}


}
