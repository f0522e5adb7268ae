/*
 * Logs an unknown connect-status broadcast under this class's simple name each time it runs.
 */
package com.norvabex.stucchi.homepage.activity;

import com.norvabex.stucchi.aagLightapp.AppUtils;

class ConnectionStateListener implements Runnable {
    @Override
    public void run() {
        AppUtils.logMessage(getClass().getSimpleName(), "BROADCAST_CONNECT_STATUS_UNKNOW");
    }
}
