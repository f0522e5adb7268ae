package com.norvabex.stucchi.homepage.activity;

/**
 * Calls initDefaultLampSettings, on whichever thread runs the task.
 */
class ModuleUpdateTask implements Runnable {
    final ModuleControlActivity activity;

    ModuleUpdateTask(final ModuleControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ModuleControlActivity.initDefaultLampSettings();
    }
}
