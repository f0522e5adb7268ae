package com.norvabex.stucchi.homepage.activity;

class ShutdownRunnable implements Runnable
{
    final NetworkControlActivity activity;

    ShutdownRunnable(NetworkControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The manager is disconnected before the reference is dropped. The lists are cleared before
        // being set to null. finish comes last, after the static state is gone.
        NetworkControlActivity.bluetoothManager.disconnectAsync();
        // A null manager is what makes the delayed connect and check runnables stop.
        NetworkControlActivity.bluetoothManager = null;
        NetworkControlActivity.devices.clear();
        NetworkControlActivity.connectedDevices.clear();
        NetworkControlActivity.devices = null;
        NetworkControlActivity.connectedDevices = null;
        NetworkControlActivity.modules = null;
        this.activity.finish();
    }
}
