/*
 * Serializable holder for a Jackson SerializableString; g.a(p) unwraps it as the root value
 * separator, and a() returns its text.
 */
package com.b.a.a;

import com.fasterxml.jackson.core.SerializableString;

import java.io.Serializable;

public class p implements Serializable {
    public final SerializableString a_3;

    public p(SerializableString value) {
        this.a_3 = value;
    }

    public String a() {
        return a_3.getValue();
    }
}
