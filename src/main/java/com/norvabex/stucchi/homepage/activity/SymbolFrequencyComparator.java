package com.norvabex.stucchi.homepage.activity;

import java.util.Comparator;
import java.util.Map;

/**
 * Puts symbols in the order encodeBits assigns canonical codes. Keeps the map passed in and reads
 * it at every compare.
 */
class SymbolFrequencyComparator implements Comparator {


    /**
     * Table of code lengths for each symbol
     */
    private final Map lengths;

    final DeflateEncoder encoder;


    /**
     * Construct a new Symbol Frequency Comparator
     *
     * @param lengths The table of symbol and
     *                code length
     */

    SymbolFrequencyComparator(final DeflateEncoder deflateEncoder, final Map lengths) {
        this.encoder = deflateEncoder;
        this.lengths = lengths;
    }


    /**
     * Compare two symbols by code length, then by symbol value
     *
     * @param o1 The object to compare with o2
     * @param o2 The object to compare with o1
     * @return Negative value if o1 comes first,
     * positive value if o2 comes first
     */

    public int compareSymbols(final Integer o1, final Integer o2) {
        // Unboxing throws NullPointerException if a symbol has no length entry.
        final int c1 = (Integer) this.lengths.get(o1);
        final int c2 = (Integer) this.lengths.get(o2);
        // Lengths 3 and 5 give -2. Equal lengths fall back to symbol order.
        return c1 == c2 ? o1 - o2 : c1 - c2;
    }


    @Override public int compare(final Object o1, final Object o2) {
        return this.compareSymbols((Integer) o1, (Integer) o2);
    }


}
