/*
 * Abstract base for output writers. Subclasses supply the write calls for text, numbers, chars,
 * booleans, raw text and the flush and close steps. The base class supplies chaining setters that
 * return this, and helpers that combine the abstract calls, such as writing a name and then a
 * value. The only state it keeps is the object set through a(o), in a_3.
 */
package com.b.a.a;

import com.b.a.a.b.b;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public abstract class e_2 implements Closeable, Flushable {
    protected o a_3;

    protected e_2() {
    }

    /**
     * Default ignores the mask and returns this unchanged; only an override can react to it.
     */
    public e_2 a(int featureMask) {
        return this;
    }

    public e_2 a(b schema) {
        return this;
    }

    public e_2 a(o codec) {
        this.a_3 = codec;
        return this;
    }

    /**
     * Throws unless a subclass overrides it; b_2 calls this on new writers only when its m differs
     * from the default n.
     */
    public e_2 a(p indenter) {
        throw new UnsupportedOperationException();
    }

    public o a() {
        return a_3;
    }

    public abstract e_2 b();

    public abstract void d() throws IOException;

    public abstract void e() throws IOException;

    public abstract void f() throws IOException;

    public abstract void g() throws IOException;

    public abstract void a(String text) throws IOException;

    /**
     * Order matters: the name goes through a(String) before the value goes through b(String).
     */
    public void a(String fieldName, String value) throws IOException {
        a(fieldName);
        b(value);
    }

    public abstract void b(String text) throws IOException;

    public abstract void a(long value) throws IOException;

    public abstract void a(double value) throws IOException;

    public abstract void a(char value) throws IOException;

    public abstract void a(boolean value) throws IOException;

    public abstract void c() throws IOException;

    // The count is not used; c() is called once
    public void b(int count) throws IOException {
        c();
    }

    public void b(p indenter) throws IOException {
        // Writes whatever indenter.a() returns via c(String); a null indenter throws
        // NullPointerException.
        c(indenter.a());
    }

    public abstract void c(String text) throws IOException;

    public abstract void a(char[] text, int offset, int len) throws IOException;

    protected void d(String message) throws d_2 {
        // Always throws, so code after a call to it never runs.
        throw new d_2(message, this);
    }

    @Override
    public abstract void flush() throws IOException;

    protected final void h() {
        // Final, so every subclass shares this single static call.
        com.b.a.a.e.m.a();
    }
}
