/*
 * Opens ModuleControlActivityCtrl for the module at the given position with the given password. It
 * then posts a DelayedAlphaResetRunnable that restores the tile's full opacity after 5000 ms.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

class OpenModuleControlRunnable implements Runnable {

    private final String password;
    private final int position;
    private final View view;

    final NetworkControlActivity activity;

    OpenModuleControlRunnable(NetworkControlActivity activity, int position, String password, View view) {
        this.activity = activity;
        this.position = position;
        this.password = password;
        this.view = view;
    }

    @Override
    public void run() {
        // The extras match ModuleClickListener's launch except that FlagsBoard is not sent. Fields
        // are read from the shared module list at run time, so the position must still be valid
        // then.
        Intent lightControlActivity = new Intent(this.activity, ModuleControlActivityCtrl.class);
        lightControlActivity.putExtra("ModuleName", ((NetworkItem)NetworkControlActivity.modules.get(this.position)).getTitle());
        lightControlActivity.putExtra("ModuleMacAddress", ((NetworkItem)NetworkControlActivity.modules.get(this.position)).getNetworkId());
        lightControlActivity.putExtra("ModulePassword", this.password);
        lightControlActivity.putExtra("networkName", NetworkControlActivity.networkName);
        lightControlActivity.putExtra("moduleIndex", this.position);
        lightControlActivity.putExtra("fwVersion", ((NetworkItem)NetworkControlActivity.modules.get(this.position)).getModule());
        lightControlActivity.putExtra("TypeBoard", ((NetworkItem)NetworkControlActivity.modules.get(this.position)).getType());
        this.activity.startActivity(lightControlActivity);
        // The Handler binds to the running thread's looper, so this must run on a looper thread.
        Handler h = new Handler();
        h.postDelayed(new DelayedAlphaResetRunnable(this, this.view), 5000);
    }
}
