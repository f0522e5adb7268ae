/*
 * Abstract Jackson ObjectCodec subtype that declares nothing of its own.
 */
package com.b.a.a;

import com.fasterxml.jackson.core.ObjectCodec;

public abstract class o extends ObjectCodec {
}
