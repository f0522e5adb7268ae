/*
 * Enum without constants; its static a() returns Jackson's default JsonGenerator feature bits.
 */
package com.b.a.a;

import com.fasterxml.jackson.core.JsonGenerator;

public enum f {
    ;

    public static int a() {
        return JsonGenerator.Feature.collectDefaults();
    }
}
