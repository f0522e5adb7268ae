/*
 * One timer tick that advances TimerSyncThread's state machine by a step, and that step schedules
 * the next tick.
 */
package com.norvabex.stucchi.service.timer;

import java.util.TimerTask;

class StepTimerTask extends TimerTask {
    final TimerSyncThread timerThread;

    StepTimerTask(TimerSyncThread timerThread) {
        this.timerThread = timerThread;
    }

    public void run() {
        timerThread.runStateMachine();
    }
}
