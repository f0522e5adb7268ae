/*
 * Runnable that triggers the scan item of the static options menu as if it were selected, with
 * flags 0; the menu must exist before this runs.
 */
package com.norvabex.stucchi.homepage.activity;

import com.norvabex.stucchi.aaglight.R;

class ScanMenuTask implements Runnable {
    final ModuleControlActivity activity;

    ScanMenuTask(final ModuleControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ModuleControlActivity.optionsMenu.performIdentifierAction(R.id.light_control_activity_module_control_menu_icon_scan, 0);
    }
}
