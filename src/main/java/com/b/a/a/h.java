/*
 * Jackson JsonParseException with a message and no parser attached. a(payload) attaches request
 * content to the exception for error reporting and returns the same exception for chaining.
 */
package com.b.a.a;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;

public class h extends JsonParseException {
    public h(i parser, String message) {
        super((JsonParser) null, message);
    }

    public h a(com.b.a.a.e.j payload) {
        withRequestPayload(payload);
        return this;
    }
}
