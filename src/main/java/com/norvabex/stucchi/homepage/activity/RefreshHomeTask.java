/*
 * Runnable that only forwards to refreshAfterDelay on the home page activity it holds.
 */
package com.norvabex.stucchi.homepage.activity;

class RefreshHomeTask implements Runnable {
	final HomePageActivity activity;

	RefreshHomeTask(final HomePageActivity activity) {
		this.activity = activity;
	}

	@Override public void run() {
		this.activity.refreshAfterDelay();
	}
}
