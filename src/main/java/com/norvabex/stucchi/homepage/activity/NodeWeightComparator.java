package com.norvabex.stucchi.homepage.activity;

import java.util.Comparator;

/**
 * Orders Huffman nodes lightest first for the priority queue. Equal weights have no tie-break, so
 * the queue decides which of them merges first.
 */
class NodeWeightComparator implements Comparator {

    final DeflateEncoder encoder;


    NodeWeightComparator(final DeflateEncoder deflateEncoder) {
        this.encoder = deflateEncoder;
    }


    /**
     * Compares two Huffman Nodes on weight
     *
     * @param o1 The node to compare with o2
     * @param o2 The node to compare with o1
     * @return Negative value if o1 has a smaller
     * weight than o2. 0 if o1 and o2 have the same
     * weight. Postive value if o1 has a bigger
     * weight than o2
     */

    public int compareWeights(final HuffmanNode o1, final HuffmanNode o2) {
        final int difference = o1.getWeight() - o2.getWeight();

        if (difference < 0) {
            return -1;
        } else if (difference == 0) {
            return 0;
        } else {
            return 1;
        }
    }


    @Override public int compare(final Object o1, final Object o2) {
        return this.compareWeights((HuffmanNode) o1, (HuffmanNode) o2);
    }


}
