/*
 * Sends one brightness command, type 0x41 with value 0, for each network module whose view alpha
 * is at least 0.5, through the list controller's sendBrightness.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import com.norvabex.stucchi.homepage.activity.NetworkControlActivity;

class SendLampStatesRunnable implements Runnable {
    final OpenEditClickListener owner;

    SendLampStatesRunnable(OpenEditClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        for(byte i=0;i<NetworkControlActivity.modules.size();i++) {
        	if(NetworkControlActivity.modules.get(i).getAlpha()>=0.5) {
        		owner.ctrl.sendBrightness(NetworkControlActivity.modules.get(i).getNetworkId(), (byte)0x41, 0);
        	}
        }
    }
}
