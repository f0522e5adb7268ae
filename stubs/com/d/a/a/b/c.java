/*
 * Stand-in for the result handler interface of a camera QR scanner library (shrunk name
 * com.d.a.a.b.c). The scanner view calls a(o) with each scanned code.
 */
package com.d.a.a.b;

import com.c.a.o;

public interface c {
    void a(o result);
}
