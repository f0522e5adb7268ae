/*
 * Builds a Jackson IOContext with default read, write and error-report limits, the BufferRecycler
 * held in an e.a, and a content reference to the source object. a(a_2) sets the context encoding,
 * and a(int) allocates a token buffer from that recycler.
 */
package com.b.a.a.b;

import com.b.a.a.a_2;
import com.fasterxml.jackson.core.ErrorReportConfiguration;
import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.StreamReadConstraints;
import com.fasterxml.jackson.core.StreamWriteConstraints;
import com.fasterxml.jackson.core.io.ContentReference;
import com.fasterxml.jackson.core.io.IOContext;

public class c extends IOContext {
    public c(com.b.a.a.e.a recycler, Object srcRef, boolean resourceManaged) {
        super(StreamReadConstraints.defaults(), StreamWriteConstraints.defaults(),
                ErrorReportConfiguration.defaults(), recycler.a_3,
                ContentReference.construct(true, srcRef, ErrorReportConfiguration.defaults()),
                resourceManaged);
    }

    public void a(a_2 enc) {
        // Matching is by constant name, so each a_2 constant must have a JsonEncoding of the same
        // name or valueOf throws IllegalArgumentException.
        setEncoding(JsonEncoding.valueOf(enc.name()));
    }

    /**
     * The buffer comes from the recycler passed to the constructor, so it is at least minSize
     * chars long.
     */
    public char[] a(int minSize) {
        return allocTokenBuffer(minSize);
    }
}
