package com.norvabex.stucchi.aagLightapp;

import java.util.TimerTask;

// timer task that runs the next countdown tick of ServiceTimer
class TimerTickTask extends TimerTask {

    /**
     * Each run schedules its own successor through tick().
     */
    @Override
    public void run() {
        ServiceTimer.tick();
    }
}
