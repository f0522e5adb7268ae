/*
 * Posts a BootLoaderConnectedRunnable 100 ms later on a Handler bound to the Looper of the thread
 * that runs this.
 */
package com.norvabex.stucchi.homepage.activity;

import android.os.Handler;

class BootLoaderDelayRunnable implements Runnable {

	final BootLoaderActivity activity;
	
	BootLoaderDelayRunnable(BootLoaderActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		new Handler().postDelayed(new BootLoaderConnectedRunnable(this), 100);
	}
}
