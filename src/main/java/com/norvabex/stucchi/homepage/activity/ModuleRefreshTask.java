package com.norvabex.stucchi.homepage.activity;

/**
 * Calls showNetworkScanDialog on the activity, on whichever thread runs the task.
 */
class ModuleRefreshTask implements Runnable {
    final ModuleControlActivity activity;

    ModuleRefreshTask(final ModuleControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showNetworkScanDialog();
    }
}
