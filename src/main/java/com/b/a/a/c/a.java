/*
 * Creates a JSON parser for a byte stream: Jackson's ByteSourceJsonBootstrapper detects the
 * encoding and builds the matching Jackson parser, which is then wrapped in f.
 */
package com.b.a.a.c;

import com.b.a.a.b.c;
import com.b.a.a.n;
import com.fasterxml.jackson.core.json.ByteSourceJsonBootstrapper;

import java.io.IOException;
import java.io.InputStream;

public class a {
    private final ByteSourceJsonBootstrapper a_3;

    /**
     * The bootstrapper is tied to this one stream and context.
     */
    public a(c ctxt, InputStream in) {
        this.a_3 = new ByteSourceJsonBootstrapper(ctxt, in);
    }

    public com.b.a.a.i a(int parserFeatures, n codec, com.b.a.a.d.a rootByteSymbols,
                         com.b.a.a.d.c rootCharSymbols, int factoryFeatures) throws IOException {
        // The byte and char canonicalizers are unwrapped from d.a and d.c, and the parser feature
        // bits go to both the Jackson parser and f.
        return new f(parserFeatures, a_3.constructParser(parserFeatures, codec,
                rootByteSymbols.a_3, rootCharSymbols.a_3, factoryFeatures));
    }
}
