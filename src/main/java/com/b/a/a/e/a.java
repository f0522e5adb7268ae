/*
 * Holds a Jackson BufferRecycler that c passes to IOContext; the public constructor creates a
 * fresh recycler, and b.a() supplies a pooled one.
 */
package com.b.a.a.e;

import com.fasterxml.jackson.core.util.BufferRecycler;

public class a {
    public final BufferRecycler a_3;

    public a() {
        this(new BufferRecycler());
    }

    a(BufferRecycler recycler) {
        this.a_3 = recycler;
    }
}
