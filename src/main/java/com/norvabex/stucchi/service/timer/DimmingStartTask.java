/*
 * TimerTask that DimmingTimerThread.run schedules 50 ms ahead as the first tick; it only steps the
 * owner's runStateMachine.
 */
package com.norvabex.stucchi.service.timer;

import java.util.TimerTask;

class DimmingStartTask extends TimerTask 
{
    final DimmingTimerThread owner;

    DimmingStartTask(DimmingTimerThread owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.runStateMachine();
    }
}
