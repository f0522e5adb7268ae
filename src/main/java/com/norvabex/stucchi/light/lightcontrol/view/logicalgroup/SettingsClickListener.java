/*
 * On a settings-icon tap, starts BroadcastRunnable on a new thread, because sendBrightness sleeps.
 * It then opens this row's edit screen 150 ms later on the calling thread's looper.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import android.os.Handler;
import android.view.View;

class SettingsClickListener implements View.OnClickListener {
    final LogicalGroupAdapter adapter;
    private final int position;

    SettingsClickListener(final LogicalGroupAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        new Thread(new BroadcastRunnable(this)).start();
        new Handler().postDelayed(new OpenEditRunnable(this, position), 150);
    }
}
