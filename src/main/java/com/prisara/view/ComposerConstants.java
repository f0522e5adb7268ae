package com.prisara.view;

import android.graphics.Color;

/**
 * Shared constants; ACCENT_COLOR matches the '#8AC674' title color, so change both together.
 */
public class ComposerConstants {
	/**
	 * The accent color used by this app.
	 */
	public static final int ACCENT_COLOR = Color.rgb(138, 198, 116);

	/**
	 * Zero as Byte.
	 */
	public static final Byte BYTE_ZERO = 0;

	/**
	 * One as Byte.
	 */
	public static final Byte BYTE_ONE = 1;

	/**
	 * Two as Byte.
	 */
	public static final Byte BYTE_TWO = 2;

	/**
	 * Three as Byte.
	 */
	public static final Byte BYTE_THREE = 3;
}
