/*
 * Abstract hook that takes a context c and an input stream or reader and returns the stream or
 * reader to read from.
 */
package com.b.a.a.b;

import java.io.InputStream;
import java.io.Reader;

public abstract class d {
    public abstract InputStream a(c ctxt, InputStream in);

    public abstract Reader a(c ctxt, Reader r);
}
