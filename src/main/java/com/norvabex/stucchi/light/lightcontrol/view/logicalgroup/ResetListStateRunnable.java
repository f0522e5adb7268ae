/*
 * Clears the list controller's service and settings references when run, so code running
 * afterwards finds both fields null.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

class ResetListStateRunnable implements Runnable {
    final LogicalGroupListActivityCtrl ctrl;

    ResetListStateRunnable(LogicalGroupListActivityCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public void run() {
        ctrl.service = null;
        ctrl.settings = null;
    }
}
