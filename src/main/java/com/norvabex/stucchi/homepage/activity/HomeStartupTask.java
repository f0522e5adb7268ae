/*
 * Runnable that sets up Bluetooth on the home page activity first and builds its views afterwards,
 * in that order.
 */
package com.norvabex.stucchi.homepage.activity;

class HomeStartupTask implements Runnable {

    final HomePageActivity activity;

    HomeStartupTask(final HomePageActivity homePageActivityEx) {
        this.activity = homePageActivityEx;
    }

    @Override public void run() {
        this.activity.initBluetooth();
        this.activity.initViews();
    }
}
