/*
 * Reads the module's reply to the poll that SendPollCommandRunnable sent one second earlier, then
 * picks which boot loader screen to open for that module's MAC. A parsed version from 30.1 to 30.9
 * opens BootLoaderDirectActivity; every other case opens BootLoaderActivity with automaticStart
 * false.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

class BootLoaderLauncher implements Runnable {

    private final String mac;
    final SendPollCommandRunnable sendPoll;

    BootLoaderLauncher(SendPollCommandRunnable activity, String moduleMac) {
        this.sendPoll = activity;
        this.mac = moduleMac;
    }

    @Override
    public void run() {
        double poll = 0;
        int pollsLen = NetworkControlActivity.bluetoothManager.getReceivedLength();
        // With fewer than five received bytes, poll stays 0 and the code falls through to
        // BootLoaderActivity.
        if (pollsLen >= 5) {
            List polls = new ArrayList();
            NetworkControlActivity.bluetoothManager.copyReceivedData(polls);
            // reply carries the version as ASCII digits, e.g. "30.5"
            if (polls.size() > 5 && ((Byte)polls.get(2)).byteValue() == 51 && ((Byte)polls.get(4)).byteValue() == 46) {
                // Bytes 2, 3 and 5 are digits, so '3','0','.','5' gives 3*10 + 0 + 5/10.0 = 30.5.
                poll = ((((Byte)polls.get(2)).byteValue() - 48)*10) + (((Byte)polls.get(3)).byteValue() - 48) + (((Byte)polls.get(5)).byteValue() - 48.0)/10.0;
            } else {
                // A reply in any other form gets 20.2, which lies outside the direct range.
                poll = 20.2f;
            }
        }
        NetworkControlActivity.bluetoothManager.clearReceivedData();
        if (poll >= 30.1 && poll <= 30.9) {
            Intent p = new Intent(this.sendPoll.activity, BootLoaderDirectActivity.class);
            p.putExtra("moduleMac", this.mac);
            p.putExtra("networkName", NetworkControlActivity.networkName);
            this.sendPoll.activity.startActivity(p);
        } else {
            Intent q = new Intent(this.sendPoll.activity, BootLoaderActivity.class);
            q.putExtra("moduleMac", this.mac);
            q.putExtra("automaticStart", false);
            q.putExtra("networkName", NetworkControlActivity.networkName);
            this.sendPoll.activity.startActivity(q);
        }
    }
}
