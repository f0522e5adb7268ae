/*
 * The binder returned by BleService.onBind; a client in the same process calls getService to reach
 * the service directly.
 */
package com.norvabex.stucchi.bluetooth;

import android.os.Binder;

// used for internal service communication
public class ServiceBinder extends Binder {
    final BleService service;

    public ServiceBinder(BleService service) {
        super();
        this.service = service;
    }

    public BleService getService() {
        return this.service;
    }
}
