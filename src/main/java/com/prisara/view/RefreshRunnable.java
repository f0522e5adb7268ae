/*
 * Runnable that restarts the Dropbox login through the activity when run.
 */
package com.prisara.view;

class RefreshRunnable implements Runnable {
	final ComposerActivity activity;
	RefreshRunnable(ComposerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startDropboxLogin();
	}
}
