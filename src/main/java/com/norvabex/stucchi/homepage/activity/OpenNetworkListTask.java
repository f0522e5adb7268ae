/*
 * Runnable that opens the network list for a named network. It dims all three home buttons,
 * cancels pending delayHandler callbacks, starts an asynchronous Bluetooth disconnect and then
 * starts NetworkListActivity.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.Intent;

class OpenNetworkListTask implements Runnable {
    private final String networkName;
    final HomePageActivity activity;

    OpenNetworkListTask(final HomePageActivity activity, final String networkName) {
        this.activity = activity;
        this.networkName = networkName;
    }


    @Override public void run() {

        this.activity.networkControlButton.setAlpha(0.3F);
        this.activity.networkEditButton.setAlpha(0.3F);
        this.activity.networkAddButton.setAlpha(0.3F);

        if (HomePageActivity.delayHandler != null) {
            HomePageActivity.delayHandler.removeCallbacksAndMessages(null);
        }

        final Intent intent = new Intent(this.activity, NetworkListActivity.class);
        // NetworkButtonClickListener passes an empty string under this key; here the network name
        // given at construction is passed instead.
        intent.putExtra("NetWorkNameStart", this.networkName);

        // The Bluetooth manager must exist when this runs. It is disconnected before the list
        // activity starts.
        HomePageActivity.bluetoothManager.disconnectAsync();

        this.activity.startActivity(intent);
    }

}
