/*
 * On click, flips the activity's broadcast seek bar between 0 and 100 and swaps the broadcast icon
 * to match.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.View;

import com.norvabex.stucchi.aaglight.R;

class BroadcastToggleListener implements View.OnClickListener {
    final NetworkControlActivity activity;

    BroadcastToggleListener(NetworkControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View p1) {
        // Only a full 100 counts as on; any partial value, such as 60, is pushed up to 100.
        if (activity.broadcastSeekBar.getProgress() >= 100) {
            activity.broadcastSeekBar.setProgress(0);
            activity.broadcastImage.setImageResource(R.drawable.network_control_icon_broadcast_off);
        } else {
            activity.broadcastSeekBar.setProgress(100);
            activity.broadcastImage.setImageResource(R.drawable.network_control_icon_broadcast_on);
        }
    }
}
