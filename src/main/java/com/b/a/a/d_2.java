/*
 * Jackson JsonGenerationException that carries only the message; no generator is attached to the
 * exception.
 */
package com.b.a.a;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

public class d_2 extends JsonGenerationException {
    public d_2(String message, e_2 generator) {
        super(message, (JsonGenerator) null);
    }
}
