package com.b.a.a;

import com.b.a.a.b.b;
import com.b.a.a.b.d;
import com.b.a.a.d.a;
import com.b.a.a.d.c;
import com.b.a.a.e.e;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * Creates generators (e_2) and parsers (i) from the feature masks g, h and i. It also applies the
 * optional input decorator k, the output decorator l, and m when m differs from n.
 */
public class b_2 implements Serializable {
    protected static final int a_3 = c_2.a();
    protected static final int b_3 = j.a();
    protected static final int c_3 = f.a();
    private static final p n = e.c;
    protected final transient c d = c.a();
    protected final transient a e_3 = a.a();
    protected b j_2;
    protected int g = b_2.a_3;
    protected int h = b_2.b_3;
    protected int i = b_2.c_3;
    protected d k;
    protected com.b.a.a.b.j l;
    protected p m = b_2.n;
    protected n f_3;

    public b_2() {
        this(null);
    }

    /**
     * hooks is kept in f_3 and passed to every generator and parser built here. The no-argument
     * constructor passes null.
     */
    public b_2(n hooks) {
        this.f_3 = hooks;
    }

    // Shared recycler when USE_THREAD_LOCAL_FOR_BUFFER_RECYCLING is enabled, a new one otherwise
    public com.b.a.a.e.a b() {
        return c_2.USE_THREAD_LOCAL_FOR_BUFFER_RECYCLING.a(g) ?
                com.b.a.a.e.b.a() : new com.b.a.a.e.a();
    }

    /**
     * Every context gets its buffer recycler from b(). Stream callers here pass false; a(String)
     * passes true.
     */
    protected com.b.a.a.b.c a(Object srcRef, boolean resourceManaged) {
        return new com.b.a.a.b.c(b(), srcRef, resourceManaged);
    }

    public e_2 a(OutputStream out) throws UnsupportedEncodingException {
        return a(out, a_2.UTF8);
    }

    /**
     * The encoding is recorded in the context first. UTF-8 writes bytes straight to the decorated
     * stream; other encodings go through a Writer, and the Writer is what the output decorator
     * wraps.
     */
    public e_2 a(OutputStream out, a_2 enc) throws UnsupportedEncodingException {
        com.b.a.a.b.c ctxt = a(out, false);
        ctxt.a(enc);

        if (enc == a_2.UTF8) {
            out = b(out, ctxt);
            return a(out, ctxt);
        } else {
            Writer w = a(out, enc, ctxt);
            w = b(w, ctxt);
            return a(w, ctxt);
        }
    }

    // Generator writing UTF-8 bytes directly to the stream
    protected e_2 a(OutputStream out, com.b.a.a.b.c ctxt) {
        com.b.a.a.c.g gen = new com.b.a.a.c.g(ctxt, i, f_3, out);
        if (j_2 != null) {
            gen.a(j_2);
        }

        // A reference comparison: the shared default n is never set on a generator, only a
        // replacement is.
        if (m != n) {
            gen.a(m);
        }
        return gen;
    }

    // Generator for character-based output
    public e_2 a(Writer out) {
        com.b.a.a.b.c ctxt = a(out, false);
        out = b(out, ctxt);
        return a(out, ctxt);
    }

    protected e_2 a(Writer out, com.b.a.a.b.c ctxt) {
        com.b.a.a.c.i gen = new com.b.a.a.c.i(ctxt, i, f_3, out);
        if (j_2 != null) {
            gen.a(j_2);
        }

        if (m != n) {
            gen.a(m);
        }
        return gen;
    }

    // Parser for byte-based input
    public i a(InputStream in) throws IOException {
        com.b.a.a.b.c ctxt = a(in, false);
        InputStream in2 = b(in, ctxt);
        return a(in2, ctxt);
    }

    protected i a(InputStream in, com.b.a.a.b.c ctxt) throws IOException {
        return new com.b.a.a.c.a(ctxt, in).a(h, f_3, e_3, d, g);
    }

    // Parser for character-based input
    public i a(Reader r) {
        com.b.a.a.b.c ctxt = a(r, false);
        r = b(r, ctxt);
        return a(r, ctxt);
    }

    protected i a(Reader r, com.b.a.a.b.c ctxt) {
        return new com.b.a.a.c.f(ctxt, h, r, f_3,
                d.b(g));
    }

    /**
     * A String of up to 32768 chars is copied into a context buffer and parsed in place. A longer
     * string, a registered input decorator or a false a() sends it through a StringReader, so the
     * decorator still sees the input. A 40000-char string goes by StringReader.
     */
    public i a(String content) {
        final int strLen = content.length();

        if (k != null || strLen > 32768 || !a()) {
            // decorated input or content too long to copy: wrap in a Reader
            StringReader r = new StringReader(content);
            return a(r);
        }

        // recycleBuffer is true because the buffer came from the context, not from the caller.
        com.b.a.a.b.c ctxt = a(content, true);
        char[] buf = ctxt.a(strLen);
        content.getChars(0, strLen, buf, 0);
        return a(buf, 0, strLen, ctxt, true);
    }

    /**
     * The end index is offset + len: offset 4 with len 10 gives end 14.
     */
    protected i a(char content[], int offset, int len,
                  com.b.a.a.b.c ctxt, boolean recycleBuffer) {
        return new com.b.a.a.c.f(ctxt, h, null, f_3,
                d.b(g),
                content, offset, offset + len, recycleBuffer);
    }

    /**
     * UTF-8 gets com.b.a.a.b.m bound to the context. Other encodings use OutputStreamWriter with
     * the charset name from enc.a().
     */
    protected Writer a(OutputStream out, a_2 enc,
                       com.b.a.a.b.c ctxt) throws UnsupportedEncodingException {
        if (enc == a_2.UTF8) {
            return new com.b.a.a.b.m(ctxt, out);
        }
        return new OutputStreamWriter(out, enc.a());
    }


    /**
     * Always true here, so a(String) chooses only by decorator and length.
     */
    public boolean a() {
        return true;
    }

    /**
     * Applies the input decorator, if one is registered and returns
     * a replacement; otherwise returns the given stream as is.
     */
    protected final InputStream b(InputStream in, com.b.a.a.b.c ctx)
    {
        if (k != null) {
            InputStream in2 = k.a(ctx, in);
            if (in2 != null) {
                return in2;
            }
        }
        return in;
    }

    /**
     * Applies the output decorator, if one is registered and returns
     * a replacement; otherwise returns the given stream as is.
     */
    protected final OutputStream b(OutputStream out, com.b.a.a.b.c ctx)
    {
        if (l != null) {
            OutputStream out2 = l.a(ctx, out);
            if (out2 != null) {
                return out2;
            }
        }
        return out;
    }

    /**
     * Applies the input decorator, if one is registered and returns
     * a replacement; otherwise returns the given reader as is.
     */
    protected final Reader b(Reader r, com.b.a.a.b.c ctx)
    {
        if (k != null) {
            Reader r1 = k.a(ctx, r);
            if (r1 != null) {
                return r1;
            }
        }
        return r;
    }

    /**
     * Applies the output decorator, if one is registered and returns
     * a replacement; otherwise returns the given writer as is.
     */
    protected final Writer b(Writer w, com.b.a.a.b.c ctx)
    {
        if (l != null) {
            Writer w2 = l.a(ctx, w);
            if (w2 != null) {
                return w2;
            }
        }
        return w;
    }
}
