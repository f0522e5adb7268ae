/*
 * Stand-in for the scan result class of a camera QR scanner library (shrunk name com.c.a.o).
 * It holds the text of one scanned code; a() returns that text. Only the members the app calls.
 */
package com.c.a;

public class o {
    private final String text;

    public o(String text) {
        this.text = text;
    }

    public String a() {
        return text;
    }
}
