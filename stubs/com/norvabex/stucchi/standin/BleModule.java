package com.norvabex.stucchi.standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * One module of the BLE lighting-module stand-in (see {@link BleModuleStandIn}; not part of the app):
 * what it advertises and how it answers the frames written to it. It holds no lamp logic beyond
 * echoing what was last written.
 */
public class BleModule {

    private static final byte[] NO_ANSWER = {(byte) 0xF1, 0};

    final String mac;
    private final String name;
    private String advertisedName = "AAG";
    private int versionMajor = 1;
    private int versionMinor = 5;
    private int boardType = 0x2201;
    private boolean passwordProtected;
    private boolean bootMode;
    private int resetFlag;
    private String password = "";
    private final Map<Integer, Integer> lamps = new TreeMap<>();
    private final Map<Integer, byte[]> registers = new HashMap<>();
    private final Map<Integer, Integer> sceneLevels = new HashMap<>();
    private int dtr;
    private final Map<Integer, Byte> flash = new HashMap<>();
    private int flashAddress;
    private final List<byte[]> frames = new ArrayList<>();
    volatile BluetoothGatt link;

    BleModule(String mac, String name) {
        this.mac = mac;
        this.name = name;
    }

    /** The advertised device name: "AAG" (default) or "AAG."; in boot mode "AAG Boot" / "AAG Boot.". */
    public synchronized BleModule advertisedName(String advertisedName) { this.advertisedName = advertisedName; return this; }

    /** Firmware version, e.g. 30, 5 for "30.5" (scan record bytes 15 and 16, and the EF 02 reply). */
    public synchronized BleModule version(int major, int minor) { versionMajor = major; versionMinor = minor; return this; }

    /** Board type, e.g. 0x2201 (scan record bytes 11-12, low byte first; its sensor bit also in the flags byte after the name). */
    public synchronized BleModule boardType(int boardType) { this.boardType = boardType; return this; }

    public synchronized BleModule passwordProtected(boolean passwordProtected) { this.passwordProtected = passwordProtected; return this; }

    /** In boot mode the module runs its boot loader: it advertises "AAG Boot" and answers the plain 01..06 frames. */
    public synchronized BleModule bootMode(boolean bootMode) { this.bootMode = bootMode; return this; }

    /** DALI short addresses (0..63) of the lamps that answer, device type 6. */
    public synchronized BleModule lamps(int... addresses) {
        for (int address : addresses) {
            lamps.put(address, 6);
        }
        return this;
    }

    /** One answering lamp with its DALI device type (e.g. 6 LED, 8 colour). */
    public synchronized BleModule lamp(int address, int deviceType) { lamps.put(address, deviceType); return this; }

    public synchronized String getPassword() { return password; }

    public synchronized boolean isPasswordProtected() { return passwordProtected; }

    public synchronized boolean isBootMode() { return bootMode; }

    public boolean isConnected() { return link != null; }

    /** Every frame the module received, in order. */
    public synchronized List<byte[]> framesWritten() { return new ArrayList<>(frames); }

    synchronized String deviceName() {
        return bootMode ? "AAG Boot" + (advertisedName.endsWith(".") ? "." : "") : advertisedName;
    }

