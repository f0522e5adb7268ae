/*
 * Compresses a byte list in two stages. lz77Encode turns it into integer symbols below 512:
 * literals, length and distance pairs, and a closing 511. encodeBits then builds a Huffman tree
 * from their frequencies, caps code lengths at 12 bits, assigns canonical codes and packs the
 * symbols into bytes. The result is a two-element list holding a 512-entry code table and the
 * packed bytes. The encoder keeps no state between calls, so INSTANCE can be reused.
 */
package com.norvabex.stucchi.homepage.activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

public class DeflateEncoder {

    public static final DeflateEncoder INSTANCE = new DeflateEncoder();


    // Caps code lengths at 12 bits and keeps the Kraft sum within 4096
    private void limitCodeLengths(final Map lengths) {
        // The Kraft total counts in units of 2^-12: a code of length L adds 1 << (12 - L), so
        // length 12 adds 1 and length 1 adds 2048. The symbol order, shortest first with ties
        // broken by value, is fixed here and kept for both passes even as lengths change.
        final List symbols = new ArrayList(lengths.keySet());
        Collections.sort(symbols, new LengthSortComparator(DeflateEncoder.this, lengths));
        int total = 0;
        for (final Object element : lengths.keySet()) {
            lengths.put((Integer) element, Math.min((Integer) lengths.get(element), 12));
            total += 1 << 12 - (Integer) lengths.get(element);
        }
        // Walking back from the longest codes, each visited symbol is lengthened all the way to 12
        // bits, halving its share at each step, until the total drops to 4095 or less.
        int i = symbols.size() - 1;
        while (i >= 0 && total > 4095) {
            while ((Integer) lengths.get(symbols.get(i)) < 12) {
                lengths.put((Integer) symbols.get(i), (Integer) lengths.get(symbols.get(i)) + 1);
                total -= 1 << 12 - (Integer) lengths.get(symbols.get(i));
            }
            --i;
        }
        // Walking from the shortest codes, a code is shortened while doubling its share keeps the
        // total at 4095 or less, so no length falls below 1. A lone symbol starts at length 0
        // (4096), is pushed to 12, then shortened back to 1 (2048).
        i = 0;
        while (i < symbols.size()) {
            while (total + (1 << 12 - (Integer) lengths.get(symbols.get(i))) <= 4095) {
                total += 1 << 12 - (Integer) lengths.get(symbols.get(i));
                lengths.put((Integer) symbols.get(i), (Integer) lengths.get(symbols.get(i)) - 1);
            }
            ++i;
        }
    }


    /**
     * Leaves record their depth as their symbol's code length; internal nodes carry symbol 0,
     * which is never stored.
     */
    private void assignCodeLengths(final Map lengths, final HuffmanNode node, final int length) {
        if (node != null) {
            if (node.getLeft() != null || node.getRight() != null) {
                this.assignCodeLengths(lengths, node.getLeft(), length + 1);
                this.assignCodeLengths(lengths, node.getRight(), length + 1);
            } else {
                lengths.put(node.getSymbol(), length);
            }
        }
    }


    private boolean matchesAt(final List data1, final int pos1, final List data2, final int pos2, final int length) {
        for (int i = 0; i < length; ++i) {
            if (data1.get(pos1 + i) != data2.get(pos2 + i)) {
                return false;
            }
        }
        return true;
    }


    private PriorityQueue buildQueue(final Map counts) {
        final PriorityQueue queue = new PriorityQueue(counts.keySet().size(), new NodeWeightComparator(this));
        for (final Object element : counts.keySet()) {
            queue.add(new HuffmanNode(this, (Integer) element, (Integer) counts.get(element)));
        }
        return queue;
    }


    /**
     * Looks back at most 255 positions. Each successful search raises bestLength and rescans the
     * window from its start, so the final offset is the earliest match of the final length. The
     * loop ends when no longer match exists, when bestLength reaches 254, or when it reaches the
     * end of the data.
     */
    private List lz77Encode(final List data) {
        final List encoded = new ArrayList();
        int pos = 0;
        while (pos < data.size()) {
            final int matchStart = Math.max(0, pos - 255);
            final int lookback = pos - matchStart;
            int matchOffset = -1;
            int bestLength = 1;
            while (true) {
                int searchPos = 0;
                boolean matching;
                // Find the first position in the window that matches bestLength bytes
                while (true) {
                    if (searchPos + bestLength > lookback) {
                        matching = false;
                        break;
                    }
                    if (this.matchesAt(data, pos, data, matchStart + searchPos, bestLength)) {
                        ++bestLength;
                        matching = true;
                        matchOffset = searchPos;
                        break;
                    }
                    ++searchPos;
                }
                // A match ending at the current position may repeat into the bytes being encoded
                if (matchOffset != -1 && matchOffset + bestLength > lookback) {
                    // The match ended exactly at pos, so the data may repeat with this period.
                    // Bytes one period past pos are compared with the window copy, adding up to
                    // period more while staying under 254.
                    final int period = bestLength - 1;
                    for (int l = 0; l < period && bestLength < 254 && pos + period + l < data.size()
                            && data.get(matchStart + matchOffset + l) == data.get(pos + period + l); l++) {
                        ++bestLength;
                    }
                }
                if (!matching || bestLength >= 254 || pos + bestLength >= data.size()) {
                    // Matches of 3 or more bytes become 256 | length followed by the distance back
                    // (1..255), so distances share values with literals and only the preceding
                    // symbol tells them apart. Example: 1,2,3,1,2,3,9 encodes to
                    // 1,2,3,259,3,9,511.
                    if (matchOffset != -1 && bestLength - 1 >= 3) {
                        encoded.add(Integer.valueOf(256 | bestLength - 1));
                        encoded.add(Integer.valueOf(pos - matchStart - matchOffset));
                        pos += bestLength - 1;
                        break;
                    }
                    encoded.add(Integer.valueOf((byte) data.get(pos) & 255));
                    ++pos;
                    break;
                }
            }
        }
        // Match lengths stay between 3 and 253, so match symbols fall in 259..509 and never
        // collide with this end marker.
        encoded.add(Integer.valueOf(511));
        return encoded;
    }


