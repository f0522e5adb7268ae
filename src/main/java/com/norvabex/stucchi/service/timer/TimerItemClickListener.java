/*
 * Opens SetTimerActivity for a tapped timer row and waits for a result. The Intent carries that
 * timer's settings buffer, weekday buffer and dimming scene. Taps on disabled timers do nothing.
 */
package com.norvabex.stucchi.service.timer;

import android.content.Intent;
import android.view.View;

/**
 * Action listener for clicking an entry of the timer list.
 */
class TimerItemClickListener implements View.OnClickListener {
    final TimerListAdapter owner;
    private final int position;

    TimerItemClickListener(TimerListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // position indexes activity.timerItems directly, so it must match the row the adapter
        // built this listener for.
        if (owner.activity.timerItems.get(position).isEnabled()) {
            Intent startActivityIntent = new Intent(owner.activity, SetTimerActivity.class);
            startActivityIntent.putExtra("NetWorkMac", owner.activity.macAddress);
            startActivityIntent.putExtra("timerName", owner.activity.timerItems.get(position).getLabel());
            // Marks this row before launching. The position must be a valid index into both
            // timerItems and enabledFlags.
            owner.activity.enabledFlags[this.position] = true;

            // Only positions 0 to 3 have their own buffers. Any other position sends no
            // timeBuffer, DayWeekBuffer, timerSelected or TimerDimmingScene extra, but still sends
            // timerRequest. Each case keeps the settings array, the daysOfWeek slot and
            // timerSelected on the same number.
            switch (this.position) {
                case 0:
                    startActivityIntent.putExtra("timeBuffer", owner.activity.timer1Settings);
                    startActivityIntent.putExtra("DayWeekBuffer", owner.activity.daysOfWeek[0]);
                    startActivityIntent.putExtra("timerSelected", 0);
                    startActivityIntent.putExtra("TimerDimmingScene", owner.activity.timer1LampAddresses);
                    break;
                case 1:
                    startActivityIntent.putExtra("timeBuffer", owner.activity.timer2Settings);
                    startActivityIntent.putExtra("DayWeekBuffer", owner.activity.daysOfWeek[1]);
                    startActivityIntent.putExtra("timerSelected", 1);
                    startActivityIntent.putExtra("TimerDimmingScene", owner.activity.timer2LampAddresses);
                    break;
                case 2:
                    startActivityIntent.putExtra("timeBuffer", owner.activity.timer3Settings);
                    startActivityIntent.putExtra("DayWeekBuffer", owner.activity.daysOfWeek[2]);
                    startActivityIntent.putExtra("timerSelected", 2);
                    startActivityIntent.putExtra("TimerDimmingScene", owner.activity.timer3LampAddresses);
                    break;
                case 3:
                    startActivityIntent.putExtra("timeBuffer", owner.activity.timer4Settings);
                    startActivityIntent.putExtra("DayWeekBuffer", owner.activity.daysOfWeek[3]);
                    startActivityIntent.putExtra("timerSelected", 3);
                    startActivityIntent.putExtra("TimerDimmingScene", owner.activity.timer4LampAddresses);
                    break;
            }

            // timerRequest repeats the position in every case, so the receiver can tell which row
            // started it even when no buffers were added.
            startActivityIntent.putExtra("timerRequest", this.position);
            // The request code is fixed at 0, so the result reaches owner.activity's
            // onActivityResult with code 0 whichever row was tapped.
            owner.activity.startActivityForResult(startActivityIntent, 0);
        }
    }
}
