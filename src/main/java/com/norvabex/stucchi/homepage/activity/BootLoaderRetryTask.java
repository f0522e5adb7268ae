/*
 * Runnable that calls processStep on the activity only while the shared static step of
 * BootLoaderDirectActivity is nonzero; with step 0 it does nothing.
 */
package com.norvabex.stucchi.homepage.activity;

class BootLoaderRetryTask implements Runnable {


	final BootLoaderDirectActivity activity;


	BootLoaderRetryTask(final BootLoaderDirectActivity activity) {
		this.activity = activity;
	}


	@Override public void run() {
		if (BootLoaderDirectActivity.step != 0) {
			this.activity.processStep();
		}
	}


}
