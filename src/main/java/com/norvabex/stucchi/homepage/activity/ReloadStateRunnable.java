/*
 * When run, calls the activity's releaseBluetooth and does nothing else; it holds only that
 * activity.
 */
package com.norvabex.stucchi.homepage.activity;

class ReloadStateRunnable implements Runnable
{
    final NetworkControlActivity activity;

    ReloadStateRunnable(NetworkControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.releaseBluetooth();
    }
}
