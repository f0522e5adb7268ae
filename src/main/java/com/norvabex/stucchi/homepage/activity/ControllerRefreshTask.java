/*
 * Wraps the controller's scan-dialog call as a Runnable so it can be posted or scheduled; it holds
 * only the controller reference.
 */
package com.norvabex.stucchi.homepage.activity;

/**
 * Calls showScanDialog on the controller when run.
 */
class ControllerRefreshTask implements Runnable {
    final ModuleControlActivityCtrl controller;

    ControllerRefreshTask(final ModuleControlActivityCtrl controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.showScanDialog();
    }
}
