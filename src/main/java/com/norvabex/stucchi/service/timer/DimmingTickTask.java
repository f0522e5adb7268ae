/*
 * TimerTask that each runStateMachine pass creates and schedules 50 ms later, so the state machine
 * keeps stepping itself.
 */
package com.norvabex.stucchi.service.timer;

import java.util.TimerTask;

class DimmingTickTask extends TimerTask 
{
    final DimmingTimerThread owner;

    DimmingTickTask(DimmingTimerThread owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.runStateMachine();
    }
}
