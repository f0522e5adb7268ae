/*
 * Reacts to the user toggling one timer row's switch: it turns the activity's broadcast switch
 * off, stores the new state on the TimerItem and refreshes the list. Changes reported with byUser
 * false are ignored.
 */
package com.norvabex.stucchi.service.timer;

import com.norvabex.stucchi.customswitch.CheckedChangeListener;
import com.norvabex.stucchi.customswitch.CustomSwitch;

class TimerEnableSwitchListener implements CheckedChangeListener {
    final SetTimerActivity activity;
    private final TimerItem timer;

    TimerEnableSwitchListener(SetTimerActivity activity, TimerItem timer) {
        this.activity = activity;
        this.timer = timer;
    }

    @Override
    public void onCheckedChanged(CustomSwitch customSwitch, boolean result, boolean byUser) {
        if (byUser) {
            activity.switchActivityTimerBroadcast.setChecked(false);
            timer.setEnabled(result);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
