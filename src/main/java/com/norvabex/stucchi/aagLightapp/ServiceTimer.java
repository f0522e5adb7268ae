/*
 * Runs ten countdown slots held in static state. A java.util.Timer fires a task every 20 ms that
 * decrements each slot above zero; callers set a slot with setCountdown and poll it with
 * isExpired. The run loop only schedules the first task, and each tick then schedules the next, so
 * the chain continues until stopTimer cancels the timer.
 */
package com.norvabex.stucchi.aagLightapp;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public final class ServiceTimer extends Thread {

    private static volatile boolean running = true;
    private static Timer          timer   = null;
    private static TimerTask      task = null;
    // delay in milliseconds between two countdown ticks
    private static int            period  =  20;
    private static int[] timertotsec_dec = new int[10];

    /**
     * Resets all shared state, so constructing a second instance zeroes every slot. The context
     * and handler are not kept.
     */
    public ServiceTimer(Context context, Handler handler)
    {
        task      = null;
        Arrays.fill(timertotsec_dec,0);
        running = true;
        // Instantiate the timer
        timer = new Timer();
    }

    public static void stopTimer(){
        try {
            running = false;
            Arrays.fill(timertotsec_dec,0);
            if (task != null) {
                task.cancel();
            }
            task = null;
            timer.cancel();
            timer = null;
        } catch(Exception e) {
            Log.d("ServiceTimer","Exceprion from close Service Timer Thread");
        }
    }

    /**
     * data must be 0 to 9. countValue counts 20 ms ticks, so a value of 50 expires after about one
     * second.
     */
    public static void setCountdown(byte data, int countValue){
        timertotsec_dec[data] = countValue;
    }
    public static boolean isExpired(byte data){
        if (timertotsec_dec[(int)data]==0){
            return true;
        }else {
            return false;
        }
    }
    /**
     * Sets task before scheduling so that run sees a non-null task and does not start a second
     * chain. Slots stop at 0 rather than going negative.
     */
    static void tick() {
        task = new TimerTickTask();
        // count down every running timer, then schedule the next tick
        for (byte i = 0; i < 10; i++) {
            if (timertotsec_dec[i] > 0) {
                timertotsec_dec[i]--;
            }
        }
        timer.schedule(task, period);
    }

    @Override
    public void run() {
        while(running) {
            try {
                if(task == null) {
                    task = new ServiceTimerTask(this);
                    timer.schedule(task, period);
                }
            } catch(Exception e){
                Log.d("ServiceTimer","Exceprion from run Timer Thread");
            }
        }
    }
}
