/*
 * Stops the activity's LE scan using its scanCallback. It then schedules BootLoaderDelayedRunnable
 * one second later, which may restart scanning.
 */
package com.norvabex.stucchi.homepage.activity;

import android.os.Handler;

class BootLoaderStopScanRunnable implements Runnable {

	final BootLoaderActivity bootLoader;
	
	BootLoaderStopScanRunnable(BootLoaderActivity activity){
		this.bootLoader = activity;
	}
	
	@Override
	public void run() {
		BootLoaderActivity.bluetoothAdapter.stopLeScan(bootLoader.scanCallback);
		new Handler().postDelayed(new BootLoaderDelayedRunnable(this), 1000);
	}
}
