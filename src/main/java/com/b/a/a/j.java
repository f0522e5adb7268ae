/*
 * Enum without constants that mirrors JsonParser.Feature: a() returns Jackson's default parser
 * feature bits. a(int) is an instance method that would look up the Jackson feature of the same
 * name, but with no constants declared there is no instance to call it on.
 */
package com.b.a.a;

import com.fasterxml.jackson.core.JsonParser;

public enum j {
    ;

    public static int a() {
        return JsonParser.Feature.collectDefaults();
    }

    public boolean a(int flags) {
        return JsonParser.Feature.valueOf(name()).enabledIn(flags);
    }
}
