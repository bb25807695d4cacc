package com.dravera.bubble.collage.text;

import android.graphics.Color;

/**
 * The entries are ARGB ints, all fully opaque. An index is a position in the list.
 */
public class ColorPalette {

	/**
	 * The colours LineColorPicker shows. colors[1] is the first pick.
	 */
	public static int[] colors = new int[] {
			Color.WHITE, Color.BLACK, 0xFFE53935, 0xFFFB8C00, 0xFFFDD835,
			0xFF43A047, 0xFF00ACC1, 0xFF1E88E5, 0xFF8E24AA, 0xFF6D4C41
	};
}
