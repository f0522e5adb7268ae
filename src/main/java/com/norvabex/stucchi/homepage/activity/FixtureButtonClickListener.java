/*
 * Click handler that cancels every pending callback on the shared delayHandler and turns scanning
 * off on the shared Bluetooth manager when one exists. It then dims the add-network button to 30%
 * opacity and, 300 ms later, opens the fixture network selection through OpenFixtureNetworkTask.
 */
package com.norvabex.stucchi.homepage.activity;

import android.os.Handler;
import android.view.View;

class FixtureButtonClickListener implements View.OnClickListener {
    final HomePageActivity activity;

    FixtureButtonClickListener(final HomePageActivity homePageActivityEx) {
        this.activity = homePageActivityEx;
    }

    @Override public void onClick(final View v) {
        if (HomePageActivity.delayHandler != null) {
            HomePageActivity.delayHandler.removeCallbacksAndMessages(null);
        }

        if (HomePageActivity.bluetoothManager != null) {
            HomePageActivity.bluetoothManager.setScanEnabled(Boolean.valueOf(false));
            HomePageActivity.bluetoothManager.startScan(false);
        }

        this.activity.networkAddButton.setAlpha(0.3F);
        new Handler().postDelayed(new OpenFixtureNetworkTask(this), 300L);
    }
}
