/*
 * Character Writer that forwards each write, flush and close to a Jackson UTF8Writer, which
 * encodes the chars as UTF-8 bytes into the given OutputStream using buffers from context c.
 */
package com.b.a.a.b;

import com.fasterxml.jackson.core.io.UTF8Writer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class m extends Writer {
    private final UTF8Writer a_3;

    public m(c ctxt, OutputStream out) {
        this.a_3 = new UTF8Writer(ctxt, out);
    }

    @Override
    public void write(char[] cbuf, int off, int len) throws IOException {
        a_3.write(cbuf, off, len);
    }

    @Override
    public void flush() throws IOException {
        a_3.flush();
    }

    @Override
    public void close() throws IOException {
        a_3.close();
    }
}
