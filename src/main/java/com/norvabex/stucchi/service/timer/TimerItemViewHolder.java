/*
 * Holds the name, seek bar and switch views of one timer row. TimerItemAdapter looks them up once
 * per inflated row and reuses them through the view tag.
 */
package com.norvabex.stucchi.service.timer;

import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.customswitch.CustomSwitch;

class TimerItemViewHolder {

    TextView nameView;
    SeekBar seekBar;
    CustomSwitch switchView;

	final TimerItemAdapter adapter;

    TimerItemViewHolder(TimerItemAdapter adapter) {
        this.adapter = adapter;
    }
}
