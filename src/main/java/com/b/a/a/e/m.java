/*
 * a() always throws, because Jackson's VersionUtil.throwInternal raises an internal-error
 * RuntimeException.
 */
package com.b.a.a.e;

import com.fasterxml.jackson.core.util.VersionUtil;

public class m {
    public static void a() {
        VersionUtil.throwInternal();
    }
}
