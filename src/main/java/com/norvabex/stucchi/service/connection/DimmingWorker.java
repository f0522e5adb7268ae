/*
 * Sends Bluetooth frames that reflect a DimmingController's state, from its own thread and a
 * java.util.Timer. run() spins until the first task is scheduled. From then on, each tick() tests
 * the controller's gates in a fixed priority order and sends at most one frame for the first
 * pending gate. It then updates that gate's counters and schedules a new StepTask after interval
 * ms. Single-target branches build frames from deviceId, level and the params, while multi-target
 * branches walk codes or names one entry per tick. stopTimers() ends the loop and cancels the
 * timer.
 */
package com.norvabex.stucchi.service.connection;

import android.content.Context;
import android.os.Handler;

import com.norvabex.stucchi.aagLightapp.AppUtils;
import com.norvabex.stucchi.homepage.activity.ModuleControlActivityCtrl;
import com.norvabex.stucchi.homepage.activity.NetworkControlActivity;

import java.util.Timer;
import java.util.TimerTask;

class DimmingWorker extends Thread {

    final DimmingController controller;
    private Timer timer = null;
    private TimerTask task = null;
    private volatile boolean running = true;
    /**
     * This is the delay in ms before the next tick. setMode overwrites it from the caller's
     * thread.
     */
    int interval = 80;



    DimmingWorker(DimmingController dimmingcontroller, Context context, Handler handler) {


        // The context and handler arguments are not stored here.
        super();
        this.controller = dimmingcontroller;

        this.task = null;
        this.timer = new Timer();
    }


    /**
     * Each argument is masked to its low byte, so 256 becomes 0 and -1 becomes 0xFF. The frame
     * goes to ModuleControlActivityCtrl.moduleMacAddress. Any exception, including one from a null
     * bluetoothManager, is caught, so a failed send is dropped without notice.
     */
    private void sendFrame4(int cmd, int arg1, int arg2, int arg3) {
        byte frame[] = new byte[4];
        try {
            frame[0] = (byte) (0xff & cmd);
            frame[1] = (byte) (0xff & arg1);
            frame[2] = (byte) (0xff & arg2);
            frame[3] = (byte) (0xff & arg3);
            NetworkControlActivity.bluetoothManager.writeBytesAsync(frame, ModuleControlActivityCtrl.moduleMacAddress);

        } catch (Exception e) {

        }

    }


    /**
     * This is the six-byte form of sendFrame4, with the same masking and error handling.
     */
    private void sendFrame6(int cmd, int arg1, int arg2, int arg3, int arg4, int arg5) {
        byte frame[] = new byte[6];
        try {
            frame[0] = (byte) (0xff & cmd);
            frame[1] = (byte) (0xff & arg1);
            frame[2] = (byte) (0xff & arg2);
            frame[3] = (byte) (0xff & arg3);
            frame[4] = (byte) (0xff & arg4);
            frame[5] = (byte) (0xff & arg5);
            NetworkControlActivity.bluetoothManager.writeBytesAsync(frame, ModuleControlActivityCtrl.moduleMacAddress);

        } catch (Exception e) {

        }


    }


    /**
     * With repeat set, the same frame is written again 450 ms later. That sleep blocks the calling
     * thread, which from tick() is the timer thread, so every later tick is delayed.
     */
    private void sendFrame4Repeat(int cmd, int arg1, int arg2, int arg3, boolean repeat) {
        byte frame[] = new byte[4];
        try {

            frame[0] = (byte) (0xff & cmd);
            frame[1] = (byte) (0xff & arg1);
            frame[2] = (byte) (0xff & arg2);
            frame[3] = (byte) (0xff & arg3);
            NetworkControlActivity.bluetoothManager.writeBytesAsync(frame, ModuleControlActivityCtrl.moduleMacAddress);
            if (repeat) {
                sleep(450L);
                NetworkControlActivity.bluetoothManager.writeBytesAsync(frame, ModuleControlActivityCtrl.moduleMacAddress);
            }

        } catch (Exception e) {

        }

    }

    /**
     * The address is passed in rather than read from moduleMacAddress. Levels above 249 become
     * 254, and any level below 152 is sent as 0: level 200 goes out as 0xC8, level 100 as 0.
     */
    private void sendNamedToggle(String address, byte id, int level) {
        byte frame[] = new byte[2];
        byte value = 0;


        try {
            if (NetworkControlActivity.bluetoothManager == null) {


            } else {
                if (level > 249)
                    level = 254;
                if (level >= 152)
                    value = (byte) level;
                frame[0] = id;
                frame[1] = (byte) (0xff & value);


                NetworkControlActivity.bluetoothManager.writeBytesAsync(frame, address);

            }

        } catch (Exception e) {

        }
    }

