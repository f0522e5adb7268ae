/*
 * Converts between List<Byte> and deflate data in the zlib format that Deflater and Inflater use
 * by default, through the shared instance. compress grows its output buffer until the stream is
 * finished and returns exactly the compressed bytes. decompress makes one inflate call into a
 * 65535-byte buffer, so it returns at most 65535 bytes, and fewer if the input is incomplete. Both
 * return raw List types holding Byte values.
 */
package com.norvabex.stucchi.compression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class Compressor {
    public static final Compressor instance = new Compressor();

    public List compress(List<Byte> data) {

        byte[] input = new byte[data.size()];

        for (int i = 0; i < data.size(); ++i)
            input[i] = data.get(i);

        // Output starts at input.length bytes and grows until the whole deflate stream fits.
        byte[] output = new byte[input.length];
        Deflater compresser = new Deflater();
        compresser.setLevel(Deflater.BEST_COMPRESSION);

        compresser.setInput(input);
        compresser.deflate(new byte[0]);
        compresser.finish();

        int compressedDataLength = 0;
        while (!compresser.finished()) {
            // The buffer starts at the input size and, when full, grows to twice its size plus 64,
            // so 10 becomes 84; the +64 lets an empty input, whose buffer starts at 0, grow at
            // all.
            if (compressedDataLength == output.length)
                output = Arrays.copyOf(output, output.length * 2 + 64);
            compressedDataLength += compresser.deflate(output, compressedDataLength, output.length - compressedDataLength);
        }
        compresser.end();

        List<Byte> result = new ArrayList<>();

        // Copies only the first compressedDataLength bytes; the rest of the grown buffer is unused
        // space.
        for (byte b : output) {
            if (result.size() < compressedDataLength)
                result.add(b);
        }

        return result;
    }

    public List decompress(List<Byte> data) throws DataFormatException {

        byte[] input = new byte[data.size()];

        for (int i = 0; i < data.size(); ++i)
            input[i] = data.get(i);

        Inflater deCompresser = new Inflater();
        deCompresser.setInput(input, 0, data.size());
        byte[] result = new byte[65535];
        // Throws DataFormatException on input that is not valid zlib data.
        int resultLength = deCompresser.inflate(result);
        deCompresser.end();

        List<Byte> output = new ArrayList<>();

        for (int i = 0; i < resultLength; ++i)
            output.add(result[i]);

        return  output;
    }
}
