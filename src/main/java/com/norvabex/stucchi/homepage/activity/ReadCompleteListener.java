/*
 * Logs a module change event under this class's simple name each time it runs.
 */
package com.norvabex.stucchi.homepage.activity;

import com.norvabex.stucchi.aagLightapp.AppUtils;

class ReadCompleteListener implements Runnable {
    @Override
    public void run() {
        NetworkControlActivity.bluetoothManager.getLastAddress();
        AppUtils.logMessage(getClass().getSimpleName(), "Module Change Event");

    }
}