    /**
     * This matches sendFrame4Repeat except that the lowest bit of the second byte is forced on.
     * Because & binds tighter than |, deviceId 4 goes out as 5 and 5 stays 5.
     */
    private void sendFrame4ToggleRepeat(int cmd, int arg1, int arg2, int arg3, boolean repeat) {
        byte frame[] = new byte[4];

        try {
            frame[0] = (byte) (0xff & cmd);
            frame[1] = (byte) (0xff & arg1 | 1);
            frame[2] = (byte) (0xff & arg2);
            frame[3] = (byte) (0xff & arg3);
            NetworkControlActivity.bluetoothManager.writeBytesAsync(frame, ModuleControlActivityCtrl.moduleMacAddress);
            if (repeat) {
                sleep(450L);
                NetworkControlActivity.bluetoothManager.writeBytesAsync(frame, ModuleControlActivityCtrl.moduleMacAddress);
            }

        } catch (Exception e) {

        }

    }

    /**
     * Builds the same bytes with the same handling as sendFrame6.
     */
    private void sendFrame6Plain(int cmd, int arg1, int arg2, int arg3, int arg4, int arg5) {
        byte frame[] = new byte[6];
        try {

            frame[0] = (byte) (0xff & cmd);
            frame[1] = (byte) (0xff & arg1);
            frame[2] = (byte) (0xff & arg2);
            frame[3] = (byte) (0xff & arg3);
            frame[4] = (byte) (0xff & arg4);
            frame[5] = (byte) (0xff & arg5);
            NetworkControlActivity.bluetoothManager.writeBytesAsync(frame, ModuleControlActivityCtrl.moduleMacAddress);

        } catch (Exception e) {

        }


    }

    /**
     * Sends a six-byte frame with the low bit of the second byte forced on, as in
     * sendFrame4ToggleRepeat.
     */
    private void sendFrame6Toggle(int cmd, int arg1, int arg2, int arg3, int arg4, int arg5) {
        byte frame[] = new byte[6];

        try {

            frame[0] = (byte) (0xff & cmd);
            frame[1] = (byte) (0xff & arg1 | 1);
            frame[2] = (byte) (0xff & arg2);
            frame[3] = (byte) (0xff & arg3);
            frame[4] = (byte) (0xff & arg4);
            frame[5] = (byte) (0xff & arg5);
            NetworkControlActivity.bluetoothManager.writeBytesAsync(frame, ModuleControlActivityCtrl.moduleMacAddress);

        } catch (Exception e) {

        }


    }

    private void sendNamedRaw(String address, byte id, int level) {
        byte frame[] = new byte[2];
        byte value = 0;
        // Maps 0-254 to roughly 150-251. Level 0 gives 150, which is sent as 0; level 5 gives 152;
        // level 250 gives 250, which is clamped to 254.
        level = (int) ((double) level / 2.5D + 150D);
        if (level > 249)
            level = 254;
        try {
            if (level >= 152)
                value = (byte) level;
            frame[0] = id;
            frame[1] = (byte) (0xff & value);
            NetworkControlActivity.bluetoothManager.writeBytesAsync(frame, address);

        } catch (Exception e) {

        }


    }

    /**
     * Level 1 gives 151, which is sent as 0, and level 2 gives 152. Any level of 100 or more
     * passes 249 and goes out as 254.
     */
    private void sendNamedOffset(String address, byte id, int level) {
        byte frame[] = new byte[2];
        byte value = 0;
        level += 150;
        if (level > 249)
            level = 254;
        try {
            if (level >= 152)
                value = (byte) level;
            frame[0] = id;
            frame[1] = (byte) (0xff & value);
            NetworkControlActivity.bluetoothManager.writeBytesAsync(frame, address);

        } catch (Exception e) {

        }


    }

    /**
     * Uses the same scaling as sendNamedRaw, but tests bluetoothManager for null first instead of
     * relying on the catch.
     */
    private void sendNamedScaled(String address, byte id, int level) {
        byte frame[] = new byte[2];
        byte value = 0;
        try {
            if (NetworkControlActivity.bluetoothManager == null) {


            } else {


                int scaled = (int) ((double) level / 2.5D + 150D);
                if (scaled > 249)
                    scaled = 254;
                if (scaled >= 152)
                    value = (byte) scaled;
                frame[0] = id;
                frame[1] = (byte) (0xff & value);


                NetworkControlActivity.bluetoothManager.writeBytesAsync(frame, address);

            }

        } catch (Exception e) {

        }


    }

