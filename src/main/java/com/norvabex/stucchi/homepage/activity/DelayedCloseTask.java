package com.norvabex.stucchi.homepage.activity;

class DelayedCloseTask implements Runnable {
    final BootLoaderActivity activity;

    DelayedCloseTask(BootLoaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Passes null for all six listeners of the shared Bluetooth manager, replacing whatever
        // handlers were registered.
        NetworkControlActivity.bluetoothManager.setConnectedListener((Runnable) null);
        NetworkControlActivity.bluetoothManager.setDisconnectedListener((Runnable) null);
        NetworkControlActivity.bluetoothManager.setDataListener(null);
        NetworkControlActivity.bluetoothManager.setErrorListener(null);
        NetworkControlActivity.bluetoothManager.setWriteListener(null);
        NetworkControlActivity.bluetoothManager.setReadListener(null);
    }
}
