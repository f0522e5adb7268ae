/*
 * Fills the splash loading bar with a self-renewing Timer chain. run() loops while running is true
 * and schedules a kickoff task 10 ms out whenever tickTask is null. Each scheduleTick call raises
 * the activity's progress by one, up to the bar's maximum, and queues a new tick tickDelay ms
 * later. stopThread() clears running, waits 100 ms, and then cancels the task and the timer.
 */
package com.norvabex.stucchi.splash.activity;

import android.content.Context;
import android.os.Handler;
import android.widget.SeekBar;

import com.norvabex.stucchi.aagLightapp.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

class SplashProgressThread extends Thread {
    final SplashScreenActivity splashActivity;
    private Timer tickTimer;
    private TimerTask tickTask;
    private volatile boolean running;
    private int tickDelay;

    SplashProgressThread(SplashScreenActivity splashScreenActivity, Context context, Handler handler) {
        tickTimer = null;
        tickTask = null;
        running = true;
        tickDelay = 10;
        splashActivity = splashScreenActivity;
        tickTask = null;
        tickTimer = new Timer();
    }

    final void scheduleTick() {
        TimerTask nextTask = new ProgressTickTask(this);
        tickTask = nextTask;
        // The bar gets the value before the increment: with a max of 100, the bar shows 0 to 99
        // and progress halts at 100.
        if (splashActivity.progress < splashActivity.loadingSeekBar.getMax()) {
            SeekBar loadingBar = splashActivity.loadingSeekBar;
            loadingBar.setProgress(splashActivity.progress++);
        }
        // A local copy means a concurrent stopThread nulling tickTimer cannot cause a
        // NullPointerException between the check and schedule.
        Timer timer = tickTimer;
        if (running && timer != null) {
            try {
                timer.schedule(nextTask, (long) tickDelay);
            } catch (IllegalStateException e) {
                // The timer was already cancelled by stopThread.
            }
        }
    }

    public void stopThread() {
        try {
            // Cleared first so ticks stop re-queuing; the sleep gives a tick that is already
            // running time to finish before cancelling.
            running = false;
            Thread.sleep(100);
            tickTask.cancel();
            tickTask = null;
            tickTimer.cancel();
            tickTimer = null;
        } catch (Exception e) {
            // Any failure, such as null fields on a second call, is logged instead of thrown.
            AppUtils.logMessage(getClass().getSimpleName(), "Error Close Dimming Timer");
        }
    }

    public void run() {
        while (running) {
            // tickTask starts null, so the first pass queues the kickoff; after that, scheduleTick
            // keeps it non-null.
            if (tickTask == null) {
                tickTask = new ProgressKickoffTask(this);
                tickTimer.schedule(tickTask, 10);
            }
        }
    }
}
