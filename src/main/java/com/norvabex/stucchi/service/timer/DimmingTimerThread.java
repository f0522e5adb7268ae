/*
 * Steps a lamp-reading state machine whose state lives in SetTimerActivity. It walks lamp offsets,
 * queries each lamp marked in dimmingLampAddressDimming through sendTimerCommand, and stores the
 * reply in dimmingLampAddressValue, or 4095 when no usable reply comes. Each step runs on a
 * java.util.Timer thread and schedules the next one 50 ms later, gated by the LayoutUtils lock
 * count. State 100 stops the timer and posts DimmingFinishTask to the UI thread.
 */
package com.norvabex.stucchi.service.timer;

import android.content.Context;
import android.os.Handler;

import com.norvabex.stucchi.aagLightapp.BitOps;
import com.norvabex.stucchi.aagLightapp.AppUtils;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.homepage.activity.NetworkControlActivity;

import java.util.Timer;
import java.util.TimerTask;

class DimmingTimerThread extends Thread 
{
    final SetTimerActivity activity;
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * Written by stopTimer and read by the run() loop, which can be on different threads; volatile
     * makes the write visible to the loop.
     */
    private volatile boolean running = true;

    public DimmingTimerThread(SetTimerActivity activity, Context context, Handler h) 
    {
        super();
        this.activity = activity;
        this.timerTask = null;
        this.timer = new Timer();
    }

    // 30: query the next marked lamp, 40: wait for its answer, 100: done
    final void runStateMachine() 
    {
        // A fresh tick is made on every pass and scheduled at the end. Holding it in timerTask
        // also stops run() from seeding another DimmingStartTask.
        this.timerTask = new DimmingTickTask(this);

        LayoutUtils.releaseLock();

        switch (this.activity.dimmingState) 
		{
            case 30:
                // State 30 only acts while isUnlocked() is false; otherwise this tick just
                // reschedules.
                if (!LayoutUtils.isUnlocked()) {
                    LayoutUtils.setLockCount(5);

                    NetworkControlActivity.bluetoothManager.clearReceivedData();

                    SetTimerActivity setTimerActivity = this.activity;
                    // b is the offset before the increment, so offsets 0 to 62 are examined, and
                    // the pass that finds 63 moves to state 100.
                    byte b = setTimerActivity.dimmingLampOffset;
                    setTimerActivity.dimmingLampOffset = (byte) (b + 1);
                    if (b < 63) {
                        // An unmarked offset stays in state 30, and the next tick tries the
                        // following one.
                        if (this.activity.dimmingLampAddressDimming[this.activity.dimmingLampOffset - 1]) {
                            this.activity.sendTimerCommand(BitOps.packFlag(this.activity.dimmingLampOffset - 1), this.activity.dimmingThreshold, 1, 0);

                            LayoutUtils.setLockCount(47);
                            this.activity.dimmingState = 40;
                        } else {
                            this.activity.dimmingState = 30;
                        }
                    } else {
                        this.activity.dimmingState = 100;
                    }
                }
                break;
            case 40:
                // Here isUnlocked() counts as no reply: the lamp gets 4095 and the scan moves on.
                if (LayoutUtils.isUnlocked()) {
                    LayoutUtils.setLockCount(2);
                    this.activity.dimmingLampAddressValue[this.activity.dimmingLampOffset - 1] = 4095;
                    this.activity.dimmingState = 30;
                } else {
                    // A result of 65536 keeps state 40 for the next tick. Any other result ends
                    // the wait. A high byte of 0 stores the low byte, so 0x00B4 stores 180. 61440
                    // or 61696 store 4095, and other values store nothing.
                    int packet = NetworkControlActivity.bluetoothManager.readShort();
                    if (packet != 65536) {
                        if ((packet >> 8) == 0) {
                            this.activity.dimmingLampAddressValue[this.activity.dimmingLampOffset - 1] = packet & 255;
                        } else if (packet == 61440) {
                            this.activity.dimmingLampAddressValue[this.activity.dimmingLampOffset - 1] = 4095;
                        } else if (packet == 61696) {
                            this.activity.dimmingLampAddressValue[this.activity.dimmingLampOffset - 1] = 4095;
                        }
                        this.activity.dimmingState = 30;
                        LayoutUtils.setLockCount(3);
                    }
                }
                break;
            case 100:
                stopTimer();
                this.activity.dimmingState = 0;
                this.activity.runOnUiThread(new DimmingFinishTask(this));
                return;
        }
        if (this.timerTask != null) {
            this.timer.schedule(this.timerTask, 50L);
        }
    }

    /**
     * Clears running, sleeps 100 ms, then cancels the pending task and the timer. Any exception,
     * for example from a second call once timerTask is null, is only logged.
     */
    public void stopTimer() 
    {
        try {
            this.running = false;
            sleep(100L);
            this.timerTask.cancel();
            this.timerTask = null;
            this.timer.cancel();
            this.timer = null;
        } catch (Exception e) {
            AppUtils.logMessage(getClass().getSimpleName(), "Error Close Dimming Timer");
        }
    }

    @Override
    public void run() 
    {
        // Seeds a DimmingStartTask only while timerTask is null, and keeps looping until stopTimer
        // clears running.
        while (this.running) 
		{
            if (this.timerTask == null) 
			{
                this.timerTask = new DimmingStartTask(this);
                this.timer.schedule(this.timerTask, 50L);
            }
        }
    }
}
