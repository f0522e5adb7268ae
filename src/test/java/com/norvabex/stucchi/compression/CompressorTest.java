/*
 * Round-trips byte lists through the shared Compressor.instance: decompress(compress(x)) must give
 * back x. The first case is a repetitive network-settings text, which must also shrink. The second
 * is a short text that only has to survive the round trip.
 */
package com.norvabex.stucchi.compression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CompressorTest {

    @Test
    public void networkPayloadSurvivesCompressAndDecompress() throws Exception {
        StringBuilder text = new StringBuilder("NETWORK_NAME=Office\nNETWORK_PASSWORD=Free\n");
        // Sixteen near-identical MAC and lamp lines give the repetition that makes the packed list
        // shorter than the input.
        for (int i = 0; i < 16; i++) {
            text.append("NETWORK_LIST_MAC_0_").append(i).append("=C4:4F:33:0A:1B:").append(10 + i).append('\n');
            text.append("LAMP_NAME_").append(i).append("=Lamp ").append(i).append('\n');
        }
        List<Byte> payload = new ArrayList<>();
        for (byte b : text.toString().getBytes(StandardCharsets.UTF_8)) {
            payload.add(b);
        }

        List packed = Compressor.instance.compress(payload);
        assertTrue(packed.size() < payload.size());
        assertEquals(payload, Compressor.instance.decompress(packed));
    }

    @Test
    public void payloadThatDeflatesLongerSurvives() throws Exception {
        List<Byte> payload = new ArrayList<>();
        // Twelve bytes with NUL separators, too short to gain from compression. Only the round
        // trip is checked, not the size.
        for (byte b : "Office\0Free\0".getBytes(StandardCharsets.UTF_8)) {
            payload.add(b);
        }

        assertEquals(payload, Compressor.instance.decompress(Compressor.instance.compress(payload)));
    }
}
