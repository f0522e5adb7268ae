/*
 * Static bit helpers: packFlag shifts left and sets bit 0, so 5 becomes 11, and extractBits(11)
 * returns 5, keeping seven bits.
 */
package com.norvabex.stucchi.aagLightapp;

public class BitOps {
    public static int packFlag(int flag) {
        return (flag << 1) | 1;
    }

    public static int extractBits(int packedData) {
        return (packedData >> 1) & 0b1111111;
    }

    public static int powerOfTwo(int power) {
        return (int) Math.pow(2, power);
    }

}
