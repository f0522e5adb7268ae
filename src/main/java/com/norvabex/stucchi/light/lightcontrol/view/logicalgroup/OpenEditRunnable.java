/*
 * Opens LogicalGroupEditActivity for the captured row position, passing the list's network MAC as
 * NetWorkMac and the position as itemModelIndex. SettingsClickListener posts it 150 ms after
 * starting the brightness broadcast.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import android.content.Intent;

class OpenEditRunnable implements Runnable {
    private final int position;
    final SettingsClickListener listener;

    OpenEditRunnable(final SettingsClickListener listener, final int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {
        final Intent intent = new Intent(listener.adapter.activity, LogicalGroupEditActivity.class);
        intent.putExtra("NetWorkMac", listener.adapter.activity.networkMac);
        intent.putExtra("itemModelIndex", position);
        listener.adapter.activity.startActivity(intent);
    }
}
