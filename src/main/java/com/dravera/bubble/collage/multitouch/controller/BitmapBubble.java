package com.dravera.bubble.collage.multitouch.controller;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/** A bubble showing a bitmap, drawn at its centre, scale and angle. */
public class BitmapBubble extends BubbleItem {

	private final BitmapDrawable drawable;

	public BitmapBubble(Bitmap bitmap, Resources resources) {
		drawable = new BitmapDrawable(resources, bitmap);
		int width = drawable.getIntrinsicWidth(), height = drawable.getIntrinsicHeight();
		// The bounds are centred on the origin so that rotation and scaling turn about the
		// bitmap's centre. An odd width of 5 gives -2 to 3.
		drawable.setBounds(-width / 2, -height / 2, width - width / 2, height - height / 2);
	}

	@Override
	public void draw(Canvas canvas) {
		// The order is translate, rotate, then scale, so the bitmap is scaled first, then turned,
		// then moved to (x, y). The save and restore keep this from leaking into later drawing.
		canvas.save();
		canvas.translate(x, y);
		canvas.rotate(angle);
		canvas.scale(scaleX, scaleY);
		drawable.draw(canvas);
		canvas.restore();
	}

	/** @return whether (touchX, touchY) falls on the bitmap as it is drawn */
	public boolean contains(float touchX, float touchY) {
		// Turn the point back by the angle and undo the scale, into the bitmap's own frame.
		double radians = Math.toRadians(angle);
		float dx = touchX - x, dy = touchY - y;
		double localX = (dx * Math.cos(radians) + dy * Math.sin(radians)) / scaleX;
		double localY = (dy * Math.cos(radians) - dx * Math.sin(radians)) / scaleY;
		// Rect.contains leaves out the right and bottom edges, so a point rounding onto them
		// misses.
		return drawable.getBounds().contains((int) Math.round(localX), (int) Math.round(localY));
	}

	/** Takes the position, scales and angle of a gesture. */
	public boolean transform(MultiTouchController.PositionAndScale newState) {
		x = newState.getX();
		y = newState.getY();
		scaleX = newState.getScaleX();
		scaleY = newState.getScaleY();
		angle = newState.getAngle();
		// Every state is accepted.
		return true;
	}
}
