/*
 * Abstract hook that takes a context c and an output stream or writer and returns the stream or
 * writer to write to.
 */
package com.b.a.a.b;

import java.io.OutputStream;
import java.io.Writer;

public abstract class j {
    public abstract OutputStream a(c ctxt, OutputStream out);

    public abstract Writer a(c ctxt, Writer w);
}