    /**
     * Clearing running ends run()'s loop. Thread.sleep is static, so it pauses the caller for 100
     * ms, not this worker. If no task was ever scheduled, task is null and cancel throws; the
     * timer cancel is then skipped and only the message is logged.
     */
    public void stopTimers() {


        try {
            this.running = false;
            sleep(100);
            this.task.cancel();
            this.task = null;
            this.timer.cancel();
            this.timer = null;
        } catch (Exception exception) {
            AppUtils.logMessage(DimmingWorker.this.getClass().getSimpleName(), "Error Close Dimming Timer");
        }

    }

    // Sends at most one pending frame per call, then schedules the next call.
    final void tick() {




        // A TimerTask cannot be scheduled twice, so each tick builds a fresh StepTask. Because
        // task is now non-null, run() also stops scheduling.
        this.task = new StepTask(this);
        // Gates are tested in this order and only the first pending one sends, so lower gates wait
        // until every higher one is idle.
        if ((DimmingWorker.this.controller.channel0Target != DimmingWorker.this.controller.channel0Last) || (DimmingWorker.this.controller.channel0Hold > 0)) {
            // Hold drops on every send: channel0Hold set to 3 by setMode yields three sends of the
            // scaled named frame.
            DimmingWorker.this.controller.channel0Hold--;
            this.sendNamedScaled(DimmingWorker.this.controller.label, DimmingWorker.this.controller.deviceId, DimmingWorker.this.controller.level);
            DimmingWorker.this.controller.channel0Last = DimmingWorker.this.controller.channel0Target;
        } else if ((DimmingWorker.this.controller.channel1Target != DimmingWorker.this.controller.channel1Last) || (DimmingWorker.this.controller.channel1Hold > 0)) {
            DimmingWorker.this.controller.channel1Hold--;
            // Levels 0-79 send flag 1 with gammaTable's steep low range, and levels of 80 and
            // above send flag 0 with the upper range.
            if (DimmingWorker.this.controller.level < 80)
                this.sendFrame4Repeat(100, DimmingWorker.this.controller.deviceId, 1, DimmingWorker.this.controller.gammaTable[DimmingWorker.this.controller.level], false);
            else
                this.sendFrame4Repeat(100, DimmingWorker.this.controller.deviceId, 0, DimmingWorker.this.controller.gammaTable[DimmingWorker.this.controller.level], false);
            DimmingWorker.this.controller.channel1Last = DimmingWorker.this.controller.channel1Target;
        } else if ((DimmingWorker.this.controller.channel2Target != DimmingWorker.this.controller.channel2Last) || (DimmingWorker.this.controller.channel2Hold > 0)) {
            DimmingWorker.this.controller.channel2Hold--;
            this.sendFrame6(110, DimmingWorker.this.controller.deviceId, DimmingWorker.this.controller.param1, DimmingWorker.this.controller.param2, DimmingWorker.this.controller.param3, DimmingWorker.this.controller.param4);
            DimmingWorker.this.controller.channel2Last = DimmingWorker.this.controller.channel2Target;
        } else if ((DimmingWorker.this.controller.channel3Target != DimmingWorker.this.controller.channel3Last) || (DimmingWorker.this.controller.channel3Hold > 0)) {
            DimmingWorker.this.controller.channel3Hold--;
            if (DimmingWorker.this.controller.level < 80)
                this.sendFrame4ToggleRepeat(100, DimmingWorker.this.controller.deviceId, 1, DimmingWorker.this.controller.gammaTable[DimmingWorker.this.controller.level], false);
            else
                this.sendFrame4ToggleRepeat(100, DimmingWorker.this.controller.deviceId, 0, DimmingWorker.this.controller.gammaTable[DimmingWorker.this.controller.level], false);
            DimmingWorker.this.controller.channel3Last = DimmingWorker.this.controller.channel3Target;
        } else if ((DimmingWorker.this.controller.channel4Target != DimmingWorker.this.controller.channel4Last) || (DimmingWorker.this.controller.channel4Hold > 0)) {
            DimmingWorker.this.controller.channel4Hold--;
            this.sendFrame6Toggle(111, DimmingWorker.this.controller.deviceId, DimmingWorker.this.controller.param1, DimmingWorker.this.controller.param2, DimmingWorker.this.controller.param3, DimmingWorker.this.controller.param4);
            DimmingWorker.this.controller.channel4Last = DimmingWorker.this.controller.channel4Target;
        } else if ((DimmingWorker.this.controller.zoneATarget != DimmingWorker.this.controller.zoneALast) || (DimmingWorker.this.controller.zoneAHold > 0)) {
            // Walks codes one per tick; past the end the cursor resets and hold drops by one. With
            // hold 2 and three codes it sends codes 0, 1, 2, resets, sends 0, 1, 2 and resets
            // again, taking eight ticks. With an empty list it only counts hold down.
            if (DimmingWorker.this.controller.codeIndexA < DimmingWorker.this.controller.codes.size()) {
                // The id is each code's low byte plus one: code 5 gives 6, and code 255 gives 256,
                // which the byte cast or masking turns into 0.
                int id = 1 + (0xff & ((Integer) DimmingWorker.this.controller.codes.get(DimmingWorker.this.controller.codeIndexA)).intValue());
                this.sendNamedRaw(DimmingWorker.this.controller.label, (byte) id, DimmingWorker.this.controller.level);
                DimmingWorker.this.controller.zoneALast = DimmingWorker.this.controller.zoneATarget;
                DimmingWorker.this.controller.codeIndexA++;
            } else {
                DimmingWorker.this.controller.codeIndexA = 0;
                DimmingWorker.this.controller.zoneAHold--;
            }
        } else if ((DimmingWorker.this.controller.zoneBTarget != DimmingWorker.this.controller.zoneBLast) || (DimmingWorker.this.controller.zoneBHold > 0)) {
            if (DimmingWorker.this.controller.codeIndexB < DimmingWorker.this.controller.codes.size()) {
                int id = 1 + (0xff & ((Integer) DimmingWorker.this.controller.codes.get(DimmingWorker.this.controller.codeIndexB)).intValue());
                if (DimmingWorker.this.controller.level < 80)
                    this.sendFrame4(100, id, 1, DimmingWorker.this.controller.gammaTable[DimmingWorker.this.controller.level]);
                else
                    this.sendFrame4(100, id, 0, DimmingWorker.this.controller.gammaTable[DimmingWorker.this.controller.level]);
                DimmingWorker.this.controller.zoneBLast = DimmingWorker.this.controller.zoneBTarget;
                DimmingWorker.this.controller.codeIndexB++;
            } else {
                DimmingWorker.this.controller.codeIndexB = 0;
                DimmingWorker.this.controller.zoneBHold--;
            }
        } else if ((DimmingWorker.this.controller.zoneCTarget != DimmingWorker.this.controller.redLevel) || (DimmingWorker.this.controller.greenLevel > 0)) {
            if (DimmingWorker.this.controller.codeIndexC < DimmingWorker.this.controller.codes.size()) {
                int id = 1 + (0xff & ((Integer) DimmingWorker.this.controller.codes.get(DimmingWorker.this.controller.codeIndexC)).intValue());
                this.sendFrame6Plain(110, id, DimmingWorker.this.controller.param1, DimmingWorker.this.controller.param2, DimmingWorker.this.controller.param3, DimmingWorker.this.controller.param4);
                DimmingWorker.this.controller.redLevel = DimmingWorker.this.controller.zoneCTarget;
                DimmingWorker.this.controller.codeIndexC++;
            } else {
                DimmingWorker.this.controller.codeIndexC = 0;
                DimmingWorker.this.controller.greenLevel--;
            }
        } else if ((DimmingWorker.this.controller.blueLevel != DimmingWorker.this.controller.whiteLevel) || (DimmingWorker.this.controller.warmLevel > 0)) {
            // Walks names instead, sending to each stored address with deviceId and the +150 level
            // mapping.
            if (DimmingWorker.this.controller.nameIndex < DimmingWorker.this.controller.names.size()) {
                this.sendNamedOffset((String) DimmingWorker.this.controller.names.get(DimmingWorker.this.controller.nameIndex), DimmingWorker.this.controller.deviceId, DimmingWorker.this.controller.level);
                DimmingWorker.this.controller.whiteLevel = DimmingWorker.this.controller.blueLevel;
                DimmingWorker.this.controller.nameIndex++;
            } else {
                DimmingWorker.this.controller.nameIndex = 0;
                DimmingWorker.this.controller.warmLevel--;
            }
        } else if ((DimmingWorker.this.controller.coldLevel != DimmingWorker.this.controller.auxLevel) || (DimmingWorker.this.controller.masterLevel > 0)) {
            // This last gate sends sendNamedToggle's clamped frame to label while masterLevel is
            // positive.
            DimmingWorker.this.controller.masterLevel--;
            this.sendNamedToggle(DimmingWorker.this.controller.label, DimmingWorker.this.controller.deviceId, DimmingWorker.this.controller.level);
            DimmingWorker.this.controller.auxLevel = DimmingWorker.this.controller.coldLevel;
        }
        // Scheduling here, with interval read at this moment, keeps one tick pending at a time. An
        // idle tick still reschedules, so polling continues at the current interval.
        if (this.task != null)
            this.timer.schedule(this.task, interval);
    }


    @Override
    public void run() {
        try {

            // This busy loop schedules the first StartTask while task is null, then keeps spinning
            // until running is cleared.
            while (DimmingWorker.this.running) {

                if (this.task == null) {

                    this.task = new StartTask(this);
                    this.timer.schedule(this.task, 80);

                }


            }
        } catch (Exception exception) {


        }


    }
}
