/*
 * The task that ServiceTimer.run schedules first; each run of it performs one countdown tick.
 */
package com.norvabex.stucchi.aagLightapp;

import java.util.TimerTask;

class ServiceTimerTask extends TimerTask {

    final ServiceTimer service;

    ServiceTimerTask(ServiceTimer service) {
        this.service = service;
    }

    @Override
    public void run() {
        ServiceTimer.tick();
    }
}
