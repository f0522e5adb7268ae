/*
 * Round-trip tests: each one writes a three-field object through write, checks the exact JSON text
 * produced, and then checks the token sequence read back from a byte stream, a reader or a string.
 */
package com.b.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;

import org.junit.Test;

public class b_2Test {
    /**
     * The name holds characters outside ASCII, so the byte output matches the expected text only
     * when it is encoded as UTF-8.
     */
    private static final String NAME = "Lamp \u00e9\u20ac";

    private static void write(e_2 gen, String name, boolean on) throws Exception {
        gen.e();
        gen.a("name", name);
        gen.a("level");
        gen.a(42L);
        gen.a("on");
        gen.a(on);
        gen.f();
        gen.close();
    }

    private static String json(String name, boolean on) throws Exception {
        StringWriter w = new StringWriter();
        write(new b_2().a(w), name, on);
        return w.toString();
    }

    /**
     * Expects exactly the tokens of write's object, in order, followed by a null token once the
     * object has ended.
     */
    private static void read(i p, String name, boolean on) throws Exception {
        assertEquals(m.START_OBJECT, p.b());
        assertEquals(m.FIELD_NAME, p.b());
        assertEquals("name", p.f());
        assertEquals(m.VALUE_STRING, p.b());
        assertEquals(name, p.g());
        assertEquals(m.FIELD_NAME, p.b());
        assertEquals("level", p.f());
        assertEquals(m.VALUE_NUMBER_INT, p.b());
        assertEquals(42L, p.h());
        assertEquals(m.FIELD_NAME, p.b());
        assertEquals(on ? m.VALUE_TRUE : m.VALUE_FALSE, p.b());
        assertEquals(on, p.j());
        assertEquals(m.END_OBJECT, p.b());
        assertNull(p.b());
        p.close();
    }

    @Test
    public void writesUtf8ToOutputStream() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(new b_2().a(out), NAME, true);
        // Decoding the bytes as UTF-8 must give the same text that writing to a Writer gives.
        assertEquals("{\"name\":\"" + NAME + "\",\"level\":42,\"on\":true}", out.toString("UTF-8"));
        read(new b_2().a(new ByteArrayInputStream(out.toByteArray())), NAME, true);
    }

    @Test
    public void writesToWriterAndReadsReader() throws Exception {
        String s = json(NAME, false);
        assertEquals("{\"name\":\"" + NAME + "\",\"level\":42,\"on\":false}", s);
        read(new b_2().a(new StringReader(s)), NAME, false);
    }

    @Test
    public void readsShortAndLongStrings() throws Exception {
        read(new b_2().a(json(NAME, true)), NAME, true);
        char[] big = new char[40000];
        Arrays.fill(big, 'x');
        String longName = new String(big);
        String s = json(longName, false);
        // A 40000-character name makes the text longer than 32768 characters, which the test
        // asserts before reading it back.
        assertTrue(s.length() > 32768);
        read(new b_2().a(s), longName, false);
    }

    @Test
    public void booleanOfOtherTokenThrows() throws Exception {
        i p = new b_2().a(json(NAME, true));
        p.b();
        p.b();
        // The two earlier advances pass the object start and the name field, so the current token
        // is the name's string value.
        assertEquals(m.VALUE_STRING, p.b());
        try {
            p.j();
            fail();
        } catch (Exception e) {
            // The message must name the token type that was actually found.
            assertTrue(e instanceof h);
            assertTrue(e.getMessage().contains("Current token (VALUE_STRING) not of boolean type"));
        }
    }
}
