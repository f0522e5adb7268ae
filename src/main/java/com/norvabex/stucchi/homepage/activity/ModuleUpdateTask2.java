/*
 * Runnable that reads the last reported address and the device count from the Bluetooth manager.
 * It then posts a ModuleIconUpdater to the UI thread, because that updater changes views.
 */
package com.norvabex.stucchi.homepage.activity;

import android.app.Activity;

class ModuleUpdateTask2 implements Runnable
{

	@Override
	public void run()
	{
		
		// Both values are read once here, so the UI-thread work uses a consistent snapshot even if
		// the manager changes afterwards.
		final String reportModule = NetworkControlActivity.bluetoothManager.getLastAddress();
		final int moduleCount = NetworkControlActivity.bluetoothManager.getDeviceCount();

		((Activity) NetworkControlActivity.activityContext).runOnUiThread(new ModuleIconUpdater(this, moduleCount, reportModule));

	}

}
