/*
 * Keeps a timer row's switch and its settings buffer in step. A user toggle stores the state on
 * the TimerEntry, then sets or clears bit 0x80 of byte 0 in the timer1 to timer4 settings array
 * chosen by index. Changes with byUser false are ignored.
 */
package com.norvabex.stucchi.service.timer;

import com.norvabex.stucchi.customswitch.CheckedChangeListener;
import com.norvabex.stucchi.customswitch.CustomSwitch;

/**
 * Action listener for enabling or disabling a timer.
 */
class TimerSwitchListener implements CheckedChangeListener {
    final TimerListAdapter owner;
    private final TimerEntry timer;
    private final int index;

    TimerSwitchListener(TimerListAdapter owner, TimerEntry timer, int index) {
        this.owner = owner;
        this.timer = timer;
        this.index = index;
    }

    @Override
    public void onCheckedChanged(CustomSwitch customSwitch, boolean result, boolean byUser) {
        if (byUser) {
            timer.setEnabled(result);
            // Only the 0x80 bit changes and the other bits of byte 0 stay: 0x05 becomes 0x85 when
            // switched on and returns to 0x05 when switched off. An index outside 0 to 3 updates
            // the TimerEntry but no buffer.
            if (timer.isEnabled()) {
                switch (this.index) {
                    // ON
                    case 0:
                        owner.activity.timer1Settings[0] |= 0x80;
                        break;
                    case 1:
                        owner.activity.timer2Settings[0] |= 0x80;
                        break;
                    case 2:
                        owner.activity.timer3Settings[0] |= 0x80;
                        break;
                    case 3:
                        owner.activity.timer4Settings[0] |= 0x80;
                        break;
                }
            } else {
                switch (this.index) {
                    // OFF
                    case 0:
                        owner.activity.timer1Settings[0] &= ~0x80;
                        break;
                    case 1:
                        owner.activity.timer2Settings[0] &= ~0x80;
                        break;
                    case 2:
                        owner.activity.timer3Settings[0] &= ~0x80;
                        break;
                    case 3:
                        owner.activity.timer4Settings[0] &= ~0x80;
                        break;
                }
            }
        }
    }
}
