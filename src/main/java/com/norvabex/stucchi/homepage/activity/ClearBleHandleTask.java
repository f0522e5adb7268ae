/*
 * Runnable that sets the static ModuleControlActivityCtrl.scanService to null, so code reading
 * that field afterwards finds no service.
 */
package com.norvabex.stucchi.homepage.activity;

class ClearBleHandleTask implements Runnable {
    final ModuleControlActivityCtrl controller;

    ClearBleHandleTask(final ModuleControlActivityCtrl controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        ModuleControlActivityCtrl.scanService = null;
    }
}
