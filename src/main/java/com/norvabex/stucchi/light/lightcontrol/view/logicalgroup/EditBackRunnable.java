/*
 * Leaves the group editor: stops and clears the shared static lamp service if one is set, then
 * runs the back handling of the save listener's activity.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

class EditBackRunnable implements Runnable {
    final SaveClickListener ctrl;

    EditBackRunnable(SaveClickListener ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public void run() {
    	if(LogicalGroupEditActivity.lampService!=null) {
    		LogicalGroupEditActivity.lampService.stop();
    		LogicalGroupEditActivity.lampService = null;
    	}
    	ctrl.activity.onBackPressed();
    }
}
