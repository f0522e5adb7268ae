/*
 * Timer task that starts the tick chain by calling scheduleTick on the progress thread when the
 * timer fires.
 */
package com.norvabex.stucchi.splash.activity;

import java.util.TimerTask;

class ProgressKickoffTask extends TimerTask {
    final SplashProgressThread progressThread;

    ProgressKickoffTask(SplashProgressThread splashProgressThread) {
        progressThread = splashProgressThread;
    }

    public void run() {
        progressThread.scheduleTick();
    }
}
