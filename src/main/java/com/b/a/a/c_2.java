/*
 * Mirrors Jackson's JsonFactory features by name: a() returns the default factory feature bits,
 * and a(int) tests whether the matching Jackson feature bit is set in flags.
 */
package com.b.a.a;

import com.fasterxml.jackson.core.JsonFactory;

public enum c_2 {
    USE_THREAD_LOCAL_FOR_BUFFER_RECYCLING;

    public static int a() {
        return JsonFactory.Feature.collectDefaults();
    }

    public boolean a(int flags) {
        return JsonFactory.Feature.valueOf(name()).enabledIn(flags);
    }
}
