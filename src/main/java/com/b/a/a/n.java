/*
 * Abstract subtype of g, and therefore also a Jackson ObjectCodec; a and f take it as the parser
 * codec.
 */
package com.b.a.a;

public abstract class n extends g {
}