    BluetoothDevice device() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        ShadowBluetoothDevice shadow = Shadows.shadowOf(device);
        shadow.setName(deviceName());
        shadow.setGattConnectionInterceptor(BleModuleStandIn::onNewGatt);
        return device;
    }

    synchronized byte[] scanRecord() {
        byte[] record = new byte[62];
        record[0] = 2;
        record[1] = 1;
        record[2] = 6;
        record[3] = (byte) (record.length - 4);
        record[4] = (byte) 0xFF;
        record[11] = (byte) boardType;
        record[12] = (byte) (boardType >> 8);
        record[13] = (byte) (passwordProtected ? 0x0F : 0);
        record[14] = (byte) resetFlag;
        record[15] = (byte) versionMajor;
        record[16] = (byte) versionMinor;
        byte[] text = bootMode ? new byte[0] : name.getBytes(StandardCharsets.UTF_8);
        int length = Math.min(text.length, 16);
        record[17] = (byte) length;
        System.arraycopy(text, 0, record, 18, length);
        // the byte after the name: its low nibble holds the board's flags, the sensor bit of its type
        record[18 + length] = (byte) (boardType & 1);
        return record;
    }

    /** Takes one written frame and gives the notification the module sends back, or null. */
    synchronized byte[] receive(byte[] frame) {
        frames.add(frame.clone());
        try {
            int first = frame[0] & 0xFF;
            if (first == 0xEF) {
                return bootLoader(frame, 1);
            }
            if (bootMode) {
                return bootLoader(frame, 0);
            }
            if (first == 0xF1) {
                return setting(frame);
            }
            if (first == 0xF0 || first == 0xF3) {
                return dali(frame);
            }
        } catch (RuntimeException shortFrame) {
            return null;
        }
        return null;
    }

    /** F1 reg data...: stores data under reg; a read request reg gives back [reg, 16 bytes last written]. */
    private byte[] setting(byte[] frame) {
        int reg = frame[1] & 0xFF;
        byte[] data = Arrays.copyOfRange(frame, 2, frame.length);
        switch (reg) {
            case 0x02: // new password: text, 0, length
                int end = 0;
                while (end < data.length && data[end] != 0) {
                    end++;
                }
                password = new String(data, 0, end, StandardCharsets.UTF_8);
                passwordProtected = !password.isEmpty() && !password.equals("Free");
                return new byte[] {0x33};
            case 0x04: // reset flag, advertised in scan record byte 14
                resetFlag = data.length > 0 ? data[0] : 0;
                return new byte[] {0x33};
            case 0x06: // password reset
                password = "";
                passwordProtected = false;
                resetFlag = 0;
                return new byte[] {0x33};
            case 0x09: // initial status enabled: written as 0 in F1 08
                byte[] status = registers.get(0x08);
                return new byte[] {(byte) (status != null && status.length > 0 && status[0] == 0 ? 0x33 : 0)};
            case 0x0B: // restart in the boot loader
                bootMode = true;
                BleModuleStandIn.dropLink(this);
                return null;
            default:
                break;
        }
        int written = writeRegisterOf(reg);
        if (written < 0) {
            registers.put(reg, data);
            return null;
        }
        byte[] reply = new byte[17];
        reply[0] = (byte) reg;
        byte[] stored = registers.get(written);
        if (stored != null) {
            System.arraycopy(stored, 0, reply, 1, Math.min(16, stored.length));
        }
        return reply;
    }

    /** The register a read request gives back, or -1 for a register that is written. */
    private static int writeRegisterOf(int read) {
        switch (read) {
            case 0x0D: case 0x0F: case 0x11: case 0x13: case 0x15: // timers 1-4 (F1 0C..12), days (F1 14)
                return read - 1;
            case 0x1F: case 0x25: case 0x27: case 0x29: case 0x2B: // sensor settings (F1 20), timer names (F1 26..2C)
                return read + 1;
            default:
                return -1;
        }
    }

    /** F0/F3 address data replyWanted func: a DALI frame; replies [00 value] or F1 00 (no answer). */
    private byte[] dali(byte[] frame) {
        int address = frame[1] & 0xFF;
        int data = frame[2] & 0xFF;
        boolean replyWanted = frame[3] == 1;
        if (address == 0xA3) {
            dtr = data;
            return null;
        }
        if (address == 0xFF && data >= 0x40 && data <= 0x4F) {
            for (int lamp : lamps.keySet()) {
                sceneLevels.put(lamp * 16 + data - 0x40, dtr);
            }
        }
        if (address >= 0x80 || (address & 1) == 0) {
            return replyWanted ? NO_ANSWER : null;
        }
        int lamp = address >> 1;
        Integer type = lamps.get(lamp);
        if (type != null && data >= 0x40 && data <= 0x4F) {
            sceneLevels.put(lamp * 16 + data - 0x40, dtr);
        }
        if (!replyWanted) {
            return null;
        }
        if (type == null) {
            return NO_ANSWER;
        }
        if (data == 0x91) {
            return new byte[] {0, (byte) 0xFF};
        }
        if (data == 0x99) {
            return new byte[] {0, (byte) type.intValue()};
        }
        if (data >= 0xB0 && data <= 0xBF) {
            Integer level = sceneLevels.get(lamp * 16 + data - 0xB0);
            return new byte[] {0, (byte) (level == null ? 0 : level)};
        }
        return new byte[] {0, 0};
    }

    /** Boot loader frames (after an optional EF): 01 ping, 02 version, 03 erase, 04 address, 05 data, 06 checksum, 08 leave. */
    private byte[] bootLoader(byte[] frame, int at) {
        int command = frame[at] & 0xFF;
        switch (command) {
            case 1:
                return new byte[] {1, 6};
            case 2:
                byte[] text = String.format(Locale.ROOT, "%2d.%d", versionMajor, versionMinor).getBytes(StandardCharsets.US_ASCII);
                byte[] reply = new byte[2 + text.length];
                reply[0] = 2;
                reply[1] = 6;
                System.arraycopy(text, 0, reply, 2, text.length);
                return reply;
            case 3:
                int page = frame[at + 2] & 0xFF;
                for (int address = page * 1024; address < page * 1024 + 1024; address++) {
                    flash.remove(address);
                }
                return new byte[] {3, 6};
            case 4:
                flashAddress = word(frame, at + 1);
                return new byte[] {4, 6};
            case 5:
                int count = frame[at + 1] & 0xFF;
                for (int i = 0; i < count; i++) {
                    flash.put(flashAddress++, frame[at + 2 + i]);
                }
                return new byte[] {5, 6};
            case 6:
                int sum = 0;
                int sumOfSums = 0;
                int last = word(frame, at + 5);
                for (int address = word(frame, at + 1); address <= last; address++) {
                    Byte value = flash.get(address);
                    if (value != null) {
                        sum += value;
                        sumOfSums += sum;
                    }
                }
                return new byte[] {6, (byte) (sum - sumOfSums), (byte) (sumOfSums - sum - sum)};
            default:
                return null;
        }
    }

    private static int word(byte[] frame, int at) {
        return (frame[at] & 0xFF) << 24 | (frame[at + 1] & 0xFF) << 16 | (frame[at + 2] & 0xFF) << 8 | (frame[at + 3] & 0xFF);
    }
}
