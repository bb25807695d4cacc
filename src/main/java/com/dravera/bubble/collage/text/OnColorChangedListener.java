package com.dravera.bubble.collage.text;

/**
 * Told by LineColorPicker when the picked colour changes.
 */
public interface OnColorChangedListener {

	/**
	 * This is called with the newly picked colour.
	 */
	void onColorChanged(int color);
}
