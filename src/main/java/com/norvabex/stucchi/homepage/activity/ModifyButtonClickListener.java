/*
 * Click handler that clears all pending delayHandler callbacks and disables scanning on the shared
 * Bluetooth manager if it exists. It then dims the edit-network button to 30% and, 300 ms later,
 * opens the network modification list via OpenModifyNetworkTask.
 */
package com.norvabex.stucchi.homepage.activity;

import android.os.Handler;
import android.view.View;

class ModifyButtonClickListener implements View.OnClickListener {
	final HomePageActivity activity;

	ModifyButtonClickListener(final HomePageActivity activity) {
		this.activity = activity;
	}

	@Override public void onClick(final View v) {
		if (HomePageActivity.delayHandler != null) {
			HomePageActivity.delayHandler.removeCallbacksAndMessages(null);
		}

		if (HomePageActivity.bluetoothManager != null) {
			HomePageActivity.bluetoothManager.setScanEnabled(Boolean.valueOf(false));
			HomePageActivity.bluetoothManager.startScan(false);
		}

		this.activity.networkEditButton.setAlpha(0.3F);
		new Handler().postDelayed(new OpenModifyNetworkTask(this), 300L);
	}
}
