/*
 * Opens ScanModuleControlActivity with the static module MAC under NetWorkMac, using request code
 * 20, so the result returns to ModuleControlActivityCtrl's onActivityResult with that code.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.Intent;

class ScanModuleLauncher implements Runnable {

    final ModuleControlActivityCtrl ctrl;

    ScanModuleLauncher(ModuleControlActivityCtrl activity) {
        this.ctrl = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(ctrl, ScanModuleControlActivity.class);
        intent.putExtra("NetWorkMac", ModuleControlActivityCtrl.moduleMacAddress);
        ctrl.startActivityForResult(intent, 20);
    }
}
