/*
 * Runnable that calls bluetoothManager.getLastAddress() without keeping the value, then logs
 * "Module Change Event" under this class's simple name.
 */
package com.norvabex.stucchi.homepage.activity;

import com.norvabex.stucchi.aagLightapp.AppUtils;

class ModuleChangeLogger implements Runnable
{

	@Override
	public void run()
	{

		NetworkControlActivity.bluetoothManager.getLastAddress();

		AppUtils.logMessage(this.getClass().getSimpleName(),
				"Module Change Event");

	}
}
