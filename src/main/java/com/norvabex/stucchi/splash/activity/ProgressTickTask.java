/*
 * Timer task for each later tick; every run calls scheduleTick, which advances the bar and queues
 * the next task.
 */
package com.norvabex.stucchi.splash.activity;

import java.util.TimerTask;

class ProgressTickTask extends TimerTask {
    final SplashProgressThread progressThread;

    ProgressTickTask(SplashProgressThread splashProgressThread) {
        progressThread = splashProgressThread;
    }

    public void run() {
        progressThread.scheduleTick();
    }
}
