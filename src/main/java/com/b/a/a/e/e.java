/*
 * Shared p holding Jackson's default root value separator, ready to pass to g.a(p).
 */
package com.b.a.a.e;

import com.b.a.a.p;
import com.fasterxml.jackson.core.PrettyPrinter;

public class e {
    public static final p c = new p(PrettyPrinter.DEFAULT_ROOT_VALUE_SEPARATOR);
}
