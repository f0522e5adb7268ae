/*
 * Moves the export activity back one page and redraws it. At index 0 the click does nothing, so
 * the index never goes negative.
 */
package com.norvabex.stucchi.sharenetwork.activity;

import android.view.View;

class ExportPreviousClickListener implements View.OnClickListener {
    final ExportNetworkActivity activity;

    ExportPreviousClickListener(ExportNetworkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.currentIndex > 0) {
            this.activity.currentIndex--;
            this.activity.refreshPageView();
        }
    }
}
