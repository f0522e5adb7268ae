/*
 * Abstract base for token readers. Subclasses supply the token and value access, and the base
 * keeps the feature mask and builds errors. j() gets the current token through d(), which defaults
 * to e(), and maps the two boolean tokens to true or false; any other token throws h.
 */
package com.b.a.a;

import java.io.Closeable;

public abstract class i implements Closeable {

    protected transient com.b.a.a.e.j b_3;

    protected int a_3;

    protected i() {
    }

    protected i(int features) {
        this.a_3 = features;
    }

    public abstract g a();

    protected h a(String message) {
        // Builds but does not throw the h; it is passed through h.a(b_3) first, so callers must
        // throw it themselves.
        return new h(this, message).a(b_3);
    }

    public boolean a(j flag) {
        // The flag tests itself against a_3, which stays 0 when the no-arg constructor is used.
        return flag.a(a_3);
    }

    public abstract m b();

    public m d() {
        return e();
    }

    public abstract m e();

    public abstract i c();

    public abstract String f();

    public abstract String g();

    public abstract long h();

    public abstract double i();

    public boolean j() {
        try {
            m t = d();

            if (t != m.VALUE_TRUE) {
                if (t == m.VALUE_FALSE) return false;
                throw new h(this,
                        String.format("Current token (%s) not of boolean type", t)
                ).a(b_3);
            }
            return true;
        } catch (Throwable thrown) {
            // Any Throwable, including the h above, leaves unchanged and without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the same object is thrown with no wrapping.
        throw (T) thrown;
    }

}
