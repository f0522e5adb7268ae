/*
 * Click handler that disables the control button, dims it to 0.3 alpha and sets the static
 * BootLoaderDirectActivity.activeFlag to 2.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.View;

class DisableDownloadClickListener implements View.OnClickListener {
    final BootLoaderDirectActivity activity;

    DisableDownloadClickListener(BootLoaderDirectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.controlButton.setEnabled(false);
        activity.controlButton.setAlpha(0.3f);
        BootLoaderDirectActivity.activeFlag = 2;
    }
}
