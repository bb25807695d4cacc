package com.dravera.bubble.collage.multitouch.controller;

import android.content.Context;
import android.graphics.Canvas;

/**
 * An item on the collage canvas: its centre, its width and height scales and its angle in
 * degrees.
 */
public abstract class BubbleItem {

	/**
	 * The scales start at 1 and the angle at 0, so a new item draws at its bitmap size, unturned.
	 */
	protected float x, y, scaleX = 1f, scaleY = 1f, angle;

	/** Places the item centred at (x, y); its scale and angle stay. */
	public void load(Context context, float x, float y) {
		this.x = x;
		this.y = y;
	}

	public abstract void draw(Canvas canvas);

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/** The width scale. With the height scale (getScaleY) it averages to the even scale. */
	public float getScaleX() {
		return scaleX;
	}

	/** The height scale. */
	public float getScaleY() {
		return scaleY;
	}

	public float getAngle() {
		return angle;
	}
}
