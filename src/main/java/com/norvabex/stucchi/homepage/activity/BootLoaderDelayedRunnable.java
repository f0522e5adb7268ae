/*
 * One second after BootLoaderStopScanRunnable stops the LE scan, this turns scanning back on
 * unless the activity's scanStopped flag is set.
 */
package com.norvabex.stucchi.homepage.activity;

class BootLoaderDelayedRunnable implements Runnable {

	
	final BootLoaderStopScanRunnable owner;
	
	BootLoaderDelayedRunnable(BootLoaderStopScanRunnable owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if( owner.bootLoader.scanStopped == false ){
			owner.bootLoader.setScanning(true);
		}
	}
}
