/*
 * The first tick, which TimerSyncThread.run schedules when no task is pending; it enters the same
 * state machine.
 */
package com.norvabex.stucchi.service.timer;

import java.util.TimerTask;

class SyncTimerTask extends TimerTask {
    final TimerSyncThread timerThread;

    SyncTimerTask(TimerSyncThread timerThread) {
        this.timerThread = timerThread;
    }

    public void run() {
        timerThread.runStateMachine();
    }
}
