/*
 * Runs on its own thread and asks the given GattConnection to connect, passing forced straight
 * through as connectGatt's reuseGatt flag.
 */
package com.norvabex.stucchi.bluetooth;

// for connecting to devices in separate threads
class ConnectRunnable implements Runnable {
    private final GattConnection connection;
    private final boolean forced;
    final BleService service;

    ConnectRunnable(BleService service, GattConnection connection, boolean forced) {
        this.service = service;
        this.connection = connection;
        this.forced = forced;
    }

    @Override
    public void run() {
        connection.connectGatt(forced);
    }
}
