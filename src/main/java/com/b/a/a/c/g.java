/*
 * Forwards each generator call to a wrapped Jackson JsonGenerator: a UTF8JsonGenerator over an
 * OutputStream from the public constructor, or any generator passed in by the subclass i. The
 * three configuration methods return this for chaining. Each write method maps onto one Jackson
 * write call, so Jackson's own state checks decide which call orders are legal and throw when a
 * call is out of place.
 */
package com.b.a.a.c;

import com.b.a.a.b.b;
import com.b.a.a.b.c;
import com.b.a.a.e_2;
import com.b.a.a.n;
import com.b.a.a.p;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.json.UTF8JsonGenerator;

import java.io.IOException;
import java.io.OutputStream;

public class g extends e_2 {
    protected final JsonGenerator c_3;

    public g(c ctxt, int features, n codec, OutputStream out) {
        // Jackson's default quote character is the double quote, used around field names and
        // strings.
        this(new UTF8JsonGenerator(ctxt, features, codec, out, JsonFactory.DEFAULT_QUOTE_CHAR));
    }

    g(JsonGenerator gen) {
        this.c_3 = gen;
    }

    @Override
    public e_2 a(b esc) {
        c_3.setCharacterEscapes(esc);
        return this;
    }

    @Override
    public e_2 a(p sep) {
        // Unwraps the SerializableString in p; Jackson writes it between values at the root level.
        c_3.setRootValueSeparator(sep.a_3);
        return this;
    }

    @Override
    public e_2 b() {
        // Enables Jackson's default pretty printer for the output that follows.
        c_3.useDefaultPrettyPrinter();
        return this;
    }

    @Override
    public void c() throws IOException {
        c_3.writeStartArray();
    }

    @Override
    public void d() throws IOException {
        c_3.writeEndArray();
    }

    @Override
    public void e() throws IOException {
        c_3.writeStartObject();
    }

    @Override
    public void f() throws IOException {
        c_3.writeEndObject();
    }

    @Override
    public void g() throws IOException {
        c_3.writeNull();
    }

    @Override
    public void a(String name) throws IOException {
        // Valid only inside an object, after e() and before that field's value; Jackson rejects it
        // elsewhere.
        c_3.writeFieldName(name);
    }

    @Override
    public void b(String text) throws IOException {
        c_3.writeString(text);
    }

    @Override
    public void a(long v) throws IOException {
        c_3.writeNumber(v);
    }

    @Override
    public void a(double v) throws IOException {
        c_3.writeNumber(v);
    }

    @Override
    public void a(char c) throws IOException {
        // Raw writes are neither quoted nor escaped and are not tracked in Jackson's structure
        // state, so the caller must keep the output valid JSON.
        c_3.writeRaw(c);
    }

    @Override
    public void a(boolean state) throws IOException {
        c_3.writeBoolean(state);
    }

    @Override
    public void c(String text) throws IOException {
        c_3.writeRaw(text);
    }

    @Override
    public void a(char[] text, int offset, int len) throws IOException {
        c_3.writeRaw(text, offset, len);
    }

    @Override
    public void flush() throws IOException {
        c_3.flush();
    }

    @Override
    public void close() throws IOException {
        // Depending on the feature bits given at construction, Jackson closes any open arrays and
        // objects and the underlying target.
        c_3.close();
    }
}
