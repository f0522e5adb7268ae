/*
 * Appends the fragments in slot order single, group, broadcast, logical group;
 * ModuleTabsController selects by these indices and swaps slots 0 and 3. A second run appends
 * another four.
 */
package com.norvabex.stucchi.homepage.activity;

class ModuleSlotsTask implements Runnable {
    final ModuleControlActivity activity;

    ModuleSlotsTask(final ModuleControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.fragmentStack.add(ModuleControlActivity.singleModuleFragment);
        activity.fragmentStack.add(ModuleControlActivity.groupModuleFragment);
        activity.fragmentStack.add(ModuleControlActivity.broadcastModuleFragment);
        activity.fragmentStack.add(activity.logicalGroupModuleFragment);
    }
}
