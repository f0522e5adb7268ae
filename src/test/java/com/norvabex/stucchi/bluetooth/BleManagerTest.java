/*
 * Checks how BleManager buffers the bytes of a module reply. setUp builds a Robolectric activity,
 * ties the manager to it and registers its receiver. reply() then sends the same broadcast a
 * notification would and drains the main looper, so the receiver has run before any assertion. The
 * assertions show that readShort and copyReceivedData both consume the buffer.
 */
package com.norvabex.stucchi.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Replies reach BleManager through GattCallback's broadcast and the app's BleBroadcastReceiver. */
@RunWith(RobolectricTestRunner.class)
public class BleManagerTest {

    private Activity activity;
    private BleManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).create().get();
        manager = new BleManager(activity);
        manager.setActivity(activity);
        // Registered after setActivity, and before any reply() is broadcast.
        manager.registerReceiver();
    }

    private void reply(int... values) {
        byte[] data = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // Each int is narrowed to its low byte, so 0xF0 becomes the byte -16. Taking ints lets
            // the tests write values above 0x7F without casts.
            data[i] = (byte) values[i];
        }
        Intent intent = new Intent("BROADCAST_DATA_AVAIABLE_STATUS");
        intent.putExtra("BROADCAST_EXTRA_DATA", data);
        intent.putExtra("Device_Address_Notify", "C4:4F:33:0A:1B:01");
        activity.sendBroadcast(intent);
        // sendBroadcast only queues delivery. Idling the main looper runs the receiver, so the
        // next read sees the reply.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noReplyOrTooShortReadsAs65536() {
        // 65536 is one past the largest unsigned 16-bit value, so it cannot be mistaken for any
        // two-byte reply. A one-byte reply reads the same as none.
        assertEquals(65536, manager.readShort());
        reply(0x33);
        assertEquals(65536, manager.readShort());
    }

    @Test
    public void replyIsReadBigEndianOnce() {
        reply(0xF0, 0x00);
        // 0xF0 then 0x00 reads as 0xF000 (61440), with the first byte high. The second read gives
        // 65536.
        assertEquals(0xF000, manager.readShort());
        assertEquals(65536, manager.readShort());
    }

    @Test
    public void laterReplyOverwritesEarlierOne() {
        reply(0x00, 0x96);
        reply(0xF1, 0x0D, 1, 2, 3, 4, 5, 6, 7, 8);
        // The length is 10, not 12, so the second reply replaced the first rather than being
        // appended. Copying returns the count and leaves the buffer empty.
        assertEquals(10, manager.getReceivedLength());
        List<Byte> copy = new ArrayList<>();
        assertEquals(10, manager.copyReceivedData(copy));
        assertEquals(Arrays.asList((byte) 0xF1, (byte) 0x0D, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 7, (byte) 8), copy);
        assertEquals(0, manager.getReceivedLength());
    }
}
