/*
 * Runnable that calls bluetoothManager.getLastAddress() and discards the result.
 */
package com.norvabex.stucchi.homepage.activity;

class ModuleRefreshTask2 implements Runnable
{

	@Override
	public void run()
	{

		NetworkControlActivity.bluetoothManager.getLastAddress();

	}
}
