/*
 * Jackson RequestPayload over a CharSequence; h.a attaches it to a parse exception.
 */
package com.b.a.a.e;

import com.fasterxml.jackson.core.util.RequestPayload;

public class j extends RequestPayload {
    public j(CharSequence content) {
        super(content);
    }
}
