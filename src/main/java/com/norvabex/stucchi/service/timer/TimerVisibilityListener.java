/*
 * When the user turns the switch on, the activity's list is hidden with INVISIBLE, which keeps its
 * layout space; turning it off shows the list again. Changes with byUser false leave the list
 * alone.
 */
package com.norvabex.stucchi.service.timer;

import android.view.View;

import com.norvabex.stucchi.customswitch.CheckedChangeListener;
import com.norvabex.stucchi.customswitch.CustomSwitch;

class TimerVisibilityListener implements CheckedChangeListener {
    final SetTimerActivity activity;

    TimerVisibilityListener(SetTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CustomSwitch customSwitch, boolean result, boolean byUser) {
        if (byUser) {
            if (result) activity.list.setVisibility(View.INVISIBLE);
            else activity.list.setVisibility(View.VISIBLE);
        }
    }
}
