/*
 * Abstract Jackson CharacterEscapes subtype with no members; g.a(b) hands an instance straight to
 * the wrapped generator's setCharacterEscapes.
 */
package com.b.a.a.b;

import com.fasterxml.jackson.core.io.CharacterEscapes;

public abstract class b extends CharacterEscapes {
}
