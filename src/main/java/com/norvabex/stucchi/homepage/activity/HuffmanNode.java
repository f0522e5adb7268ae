package com.norvabex.stucchi.homepage.activity;

/**
 * A leaf carries a symbol and its count. An internal node has two children, the sum of their
 * weights, and symbol 0, which is never read as a symbol.
 */
class HuffmanNode {


    /**
     * No setters exist, so a node is fixed once built. left and right stay null for leaves.
     */
    private Integer symbol;
    private int weight;
    private HuffmanNode left;
    private HuffmanNode right;

    final DeflateEncoder encoder;


    /**
     * Constructs a Huffman Node with the
     * specified symbol and weight
     *
     * @param symbol The symbol
     * @param weight The weight
     */

    public HuffmanNode(final DeflateEncoder deflateEncoder, final Integer symbol, final int weight) {
        this.encoder = deflateEncoder;
        this.symbol = symbol;
        this.weight = weight;
    }


    /**
     * Constructs a Huffman Node with the
     * specified symbol, weight and children
     *
     * @param symbol The symbol
     * @param weight The weight
     * @param left   The left child
     * @param right  The right child
     */

    public HuffmanNode(final DeflateEncoder deflateEncoder, final Integer symbol, final int weight, final HuffmanNode left, final HuffmanNode right) {
        this.encoder = deflateEncoder;
        this.symbol = symbol;
        this.weight = weight;
        this.left = left;
        this.right = right;
    }


    /**
     * Gets the symbol
     *
     * @return Symbol
     */

    public Integer getSymbol() {
        return this.symbol;
    }


    /**
     * Gets the weight
     *
     * @return Weight
     */

    public int getWeight() {
        return this.weight;
    }


    /**
     * Gets the left child of the node
     *
     * @return Left child
     */

    public HuffmanNode getLeft() {
        return this.left;
    }


    /**
     * Gets the right child of the node
     *
     * @return Right child
     */

    public HuffmanNode getRight() {
        return this.right;
    }


}
