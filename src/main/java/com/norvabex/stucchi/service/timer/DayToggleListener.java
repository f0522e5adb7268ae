/*
 * Click handler for one weekday cell: it flips that day's flag in dayWeek, shades the cell light
 * gray when set, and keeps the dayWeekBuffer bitmask in step, with bit n standing for day n.
 */
package com.norvabex.stucchi.service.timer;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

class DayToggleListener implements View.OnClickListener {
    private final int position;

    final SetTimerActivity activity;

    DayToggleListener(SetTimerActivity activity, int i) {
        this.activity = activity;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        int day;
        TextView thisView = (TextView) this.activity.layoutset_timer_days.getChildAt(this.position);

        this.activity.dayWeek[this.position] = !this.activity.dayWeek[this.position];
        thisView.setBackground(this.activity.dayWeek[this.position] ? new ColorDrawable(Color.LTGRAY) : null);
        // For position 2 this gives 4. XOR with -1 is bitwise NOT, so turning day 2 off in mask 5
        // leaves 1, and turning it on in mask 1 gives 5.
        int intDay = (int) Math.pow(2.0d, this.position);
		
        if (this.activity.dayWeek[this.position]) {
            day = this.activity.dayWeekBuffer | intDay;
        } else {
            day = this.activity.dayWeekBuffer & (intDay ^ -1);
        }
		
        this.activity.dayWeekBuffer = day;
    }
}
