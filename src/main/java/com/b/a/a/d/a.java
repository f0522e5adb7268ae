/*
 * Holds a Jackson ByteQuadsCanonicalizer, which canonicalizes field names read from bytes. The
 * constructor is private, so a() is the only way to create one, and it always starts a new root
 * table.
 */
package com.b.a.a.d;

import com.fasterxml.jackson.core.sym.ByteQuadsCanonicalizer;

public class a {
    public final ByteQuadsCanonicalizer a_3;

    private a(ByteQuadsCanonicalizer symbols) {
        this.a_3 = symbols;
    }

    public static a a() {
        return new a(ByteQuadsCanonicalizer.createRoot());
    }
}
