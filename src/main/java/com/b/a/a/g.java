/*
 * Abstract Jackson ObjectCodec subtype; f.a() casts the parser's codec to this type.
 */
package com.b.a.a;

import com.fasterxml.jackson.core.ObjectCodec;

public abstract class g extends ObjectCodec {
}
