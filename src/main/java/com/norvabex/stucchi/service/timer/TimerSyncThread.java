/*
 * Drives a state machine, stepped on a java.util.Timer, that exchanges byte frames with a device
 * through NetworkControlActivity.bluetoothManager; activity.pendingValue holds the current state.
 * run schedules the first SyncTimerTask, and each runStateMachine call handles one state and
 * schedules a StepTimerTask 50 ms later, so steps chain on the timer thread until release.
 * Starting at 30, it reads four timer blocks, the days block and four labels, and in 100 it saves
 * them and refreshes the list. Starting at 150, it sends per-address commands for each enabled
 * timer, then any changed labels, and finishes the activity. Waits use LayoutUtils lock counts,
 * with releaseLock called at the start of each step.
 */
package com.norvabex.stucchi.service.timer;

import android.content.Context;
import android.os.Handler;

import com.norvabex.stucchi.aagLightapp.AppUtils;
import com.norvabex.stucchi.aagLightapp.BitOps;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.homepage.activity.NetworkControlActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Sincronizza la lista timer <-> aggiornamento controller timer <-> invio nomi timer <-> setting lampada con timer
 */
class TimerSyncThread extends Thread {
    /**
     * Activity that holds all shared state: pendingValue as the current state, the counters,
     * settings arrays, labels, preferences and the device address.
     */
    final SelectTimerActivity activity;
    /**
     * A single java.util.Timer whose background thread runs every step; it is null after release.
     */
    private Timer timer = null;
    /**
     * The step currently scheduled. It is null before the first step, which run tests to start the
     * chain, and after release.
     */
    private TimerTask task = null;
    /**
     * Volatile because release writes it from the timer thread while run reads it on this thread;
     * run's loop exits once it is false.
     */
    private volatile boolean running = true;

    public TimerSyncThread(SelectTimerActivity activity, Context context, Handler handler) {
        this.activity = activity;
        task = null;
        timer = new Timer();
    }

    /**
     * Sends a text frame: 0xf1, the command byte, then the text's bytes, ending with a zero byte
     * from the array's extra slot. Only text.length() UTF-8 bytes are copied, so for text whose
     * UTF-8 form is longer than its character count, the tail is cut. For example, "Sera" with
     * command 0x26 gives 7 bytes: f1 26 53 65 72 61 00.
     */
    private void sendTimerText(String text, byte command) {
        byte[] temp = new byte[30];
        byte[] deviceData = new byte[text.length() + 3];
        Arrays.fill(deviceData, (byte) 0);
        Arrays.fill(temp, (byte) 0);
        try {
            byte[] bytes = text.getBytes("UTF-8");
            deviceData[0] = (byte) 0xf1;
            deviceData[1] = command;
            // The counter is a byte, so text of 126 or more characters makes it wrap to -128. The
            // array write then throws, the catch ignores it, and nothing is sent.
            for (byte b = 2; b < text.length() + 2; b++) {
                deviceData[b] = bytes[b - 2];
            }
            // Any encoding or write failure is discarded by the catch below, so the caller gets no
            // sign that the frame was not sent.
            NetworkControlActivity.bluetoothManager.writeBytesAsync(deviceData, activity.macAddress);
        } catch (Exception e) {
        }
    }

