/*
 * Resetting from the dialog clears the activity state and schedules the initial step. It then sets
 * step to 0, so poll runs stay idle, hides the read progress bar and re-enables the control button
 * at full opacity.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.DialogInterface;
import android.view.View;

class ResetDialogListener implements DialogInterface.OnClickListener {

    private final BootLoaderActivity activity;

    ResetDialogListener(BootLoaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.resetState();
        activity.scheduleInitialStep();
        BootLoaderActivity.step = 0;
        activity.readProgressBar.setVisibility(View.INVISIBLE);
        activity.controlButton.setEnabled(true);
        activity.controlButton.setAlpha(1.0f);
    }
}
