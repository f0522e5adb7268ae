/*
 * Dialog button handler that resets the static BootLoaderActivity.step to 0 before calling
 * onBackPressed, so the reset is already in place when the activity backs out.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.DialogInterface;

class ConfirmNoListener implements android.content.DialogInterface.OnClickListener {
    final BootLoaderActivity activity;

    ConfirmNoListener(BootLoaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BootLoaderActivity.step = 0;
        activity.onBackPressed();
    }
}
