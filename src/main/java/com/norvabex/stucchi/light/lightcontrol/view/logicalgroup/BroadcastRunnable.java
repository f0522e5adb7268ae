/*
 * Sends one fixed low-brightness command to every module in NetworkControlActivity.modules whose
 * list item has an alpha of at least 0.5.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import com.norvabex.stucchi.homepage.activity.NetworkControlActivity;
import com.norvabex.stucchi.homepage.activity.NetworkItem;

class BroadcastRunnable implements Runnable {
    final SettingsClickListener listener;

    BroadcastRunnable(final SettingsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        for(byte i = 0; i < NetworkControlActivity.modules.size(); i++) {
            if(((NetworkItem) NetworkControlActivity.modules.get(i)).getAlpha() >= 0.5){
                // Channel byte 65 with dim 5 becomes value 152 (5 / 2.5 + 150) in sendBrightness.
                // Each call sleeps 100 ms, so this loop runs on the thread SettingsClickListener
                // starts.
                listener.adapter.activity.sendBrightness(((NetworkItem) NetworkControlActivity.modules.get(i)).getNetworkId(),
                        (byte) 65, 5);
            }
        }
    }
}
