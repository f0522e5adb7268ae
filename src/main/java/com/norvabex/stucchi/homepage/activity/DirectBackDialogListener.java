/*
 * Dialog button handler that sets the static BootLoaderDirectActivity.step to 0 and then calls the
 * activity's onBackPressed.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.DialogInterface;

class DirectBackDialogListener implements android.content.DialogInterface.OnClickListener {
    final BootLoaderDirectActivity activity;

    DirectBackDialogListener(BootLoaderDirectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BootLoaderDirectActivity.step = 0;
        activity.onBackPressed();
    }
}
