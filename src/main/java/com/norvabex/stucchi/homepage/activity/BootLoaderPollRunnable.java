/*
 * Posts a BootLoaderCountdownRunnable 7 ms later on a Handler bound to the running thread's
 * Looper, and passes itself so the countdown can reach the activity.
 */
package com.norvabex.stucchi.homepage.activity;

import android.os.Handler;

class BootLoaderPollRunnable implements Runnable {

	final BootLoaderActivity activity;
	
	BootLoaderPollRunnable(BootLoaderActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		new Handler().postDelayed(new BootLoaderCountdownRunnable(this), 7);
	}
}
