/*
 * Wraps a BufferRecycler acquired from Jackson's thread-local recycler pool in a new e.a.
 */
package com.b.a.a.e;

import com.fasterxml.jackson.core.util.JsonRecyclerPools;

public class b {
    public static a a() {
        return new a(JsonRecyclerPools.threadLocalPool().acquirePooled());
    }
}
