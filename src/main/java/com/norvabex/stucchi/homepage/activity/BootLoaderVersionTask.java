/*
 * Runnable that writes the connected-version line into the activity's statusText: the localized
 * prefix, one space, then the version string given at construction.
 */
package com.norvabex.stucchi.homepage.activity;

import com.norvabex.stucchi.aaglight.R;

class BootLoaderVersionTask implements Runnable {

	private final String version;
	final BootLoaderDirectActivity activity;


	BootLoaderVersionTask(final BootLoaderDirectActivity activity, final String version) {
		this.activity = activity;
		this.version = version;
	}


	@Override public void run() {
		this.activity.statusText.setText(this.activity.getString(R.string.popup_bootloader_connected_version) + " " + this.version);
	}


}
