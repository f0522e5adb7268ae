/*
 * A click on button 2 runs the dialog's button2Action when one is set, then always dismisses, so a
 * null action simply closes the dialog.
 */
package com.norvabex.stucchi.light.lightcontrol.view.dialog;

import android.view.View;

class ConfirmButton2Listener implements View.OnClickListener {

    private final ConfirmDialog dialog;

    ConfirmButton2Listener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.button2Action != null) {
            dialog.button2Action.run();
        }
        dialog.dismiss();
    }
}