    /**
     * Runs one step for the state in activity.pendingValue, then schedules itself again 50 ms
     * later. A step that waits for a reply or for a lock count just breaks and is run again on the
     * next tick. The two states that end a sequence call release and return before the scheduling
     * at the end.
     */
    final void runStateMachine() {
        // A new task is created on every step because a TimerTask that has already been scheduled
        // cannot be scheduled again.
        task = new StepTimerTask(this);

        // Called at the top of every step, before any state tests isUnlocked.
        LayoutUtils.releaseLock();

        switch (activity.pendingValue) {
            // While flagByteW is below 32, requests the next 8-byte block for flagByteX. For
            // example, starting from flagByteX 13 and flagByteW 0, four rounds through 40 fill
            // timer1Settings to timer4Settings and leave flagByteX at 21 and flagByteW at 32.
            case 30:
                LayoutUtils.setLockCount(47);
                // Received bytes are cleared before the request, so the length checked in 40
                // counts only the new reply.
                NetworkControlActivity.bluetoothManager.clearReceivedData();

                if (activity.flagByteW < 32) {
                    activity.sendTimerCommand((byte) 0xf1, activity.flagByteX, activity.flagByteW);
                    activity.pendingValue = 40;
                    break;
                }

                // Once all blocks are read, 0x15 asks for the days block, which is read in 110.
                activity.sendTimerCommand((byte) 0xf1, (byte) 0x15, activity.flagByteW);
                activity.pendingValue = 110;
                break;
            // If isUnlocked reports true before a full reply arrives, the machine goes back to 30.
            // Neither counter has moved, so 30 resends the same request.
            case 40:
                if (LayoutUtils.isUnlocked()) {
                    activity.pendingValue = 30;
                    break;
                }

                // The 9-byte minimum covers byte 0 plus the 8 values copied below; a longer reply
                // still uses only bytes 1 to 8.
                if (NetworkControlActivity.bluetoothManager.getReceivedLength() >= 9) {
                    java.util.List<Byte> buffer = new ArrayList<>();

                    NetworkControlActivity.bluetoothManager.copyReceivedData(buffer);
                    // Bytes 1 to 8 go into the settings array chosen by flagByteX and are copied
                    // to the matching Extra array. flagByteW grows by 8 per reply whatever
                    // flagByteX is, so an unmatched flagByteX still brings 30 to its end.
                    for (byte b = 1; b <= 8; b++) {
                        switch (activity.flagByteX) {
                            case 13:
                                activity.timer1Settings[b - 1] = (buffer.get(b) & 0xFF);
                                activity.timer1Extra[b - 1] = activity.timer1Settings[b - 1];
                                break;
                            case 15:
                                activity.timer2Settings[b - 1] = (buffer.get(b) & 0xFF);
                                activity.timer2Extra[b - 1] = activity.timer2Settings[b - 1];
                                break;
                            case 17:
                                activity.timer3Settings[b - 1] = (buffer.get(b) & 0xFF);
                                activity.timer3Extra[b - 1] = activity.timer3Settings[b - 1];
                                break;
                            case 19:
                                activity.timer4Settings[b - 1] = (buffer.get(b) & 0xFF);
                                activity.timer4Extra[b - 1] = activity.timer4Settings[b - 1];
                                break;
                        }
                        activity.flagByteW++;
                    }

                    activity.pendingValue = 30;
                    // Steps by 2 so the next block goes to the next timer: 13, 15, 17, then 19.
                    activity.flagByteX += 2;
                }
                break;
            // Loads the stored labels first, so a label the device does not return keeps its saved
            // value.
            case 50:
                activity.unusedTextI = activity.preferences.getString2("TIMER_1_" + activity.macAddress);
                activity.unusedTextJ = activity.preferences.getString2("TIMER_2_" + activity.macAddress);
                activity.unusedTextK = activity.preferences.getString2("TIMER_3_" + activity.macAddress);
                activity.unusedTextL = activity.preferences.getString2("TIMER_4_" + activity.macAddress);

                // A short count before 55 sends the first label request.
                LayoutUtils.setLockCount(5);
                activity.pendingValue = 55;
                break;
            // Once the count set in 50 runs out, asks for timer 1's label with command 0x25; byte
            // 3 stays zero from array creation.
            case 55:
                if (LayoutUtils.isUnlocked()) {
                    NetworkControlActivity.bluetoothManager.clearReceivedData();
                    try {
                        byte[] buffer = new byte[4];
                        buffer[0] = (byte) 0xf1;
                        buffer[1] = 0x25;
                        buffer[2] = (byte) 0x00;
                        NetworkControlActivity.bluetoothManager.writeBytesAsync(buffer, activity.macAddress);
                    } catch (Exception e) {
                    }

                    // A longer count that bounds how long 56 waits for the reply.
                    LayoutUtils.setLockCount(47);
                    activity.pendingValue = 56;
                }
                break;
            // Waits for a reply of at least 12 bytes. If isUnlocked reports true first, the
            // machine moves to 60 and the stored label stays.
            case 56:
                if (!LayoutUtils.isUnlocked()) {
                    if (NetworkControlActivity.bluetoothManager.getReceivedLength() >= 12) {
                        List<Byte> buffer = new ArrayList<>();
                        NetworkControlActivity.bluetoothManager.copyReceivedData(buffer);
                        try {
                            byte[] val = new byte[buffer.size()];
                            // Copies bytes from index 1 up to the first zero. Because val has the
                            // full buffer length, the string carries trailing zero chars, which
                            // trim strips along with anything up to U+0020. For example, bytes [x,
                            // 'A', 'B', 0, ...] give "AB".
                            for (byte i = 1; i < buffer.size(); i++) {
                                if (buffer.get(i) != 0) {
                                    val[i - 1] = buffer.get(i);
                                    continue;
                                }

                                // i > 1 means at least one non-zero byte came before the
                                // terminator. A zero at index 1, or no zero at all, leaves the
                                // label unchanged.
                                if (i > 1) {
                                    activity.unusedTextI = new String(val, "UTF-8");
                                    activity.unusedTextI = activity.unusedTextI.trim();
                                }

                                break;
                            }
                        } catch (Exception e) {
                        }

                        // Both ways out of 56 set the short count that 60 waits on before its
                        // request.
                        LayoutUtils.setLockCount(5);
                        activity.pendingValue = 60;
                    }
                    break;
                }

                LayoutUtils.setLockCount(5);
                activity.pendingValue = 60;
                break;
            // Same request pattern as 55, using command 0x27 for the second label.
            case 60:
                if (LayoutUtils.isUnlocked()) {
                    NetworkControlActivity.bluetoothManager.clearReceivedData();
                    try {
                        byte[] buffer = new byte[4];
                        buffer[0] = (byte) 0xf1;
                        buffer[1] = 0x27;
                        buffer[2] = (byte) 0x00;
                        NetworkControlActivity.bluetoothManager.writeBytesAsync(buffer, activity.macAddress);
                    } catch (Exception e) {
                    }

                    LayoutUtils.setLockCount(47);
                    activity.pendingValue = 61;
                }
                break;
            // Same parsing as 56, writing unusedTextJ and then moving to 65.
            case 61:
                if (!LayoutUtils.isUnlocked()) {
                    if (NetworkControlActivity.bluetoothManager.getReceivedLength() >= 12) {
                        List<Byte> buffer = new ArrayList<>();
                        NetworkControlActivity.bluetoothManager.copyReceivedData(buffer);
                        try {
                            byte[] val = new byte[buffer.size()];
                            for (byte i = 1; i < buffer.size(); i++) {
                                if (buffer.get(i) != 0) {
                                    val[i - 1] = buffer.get(i);
                                    continue;
                                }

                                if (i > 1) {
                                    activity.unusedTextJ = new String(val, "UTF-8");
                                    activity.unusedTextJ = activity.unusedTextJ.trim();
                                }

                                break;
                            }
                        } catch (Exception e) {
                        }

                        LayoutUtils.setLockCount(5);
                        activity.pendingValue = 65;
                    }
                    break;
                }

                LayoutUtils.setLockCount(5);
                activity.pendingValue = 65;
                break;
            // Third label: command 0x29, with the reply parsed in 66 into unusedTextK.
            case 65:
                if (LayoutUtils.isUnlocked()) {
                    NetworkControlActivity.bluetoothManager.clearReceivedData();
                    try {
                        byte[] buffer = new byte[4];
                        buffer[0] = (byte) 0xf1;
                        buffer[1] = 0x29;
                        buffer[2] = (byte) 0x00;
                        NetworkControlActivity.bluetoothManager.writeBytesAsync(buffer, activity.macAddress);
                    } catch (Exception e) {
                    }

                    LayoutUtils.setLockCount(47);
                    activity.pendingValue = 66;
                }
                break;
            case 66:
                if (!LayoutUtils.isUnlocked()) {
                    if (NetworkControlActivity.bluetoothManager.getReceivedLength() >= 12) {
                        List<Byte> buffer = new ArrayList<>();
                        NetworkControlActivity.bluetoothManager.copyReceivedData(buffer);
                        try {
                            byte[] val = new byte[buffer.size()];
                            for (byte i = 1; i < buffer.size(); i++) {
                                if (buffer.get(i) != 0) {
                                    val[i - 1] = buffer.get(i);
                                    continue;
                                }

                                if (i > 1) {
                                    activity.unusedTextK = new String(val, "UTF-8");
                                    activity.unusedTextK = activity.unusedTextK.trim();
                                }

                                break;
                            }
                        } catch (Exception e) {
                        }

                        LayoutUtils.setLockCount(5);
                        activity.pendingValue = 70;
                    }
                    break;
                }

                LayoutUtils.setLockCount(5);
                activity.pendingValue = 70;
                break;
            // Fourth label: command 0x2b, parsed in 71 into unusedTextL. Both ways out of 71 lead
            // to 100.
            case 70:
                if (LayoutUtils.isUnlocked()) {
                    NetworkControlActivity.bluetoothManager.clearReceivedData();
                    try {
                        byte[] buffer = new byte[4];
                        buffer[0] = (byte) 0xf1;
                        buffer[1] = 0x2b;
                        buffer[2] = (byte) 0x00;
                        NetworkControlActivity.bluetoothManager.writeBytesAsync(buffer, activity.macAddress);
                    } catch (Exception e) {
                    }

                    LayoutUtils.setLockCount(47);
                    activity.pendingValue = 71;
                }
                break;
            case 71:
                if (!LayoutUtils.isUnlocked()) {
                    if (NetworkControlActivity.bluetoothManager.getReceivedLength() >= 12) {
                        List<Byte> buffer = new ArrayList<>();
                        NetworkControlActivity.bluetoothManager.copyReceivedData(buffer);
                        try {
                            byte[] val = new byte[buffer.size()];
                            for (byte i = 1; i < buffer.size(); i++) {
                                if (buffer.get(i) != 0) {
                                    val[i - 1] = buffer.get(i);
                                    continue;
                                }

                                if (i > 1) {
                                    activity.unusedTextL = new String(val, "UTF-8");
                                    activity.unusedTextL = activity.unusedTextL.trim();
                                }

                                break;
                            }
                        } catch (Exception e) {
                        }

                        LayoutUtils.setLockCount(5);
                        activity.pendingValue = 100;
                    }
                    break;
                }

                LayoutUtils.setLockCount(5);
                activity.pendingValue = 100;
                break;
            // Saves each label only when it differs from the stored one, then sets it on the
            // matching list entry; timerItems indices 0 to 3 are timers 1 to 4.
            case 100:
                if (!activity.preferences.getString2("TIMER_1_" + activity.macAddress).equals(activity.unusedTextI)) {
                    activity.preferences.putString("TIMER_1_" + activity.macAddress, activity.unusedTextI);
                }

                ((TimerEntry) activity.timerItems.get(0)).setLabel(activity.unusedTextI);

                if (!activity.preferences.getString2("TIMER_2_" + activity.macAddress).equals(activity.unusedTextJ)) {
                    activity.preferences.putString("TIMER_2_" + activity.macAddress, activity.unusedTextJ);
                }

                ((TimerEntry) activity.timerItems.get(1)).setLabel(activity.unusedTextJ);

                if (!activity.preferences.getString2("TIMER_3_" + activity.macAddress).equals(activity.unusedTextK)) {
                    activity.preferences.putString("TIMER_3_" + activity.macAddress, activity.unusedTextK);
                }

                ((TimerEntry) activity.timerItems.get(2)).setLabel(activity.unusedTextK);

                if (!activity.preferences.getString2("TIMER_4_" + activity.macAddress).equals(activity.unusedTextL)) {
                    activity.preferences.putString("TIMER_4_" + activity.macAddress, activity.unusedTextL);
                }

                ((TimerEntry) activity.timerItems.get(3)).setLabel(activity.unusedTextL);

                // TIMER 1 -> TIMER 4
                activity.preferences.putInt("TIMER_1_H_" + activity.macAddress, activity.timer1Settings[0]);
                // From each settings array, index 0 goes to the _H_ key, index 1 to the _M_ key
                // and index 4 to the _BC_VALUE_ key. The _DW_ key takes that timer's daysOfWeek
                // value, filled in 110.
                activity.preferences.putInt("TIMER_1_M_" + activity.macAddress, activity.timer1Settings[1]);
                activity.preferences.putInt("TIMER_1_DW_" + activity.macAddress, activity.daysOfWeek[0]);
                activity.preferences.putInt("TIMER_1_BC_VALUE_" + activity.macAddress, activity.timer1Settings[4]);

                activity.preferences.putInt("TIMER_2_H_" + activity.macAddress, activity.timer2Settings[0]);
                activity.preferences.putInt("TIMER_2_M_" + activity.macAddress, activity.timer2Settings[1]);
                activity.preferences.putInt("TIMER_2_DW_" + activity.macAddress, activity.daysOfWeek[1]);
                activity.preferences.putInt("TIMER_2_BC_VALUE_" + activity.macAddress, activity.timer2Settings[4]);

                activity.preferences.putInt("TIMER_3_H_" + activity.macAddress, activity.timer3Settings[0]);
                activity.preferences.putInt("TIMER_3_M_" + activity.macAddress, activity.timer3Settings[1]);
                activity.preferences.putInt("TIMER_3_DW_" + activity.macAddress, activity.daysOfWeek[2]);
                activity.preferences.putInt("TIMER_3_BC_VALUE_" + activity.macAddress, activity.timer3Settings[4]);

                activity.preferences.putInt("TIMER_4_H_" + activity.macAddress, activity.timer4Settings[0]);
                activity.preferences.putInt("TIMER_4_M_" + activity.macAddress, activity.timer4Settings[1]);
                activity.preferences.putInt("TIMER_4_DW_" + activity.macAddress, activity.daysOfWeek[3]);
                activity.preferences.putInt("TIMER_4_BC_VALUE_" + activity.macAddress, activity.timer4Settings[4]);

                // The adapter notification and the list's alpha go through runOnUiThread because
                // this method runs on the Timer thread.
                activity.runOnUiThread(new NotifyAdapterRunnable(this));

                // release cancels the timer and clears task, and the return below skips the
                // scheduling at the end, so this is the read sequence's last step.
                release();

                // Set after release, so it replaces the 0 that release wrote.
                activity.pendingValue = 200;
                return;
            // Waits for at least 5 bytes; bytes 1 to 4 become daysOfWeek and timerFlags for timers
            // 1 to 4. If isUnlocked reports true first, the machine goes to 50 and both arrays
            // keep their previous values.
            case 110:
                if (LayoutUtils.isUnlocked()) {
                    activity.pendingValue = 50;
                    break;
                }

                if (NetworkControlActivity.bluetoothManager.getReceivedLength() >= 5) {
                    java.util.List<Byte> buffer = new ArrayList<>();

                    NetworkControlActivity.bluetoothManager.copyReceivedData(buffer);
                    for (byte b = 1; b <= 4; b++) {
                        activity.daysOfWeek[b - 1] = (buffer.get(b) & 0xFF);
                        activity.timerFlags[b - 1] = activity.daysOfWeek[b - 1];
                    }

                    activity.pendingValue = 50;
                }
                break;
            // Sends per-address commands for timer 1, but only when the entry's switch and
            // enabledFlags[0] are both on. statusByte is post-incremented: the old value, 0 to 63,
            // is tested, and the new value minus 1 indexes the address, so 0 becomes 1 and reads
            // index 0. When the old value is 64, every slot is done and statusByte resets to 0 for
            // timer 2.
            case 150:
                if (((TimerEntry) activity.timerItems.get(0)).isEnabled() && activity.enabledFlags[0]) {
                    if (LayoutUtils.isUnlocked()) {
                        if (activity.statusByte++ < 64) {
                            // Verifica presenza indirizzo
                            if (activity.timer1LampAddresses[activity.statusByte - 1] >= 0xFFF) {
                                // Addresses of 0xFFF or more are skipped with a one-step count,
                                // and the next step tries the next slot.
                                LayoutUtils.setLockCount(1);
                                activity.pendingValue = 150;
                            } else {
                                // Other addresses get command 0xa3. After a count of 5, state 155
                                // sends the follow-up for the same slot.
                                activity.sendDimmingCommand(0xa3, activity.timer1LampAddresses[activity.statusByte - 1], 0x00, 0x00);
                                activity.pendingValue = 155;
                                LayoutUtils.setLockCount(5);
                            }

                            break;
                        }

                        activity.pendingValue = 160;
                        activity.statusByte = 0;
                        LayoutUtils.setLockCount(4);
                    }
                } else {
                    activity.pendingValue = 160;
                    activity.statusByte = 0;
                    LayoutUtils.setLockCount(4);
                }
                break;
            // Sends the follow-up for the slot just addressed. statusByte - 1 is the same index
            // used in 150, packed by BitOps.packFlag, with 0x40 for timer 1; states 165, 175 and
            // 185 use 0x41, 0x42 and 0x43.
            case 155:
                if (LayoutUtils.isUnlocked()) {
                    LayoutUtils.setLockCount(5);
                    activity.sendLightingCommand(BitOps.packFlag(activity.statusByte - 1), 0x40, 0x00, 0x00);
                    activity.pendingValue = 150;
                }
                break;
            case 160:
                // Same walk for timer 2 over timer2LampAddresses, using enabledFlags[1] and
                // follow-up state 165.
                if (((TimerEntry) activity.timerItems.get(1)).isEnabled() && activity.enabledFlags[1]) {
                    if (LayoutUtils.isUnlocked()) {
                        if (activity.statusByte++ < 64) {
                            // Verifica presenza indirizzo
                            if (activity.timer2LampAddresses[activity.statusByte - 1] >= 0xFFF) {
                                LayoutUtils.setLockCount(1);
                                activity.pendingValue = 160;
                            } else {
                                activity.sendDimmingCommand(0xa3, activity.timer2LampAddresses[activity.statusByte - 1], 0x00, 0x00);
                                activity.pendingValue = 165;
                                LayoutUtils.setLockCount(5);
                            }

                            break;
                        }

                        activity.pendingValue = 170;
                        activity.statusByte = 0;
                        LayoutUtils.setLockCount(4);
                    }
                } else {
                    activity.pendingValue = 170;
                    activity.statusByte = 0;
                    LayoutUtils.setLockCount(4);
                }
                break;
            case 165:
                if (LayoutUtils.isUnlocked()) {
                    LayoutUtils.setLockCount(5);
                    activity.sendLightingCommand(BitOps.packFlag(activity.statusByte - 1), 0x41, 0x00, 0x00);
                    activity.pendingValue = 160;
                }
                break;
            case 170:
                // Same walk for timer 3, using enabledFlags[2] and follow-up state 175.
                if (((TimerEntry) activity.timerItems.get(2)).isEnabled() && activity.enabledFlags[2]) {
                    if (LayoutUtils.isUnlocked()) {
                        if (activity.statusByte++ < 64) {
                            // Verifica presenza indirizzo
                            if (activity.timer3LampAddresses[activity.statusByte - 1] >= 0xFFF) {
                                LayoutUtils.setLockCount(1);
                                activity.pendingValue = 170;
                            } else {
                                activity.sendDimmingCommand(0xa3, activity.timer3LampAddresses[activity.statusByte - 1], 0x00, 0x00);
                                activity.pendingValue = 175;
                                LayoutUtils.setLockCount(5);
                            }

                            break;
                        }

                        activity.pendingValue = 180;
                        activity.statusByte = 0;
                        LayoutUtils.setLockCount(4);
                    }
                } else {
                    activity.pendingValue = 180;
                    activity.statusByte = 0;
                    LayoutUtils.setLockCount(4);
                }
                break;
            case 175:
                if (LayoutUtils.isUnlocked()) {
                    LayoutUtils.setLockCount(5);
                    activity.sendLightingCommand(BitOps.packFlag(activity.statusByte - 1), 0x42, 0x00, 0x00);
                    activity.pendingValue = 170;
                }
                break;
            case 180:
                // Same walk for timer 4, using enabledFlags[3] and follow-up state 185. When it is
                // done, the machine moves to the label sends in 190 after a count of 5, and
                // statusByte is left as it is.
                if (((TimerEntry) activity.timerItems.get(3)).isEnabled() && activity.enabledFlags[3]) {
                    if (LayoutUtils.isUnlocked()) {
                        if (activity.statusByte++ < 64) {
                            // Verifica presenza indirizzo
                            if (activity.timer4LampAddresses[activity.statusByte - 1] >= 0xFFF) {
                                LayoutUtils.setLockCount(1);
                                activity.pendingValue = 180;
                            } else {
                                activity.sendDimmingCommand(0xa3, activity.timer4LampAddresses[activity.statusByte - 1], 0x00, 0x00);
                                activity.pendingValue = 185;
                                LayoutUtils.setLockCount(5);
                            }

                            break;
                        }

                        LayoutUtils.setLockCount(5);
                        activity.pendingValue = 190;
                    }
                } else {
                    LayoutUtils.setLockCount(5);
                    activity.pendingValue = 190;
                }
                break;
            case 185:
                if (LayoutUtils.isUnlocked()) {
                    LayoutUtils.setLockCount(5);
                    activity.sendLightingCommand(BitOps.packFlag(activity.statusByte - 1), 0x43, 0x00, 0x00);
                    activity.pendingValue = 180;
                }
                break;
            // Sends timer 1's stored label with command 0x26 only when it differs from
            // unusedTextI, which holds the last label read from or sent to the device, then
            // records it there.
            case 190:
                if (LayoutUtils.isUnlocked()) {
                    String currentText = activity.preferences.getString2("TIMER_1_" + activity.macAddress);
                    if (!currentText.equals(activity.unusedTextI)) {
                        activity.unusedTextI = currentText;
                        // sendTimerText catches its own failures, so the label is recorded in
                        // unusedTextI even if the frame is not written.
                        sendTimerText(currentText, (byte) 0x26);
                    }

                    // Each label step sets a count of 5 before the next, whether or not a frame
                    // went out.
                    LayoutUtils.setLockCount(5);
                    activity.pendingValue = 195;
                }
                break;
            // Timer 2's label, using command 0x28 and unusedTextJ.
            case 195:
                if (LayoutUtils.isUnlocked()) {
                    String currentText = activity.preferences.getString2("TIMER_2_" + activity.macAddress);
                    if (!currentText.equals(activity.unusedTextJ)) {
                        activity.unusedTextJ = currentText;
                        sendTimerText(currentText, (byte) 0x28);
                    }

                    LayoutUtils.setLockCount(5);
                    activity.pendingValue = 200;
                }
                break;
            // Timer 3's label, using command 0x2a. The value 200 is also what pendingValue holds
            // after the read sequence ends in 100.
            case 200:
                if (LayoutUtils.isUnlocked()) {
                    String currentText = activity.preferences.getString2("TIMER_3_" + activity.macAddress);
                    if (!currentText.equals(activity.unusedTextK)) {
                        activity.unusedTextK = currentText;
                        sendTimerText(currentText, (byte) 0x2a);
                    }

                    LayoutUtils.setLockCount(5);
                    activity.pendingValue = 205;
                }
                break;
            // Timer 4's label, using command 0x2c, then release and closing the activity. timer is
            // null after release, so the return must skip the scheduling at the end.
            case 205:
                if (LayoutUtils.isUnlocked()) {
                    String currentText = activity.preferences.getString2("TIMER_4_" + activity.macAddress);
                    if (!currentText.equals(activity.unusedTextL)) {
                        activity.unusedTextL = currentText;
                        sendTimerText(currentText, (byte) 0x2c);
                    }

                    release();
                    activity.pendingValue = 200;
                    activity.finish();
                    return;
                }
                break;
            // For any other value, such as 0, the step does nothing but schedule the next step, so
            // the machine idles until pendingValue names a listed state.
            default:
                break;
        }

        // task was set at the top of this call, so it is null here only if release ran in the
        // meantime; in that case nothing is scheduled.
        if (task == null) {
            return;
        }

        // Each step is a one-shot schedule, so the chain continues only while every step reaches
        // this line.
        timer.schedule(task, 50);
    }

    /**
     * Stops the machine: it sets state 0, ends run's loop, cancels the task and the timer, and
     * clears SelectTimerActivity.sharedTimerController. sleep first pauses the calling thread for
     * 100 ms. When called from a step, Timer.cancel lets that step finish and runs no others. If
     * task is already null, task.cancel throws, the catch logs the message, and timer is not
     * cancelled.
     */
    public void release() {
        try {
            activity.pendingValue = 0;

            this.running = false;
            sleep(100);

            task.cancel();
            task = null;
            timer.cancel();
            timer = null;

            SelectTimerActivity.sharedTimerController = null;
        } catch (Exception e) {
            AppUtils.logMessage(getClass().getSimpleName(), "Error Close Dimming Timer");
        }
    }

    /**
     * Starts the chain: while task is null, it schedules a SyncTimerTask 50 ms ahead. Once a task
     * is set, the loop keeps checking running until release sets it to false.
     */
    public void run() {
        while (this.running) {
            if (task == null) {
                task = new SyncTimerTask(this);
                timer.schedule(task, 50L);
            }
        }
    }
}
