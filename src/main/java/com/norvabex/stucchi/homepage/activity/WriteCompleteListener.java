/*
 * Runnable that compares the bluetooth manager's last address with BootLoaderActivity.moduleMac.
 */
package com.norvabex.stucchi.homepage.activity;

class WriteCompleteListener implements Runnable {
    @Override
    public void run() {
        if (NetworkControlActivity.bluetoothManager.getLastAddress().equals(BootLoaderActivity.moduleMac)) {
        }
    }
}
