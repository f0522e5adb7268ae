/*
 * Confirming the dialog sets BootLoaderActivity.step to 0 before calling onBackPressed, so any
 * later BootLoaderPollRunnable2 run skips runStateMachine.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.DialogInterface;

class BackPressedDialogListener implements DialogInterface.OnClickListener {

    private final BootLoaderActivity activity;

    BackPressedDialogListener(BootLoaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        BootLoaderActivity.step = 0;
        activity.onBackPressed();
    }
}
