package com.norvabex.stucchi.homepage.activity;

import java.util.Comparator;
import java.util.Map;

/**
 * Gives the same ordering as SymbolFrequencyComparator. limitCodeLengths sorts with it once,
 * before any lengths are clamped.
 */
class LengthSortComparator implements Comparator {


    /**
     * The map of symbols and code lengths
     */
    private final Map lengths;

    final DeflateEncoder encoder;


    /**
     * Construct a Length Sort Comparator
     *
     * @param lengths The map of symbols
     *                and code lengths
     */

    LengthSortComparator(final DeflateEncoder deflateEncoder, final Map lengths) {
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

    public int compareLengths(final Integer o1, final Integer o2) {
        // A symbol missing from the map fails on unboxing with NullPointerException.
        final int c1 = (Integer) this.lengths.get(o1);
        final int c2 = (Integer) this.lengths.get(o2);
        // Ties on length are broken by symbol, so the order is total.
        return c1 == c2 ? o1 - o2 : c1 - c2;
    }


    @Override public int compare(final Object o1, final Object o2) {
        return this.compareLengths((Integer) o1, (Integer) o2);
    }


}
