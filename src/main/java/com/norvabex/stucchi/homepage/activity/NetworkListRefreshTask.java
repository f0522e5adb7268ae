/*
 * Runnable that pauses Bluetooth scanning, calls markAssociatedNetworks on the list activity, and
 * then restarts scanning.
 */
package com.norvabex.stucchi.homepage.activity;

class NetworkListRefreshTask implements Runnable
{
	final NetworkListActivity activity;

	NetworkListRefreshTask(NetworkListActivity outstack) 
	{
		this.activity = outstack;
	}

	@Override
	public void run()
	{
		
		activity.bluetoothLink.setScanEnabled(false);
		
		activity.markAssociatedNetworks();
		
		// Scanning is turned on here whether or not it was on before this task ran.
		activity.bluetoothLink.setScanEnabled(true);
		
	}

}
