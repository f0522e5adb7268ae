/*
 * Raw ArrayList that only keeps a reference to the activity it was created for.
 */
package com.norvabex.stucchi.service.timer;

import java.util.ArrayList;

class TimerList extends ArrayList {
    final SetTimerActivity activity;

    TimerList(SetTimerActivity activity) {
        this.activity = activity;
    }
}
