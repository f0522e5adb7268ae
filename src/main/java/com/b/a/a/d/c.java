/*
 * Holds a Jackson CharsToNameCanonicalizer, which canonicalizes field names read from chars. a()
 * creates a root table, and b(flags) wraps a child of the held table built with the given factory
 * feature bits.
 */
package com.b.a.a.d;

import com.fasterxml.jackson.core.sym.CharsToNameCanonicalizer;

public class c {
    public final CharsToNameCanonicalizer a_3;

    private c(CharsToNameCanonicalizer symbols) {
        this.a_3 = symbols;
    }

    public static c a() {
        return new c(CharsToNameCanonicalizer.createRoot(null));
    }

    public c b(int flags) {
        return new c(a_3.makeChild(flags));
    }
}
