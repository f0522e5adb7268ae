/*
 * Holds the dimming parameters and gate counters that a DimmingWorker, created by start(), reads
 * and updates on its timer thread. setMode stores the device, level and four params, then picks a
 * send interval and arms one hold counter. The worker sends that branch's frame on later ticks
 * until the counter runs out. codes and names are the lists that the multi-target branches walk,
 * one entry per tick. stop() releases the worker so that start() can build a new one.
 */
package com.norvabex.stucchi.service.connection;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class DimmingController {


    private Context context;

    private DimmingWorker worker;
    private Handler uiHandler;

    // Output value for each brightness level, filled in start().
    int[] gammaTable = new int[260];

    /**
     * These are raw lists. The worker casts each codes entry to Integer and each names entry to
     * String, so only those types may be added.
     */
    List codes = new ArrayList();
    List names = new ArrayList();

    /**
     * Each Target/Last pair with its Hold gates one worker branch. The branch sends while Target
     * differs from Last or Hold is above zero, then copies Target into Last and counts Hold down.
     */
    int channel0Target = 0;
    int channel0Last = 0;
    int channel0Hold = 0;
    int channel1Target = 0;
    int channel1Last = 0;
    int channel1Hold = 0;
    int channel2Target = 0;
    int channel2Last = 0;
    int channel2Hold = 0;
    int channel3Target = 0;
    int channel3Last = 0;
    int channel3Hold = 0;
    int channel4Target = 0;
    int channel4Last = 0;
    int channel4Hold = 0;
    int zoneATarget = 0;
    int zoneALast = 0;
    int zoneAHold = 0;
    int zoneBTarget = 0;
    int zoneBLast = 0;
    int zoneBHold = 0;
    /**
     * The remaining gates reuse these fields: zoneCTarget/redLevel with greenLevel as hold,
     * blueLevel/whiteLevel with warmLevel, and coldLevel/auxLevel with masterLevel.
     */
    int zoneCTarget = 0;
    int redLevel = 0;
    int greenLevel = 0;
    int blueLevel = 0;
    int whiteLevel = 0;
    int warmLevel = 0;
    int coldLevel = 0;
    int auxLevel = 0;
    int masterLevel = 0;
    /**
     * These are cursors into codes (A, B, C) and names. Each advances one entry per tick and
     * resets to 0 past the end.
     */
    int codeIndexA = 0;
    int codeIndexB = 0;
    int codeIndexC = 0;
    int nameIndex = 0;

    /**
     * The single-target named sends use label as the Bluetooth address.
     */
    String label;
    byte deviceId;
    int level;
    int param1;
    int param2;
    int param3;
    int param4;


    public DimmingController(Context ctx) {

        context = ctx;


    }


    public void start() {


        // This guard makes repeated start() calls no-ops until stop() clears worker. A Java Thread
        // can be started only once, so a fresh worker is built each time.
        if (this.worker == null) {

            // Entries 0-79 fall from 114 by 1.43 per step and are truncated: index 0 gives 114,
            // index 1 gives 112, and index 79 gives about 1.
            double temp = 114.0;
            for (int i = 0; i < 80; i++) {

                this.gammaTable[i] = (int) temp;
                temp -= 1.43;

            }

            // Entries 80-254 fall from 255 by 0.58 per step: index 80 gives 255 and index 254
            // about 154. Indices 255-259 stay 0.
            temp = 255.0;
            for (int i = 80; i < 255; i++) {

                this.gammaTable[i] = (int) temp;
                temp -= .58;

            }

            // The no-argument Handler binds to the calling thread's Looper, so start() must run on
            // a thread that has one.
            uiHandler = new Handler();

            this.worker = new DimmingWorker(this, context, uiHandler);
            this.worker.start();
        }
    }


    /**
     * All arguments are stored even when no worker exists, but the interval and hold counters
     * change only while one runs. Modes outside 0-10 change neither. For example, mode 2 sets
     * channel1Hold to 2, giving two sends 560 ms apart once no earlier gate is pending.
     */
    public void setMode(byte mode, String nm, byte dev, int lv, int p1, int p2, int p3, int p4) {

        label = nm;
        deviceId = dev;
        level = lv;
        param1 = p1;
        param2 = p2;
        param3 = p3;
        param4 = p4;

        // Levels of 250 and up become 254. Each send helper clamps again after its own scaling.
        if (DimmingController.this.level > 249) {

            DimmingController.this.level = 254;
        }

        // tick reads interval when it schedules its next task, so a change applies from the next
        // tick on.
        if (DimmingController.this.worker != null) {

            switch (mode) {
                case 0:
                case 1:

                    DimmingController.this.worker.interval = 80;
                    channel0Hold = 3;
                    break;
                case 2:

                    DimmingController.this.worker.interval = 560;
                    channel1Hold = 2;
                    break;
                case 3:

                    DimmingController.this.worker.interval = 800;
                    channel2Hold = 3;
                    break;
                case 4:

                    DimmingController.this.worker.interval = 560;
                    channel3Hold = 2;
                    break;
                case 5:

                    DimmingController.this.worker.interval = 800;
                    channel4Hold = 3;
                    break;
                case 6:

                    DimmingController.this.worker.interval = 160;
                    zoneAHold = 2;
                    break;
                case 7:

                    DimmingController.this.worker.interval = 320;
                    zoneBHold = 2;
                    break;
                case 8:

                    DimmingController.this.worker.interval = 560;
                    greenLevel = 1;
                    break;
                case 9:

                    DimmingController.this.worker.interval = 80;
                    warmLevel = 2;
                    break;
                case 10:

                    DimmingController.this.worker.interval = 80;
                    masterLevel = 2;
                    break;
            }
        }
    }


    public void addCode(int code) {


        codes.add(code);

    }


    public void addName(String name) {


        names.add(name);

    }


    public void stop() {

        // stopTimers catches its own exceptions, so the fields below are cleared even when
        // cancelling fails.
        if (this.worker != null) {

            this.worker.stopTimers();
        }

        this.worker = null;
        this.uiHandler = null;
    }


    /**
     * Any cursor left past the new end is reset by the worker's size check on its next pass.
     */
    public void clearCodes() {


        codes.clear();
    }

    public void clearNames() {


        names.clear();
    }
}
