package com.norvabex.stucchi.homepage.activity;

import com.norvabex.stucchi.aagLightapp.AppUtils;

class BroadcastStatusLogRunnable implements Runnable {


    @Override
    public void run() {
        // The last address is read first, and the log entry is written under this class's
        // simple name.
        NetworkControlActivity.bluetoothManager.getLastAddress();
        AppUtils.logMessage(this.getClass().getSimpleName(), "BROADCAST_CONNECT_STATUS_UNKNOW");
    }
}