    /**
     * Merges the two lightest nodes until one root remains; with one distinct symbol the root is
     * itself a leaf of depth 0.
     */
    private HuffmanNode buildTree(final List data) {
        final PriorityQueue queue = this.buildQueue(this.countFrequencies(data));
        while (queue.size() != 1) {
            final HuffmanNode a = (HuffmanNode) queue.poll();
            final HuffmanNode b = (HuffmanNode) queue.poll();
            final int weight = a.getWeight() + b.getWeight();
            queue.add(new HuffmanNode(this, 0, weight, a, b));
        }
        return (HuffmanNode) queue.peek();
    }


    private Map countFrequencies(final List data) {
        final Map counts = new HashMap();
        for (int i = 0; i < data.size(); ++i) {
            if (!counts.containsKey(data.get(i))) {
                counts.put((Integer) data.get(i), 0);
            }
            counts.put((Integer) data.get(i), (Integer) counts.get(data.get(i)) + 1);
        }
        return counts;
    }


    public List compress(final List inputData) {
        return this.encodeBits(this.lz77Encode(inputData));
    }


    public List encodeBits(final List input) {
        final HuffmanNode root = this.buildTree(input);
        final Map lengths = new HashMap();
        this.assignCodeLengths(lengths, root, 0);
        this.limitCodeLengths(lengths);
        final List symbols = new ArrayList(lengths.keySet());
        Collections.sort(symbols, new SymbolFrequencyComparator(DeflateEncoder.this, lengths));
        final Map tableCodes = new HashMap();
        int nextCode = 0;

        // Assign canonical Huffman codes based on lengths
        for (int i = 0; i < symbols.size(); i++) {
            int sym = (Integer) symbols.get(i);
            final int currentLen = (Integer) lengths.get(symbols.get(i));

            // Example: lengths A=1, B=2, C=2 give A=0, then nextCode 1 shifted once to 2, so B=10
            // and C=11 in binary. The last symbol reuses its own length, so no shift follows it.
            final int nextLen = (i == symbols.size() - 1) ? currentLen : (Integer) lengths.get(symbols.get(i + 1));

            // Store the code
            tableCodes.put(sym, nextCode);

            nextCode++;       // next symbol takes next code
            nextCode <<= nextLen - currentLen;
        }

        final List encoded = new ArrayList();
        int buffer = 0;
        int bufferLen = 0;

        for (int i = 0; i < input.size(); i++) {
            final int symbol = (Integer) input.get(i);

            final int code = (Integer) tableCodes.get(symbol);

            final int len = (Integer) lengths.get(symbol);

            // Code bits go out most significant first and fill each byte from bit 7 down. The last
            // byte is written even if it is only partly filled, with its low bits left zero.
            for (int j = 0; j < len; j++) {
                final boolean bit = (code & (1 << (len - j - 1))) != 0;
                if (bit) {
                    buffer |= (1 << (7 - bufferLen));
                }
                bufferLen++;

                if (bufferLen == 8 || (j == len - 1 && i == input.size() - 1)) {
                    encoded.add(Integer.valueOf(buffer));
                    bufferLen = 0;
                    buffer = 0;
                }
            }
        }

        // Build final table: each entry encodes [length | code]
        final List table = new ArrayList();
        // With lengths at most 12, the code fits in the low 12 bits below len; symbols that never
        // occur get entry 0.
        for (int sym = 0; sym < 512; ++sym) {
            final int len = lengths.containsKey(Integer.valueOf(sym))
                    ? (Integer) lengths.get(Integer.valueOf(sym)) : 0;
            final int code = tableCodes.containsKey(Integer.valueOf(sym))
                    ? (Integer) tableCodes.get(Integer.valueOf(sym)) : 0;
            table.add(Integer.valueOf((len << 12) | code));
        }

        // Combine table and compressed bitstream into one list
        final List result = new ArrayList();
        result.add(table);
        result.add(encoded);
        return result;
    }


}
