/*
 * Retry button handler that resets the activity's state and restarts its state machine. It then
 * clears step to 0, hides the progress bar and restores the control button to enabled at full
 * opacity, undoing the 0.3 dimming.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.DialogInterface;
import android.view.View;

class RetryDialogListener implements android.content.DialogInterface.OnClickListener {
    final BootLoaderDirectActivity activity;

    RetryDialogListener(BootLoaderDirectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.resetState();
        activity.startStateMachine();
        BootLoaderDirectActivity.step = 0;
        activity.progressBar.setVisibility(View.INVISIBLE);
        activity.controlButton.setEnabled(true);
        activity.controlButton.setAlpha(1f);
    }
}
