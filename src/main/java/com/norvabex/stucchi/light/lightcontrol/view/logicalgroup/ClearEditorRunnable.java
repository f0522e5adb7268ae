/*
 * Releases the editor's shared static lamp service by setting LogicalGroupEditActivity.lampService
 * to null, without stopping it.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

class ClearEditorRunnable implements Runnable {
    final LogicalGroupEditActivity activity;

    ClearEditorRunnable(LogicalGroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LogicalGroupEditActivity.lampService = null;
    }
}
