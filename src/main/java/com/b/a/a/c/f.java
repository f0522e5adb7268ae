/*
 * Forwards each parsing call to a wrapped Jackson JsonParser. The public constructors build a
 * ReaderBasedJsonParser over a Reader, with or without a preloaded input buffer, and a passes in
 * the parser its bootstrapper built. Jackson tokens become m constants by matching names, and
 * checked IOExceptions are rethrown unchanged through sneakyThrow, so callers are not forced to
 * declare them.
 */
package com.b.a.a.c;

import com.b.a.a.b.c;
import com.b.a.a.m;
import com.b.a.a.n;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.json.ReaderBasedJsonParser;

import java.io.IOException;
import java.io.Reader;

public class f extends com.b.a.a.i {
    protected final JsonParser c_3;

    public f(c ctxt, int features, Reader r, n codec, com.b.a.a.d.c st) {
        this(features, new ReaderBasedJsonParser(ctxt, features, r, codec, st.a_3));
    }

    public f(c ctxt, int features, Reader r, n codec, com.b.a.a.d.c st,
             char[] inputBuffer, int start, int end, boolean bufferRecyclable) {
        // The buffer variant starts parsing from inputBuffer between start and end;
        // bufferRecyclable tells Jackson whether it may return that array to the recycler.
        this(features, new ReaderBasedJsonParser(ctxt, features, r, codec, st.a_3,
                inputBuffer, start, end, bufferRecyclable));
    }

    /**
     * Package-private; a uses it to wrap a parser the bootstrapper already built, and the feature
     * bits also go to the superclass.
     */
    f(int features, JsonParser parser) {
        super(features);
        this.c_3 = parser;
    }

    private static m a(JsonToken t) {
        // Null stays null, as Jackson returns before the first token and after the end of input;
        // otherwise m must declare every JsonToken name that reaches here, or valueOf throws
        // IllegalArgumentException.
        return t == null ? null : m.valueOf(t.name());
    }

    @Override
    public com.b.a.a.g a() {
        // Throws ClassCastException if the codec on the Jackson parser is not a g; a null codec
        // passes through as null.
        return (com.b.a.a.g) c_3.getCodec();
    }

    @Override
    public m b() {
        try {
            return a(c_3.nextToken());
        } catch (IOException e) {
            // sneakyThrow never returns; writing throw in front satisfies Java's rule that the
            // method must return or throw.
            throw sneakyThrow(e);
        }
    }

    @Override
    public m e() {
        // currentToken reads no further input, so there is no IOException to handle here.
        return a(c_3.currentToken());
    }

    @Override
    public com.b.a.a.i c() {
        try {
            // If the current token opens an object or array, Jackson skips to its matching end; on
            // any other token it does nothing.
            c_3.skipChildren();
            // Returns this wrapper rather than the Jackson parser, so chained calls stay on the
            // wrapper.
            return this;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public String f() {
        try {
            return c_3.currentName();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public String g() {
        try {
            return c_3.getText();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public long h() {
        try {
            return c_3.getLongValue();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public double i() {
        try {
            return c_3.getDoubleValue();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void close() throws IOException {
        c_3.close();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
