/*
 * Looks up the single UTF8 constant by name in Jackson's JsonEncoding and returns that encoding's
 * Java charset name.
 */
package com.b.a.a;

import com.fasterxml.jackson.core.JsonEncoding;

public enum a_2 {
    UTF8;

    public String a() {
        return JsonEncoding.valueOf(name()).getJavaName();
    }
}
