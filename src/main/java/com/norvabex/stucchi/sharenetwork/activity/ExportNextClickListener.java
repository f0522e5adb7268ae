/*
 * Advances the export activity one page and redraws it. The bound check stops at the last packet,
 * so with no packets size minus 1 is -1 and the click does nothing.
 */
package com.norvabex.stucchi.sharenetwork.activity;

import android.view.View;

class ExportNextClickListener implements View.OnClickListener {
    final ExportNetworkActivity activity;

    ExportNextClickListener(ExportNetworkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.currentIndex < (this.activity.exportPackets.size() - 1)) {
            this.activity.currentIndex++;
            this.activity.refreshPageView();
        }
    }
}
