/*
 * Variant of g that writes through a Jackson WriterBasedJsonGenerator to a character Writer
 * instead of an OutputStream; every other call is inherited from g unchanged.
 */
package com.b.a.a.c;

import com.b.a.a.b.c;
import com.b.a.a.n;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.json.WriterBasedJsonGenerator;

import java.io.Writer;

public class i extends g {
    public i(c ctxt, int features, n codec, Writer w) {
        super(new WriterBasedJsonGenerator(ctxt, features, codec, w, JsonFactory.DEFAULT_QUOTE_CHAR));
    }
}
