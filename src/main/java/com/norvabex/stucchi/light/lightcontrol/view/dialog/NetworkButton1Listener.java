/*
 * A click on button 1 runs button1Action if set, then always dismisses the network parameters
 * dialog.
 */
package com.norvabex.stucchi.light.lightcontrol.view.dialog;

import android.view.View;

class NetworkButton1Listener implements View.OnClickListener {

    private final NetworkParametersDialog dialog;

    NetworkButton1Listener(NetworkParametersDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.button1Action != null) {
            dialog.button1Action.run();
        }
        dialog.dismiss();
    }
}
