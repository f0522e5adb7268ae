package com.norvabex.stucchi.homepage.activity;

class ModuleSlotsTask implements Runnable {
    final ModuleControlActivity activity;

    ModuleSlotsTask(final ModuleControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Slot order is 0 single, 1 group, 2 broadcast, 3 direct. selectTab reads this list by tab
        // index, and setSharedMode swaps slots 0 and 3.
        activity.fragments.add(ModuleControlActivity.singleFragment);
        activity.fragments.add(ModuleControlActivity.groupFragment);
        activity.fragments.add(ModuleControlActivity.broadcastFragment);
        activity.fragments.add(activity.directFragment);
    }
}
