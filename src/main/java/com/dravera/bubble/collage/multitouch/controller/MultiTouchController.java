package com.dravera.bubble.collage.multitouch.controller;

import android.view.MotionEvent;

/**
 * Reads one- and two-finger touches and turns them into a move, scale and rotation of the object
 * under the first finger. The listener finds, selects, reads and transforms the objects.
 */
public class MultiTouchController<T> {

	/**
	 * Fingers beyond the tenth are ignored.
	 */
	private static final int MAX_POINTS = 10;

	private final TouchListener listener;
	private final TouchPoint touchPoint = new TouchPoint();
	private final PositionAndScale startState = new PositionAndScale();
	private final PositionAndScale newState = new PositionAndScale();
	/**
	 * This is null whenever no gesture holds an object.
	 */
	private Object selectedObject;

	// Fingers' centre, spread and angle when the gesture, or its present finger count, began.
	private float startX, startY, startSpread, startSpreadX, startSpreadY, startAngle;

	public MultiTouchController(TouchListener listener) {
		this.listener = listener;
	}

	/**
	 * Every event is consumed, including touches that miss all objects.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		touchPoint.read(event, action);
		if (action == MotionEvent.ACTION_DOWN) {
			// The object is chosen only when the first finger lands. Later fingers never change
			// the selection.
			selectedObject = listener.getObjectAt(touchPoint);
			listener.selectObject(selectedObject, touchPoint);
		}
		if (selectedObject == null) {
			return true;
		}
		// Up or cancel ends the gesture and drops the object.
		if (!touchPoint.isDown()) {
			selectedObject = null;
		} else if (action == MotionEvent.ACTION_MOVE) {
			transform();
		} else {
			// A finger landed or lifted: the gesture starts again from where the object is now,
			// so nothing jumps.
			startGesture();
		}
		return true;
	}

	private void startGesture() {
		// The listener fills startState with the object's present state, including which of scale,
		// width-and-height scale and angle may change.
		listener.transformObject(selectedObject, startState);
		startX = touchPoint.centreX();
		startY = touchPoint.centreY();
		// With one finger the spread and angle are left as they were. transform only reads them
		// while two or more fingers are down.
		if (touchPoint.count > 1) {
			float dx = touchPoint.xs[1] - touchPoint.xs[0], dy = touchPoint.ys[1] - touchPoint.ys[0];
			startSpread = spread((float) Math.hypot(dx, dy));
			startSpreadX = spread(dx);
			startSpreadY = spread(dy);
			startAngle = angle(dx, dy);
		}
	}

	private void transform() {
		PositionAndScale s = startState;
		// With one finger these stay at their start values, so the object only moves.
		float scaleX = s.scaleX, scaleY = s.scaleY, angle = s.angle;
		if (touchPoint.count > 1) {
			float dx = touchPoint.xs[1] - touchPoint.xs[0], dy = touchPoint.ys[1] - touchPoint.ys[0];
			if (s.updateScale) {
				// For example, a start scale of 1 with the spread going from 100 to 150 px gives
				// 1.5.
				scaleX = scaleY = s.scale * spread((float) Math.hypot(dx, dy)) / startSpread;
			}
			if (s.updateScaleXY) {
				// When both flags are set, these width and height scales replace the even scale
				// just computed.
				scaleX = s.scaleX * spread(dx) / startSpreadX;
				scaleY = s.scaleY * spread(dy) / startSpreadY;
			}
			if (s.updateAngle) {
				// The angle is not wrapped. A crossing of ±180 shifts it by 360, which draws the
				// same.
				angle = s.angle + angle(dx, dy) - startAngle;
			}
		}
		// The object moves as far as the fingers' centre has. For example, a start centre of (100,
		// 100) now at (130, 90) moves an object at (50, 50) to (80, 40).
		newState.transform(s.x + touchPoint.centreX() - startX, s.y + touchPoint.centreY() - startY,
				s.updateScale, (scaleX + scaleY) / 2, s.updateScaleXY, scaleX, scaleY, s.updateAngle, angle);
		listener.handleTransform(selectedObject, newState, touchPoint);
	}

	private static float spread(float distance) {
		// At least a pixel, so that fingers in line never divide by zero.
		return Math.max(Math.abs(distance), 1f);
	}

	private static float angle(float dx, float dy) {
		return (float) Math.toDegrees(Math.atan2(dy, dx));
	}

	/** The canvas whose objects the controller moves. */
	public interface TouchListener {

		/** @return the object under the touch point, or null */
		Object getObjectAt(TouchPoint touchPoint);

		/** Called when the first finger lands, with the object under it or null. */
		void selectObject(Object obj, TouchPoint touchPoint);

		/** Hands the object's present state to state.transform. */
		void transformObject(Object obj, PositionAndScale state);

		boolean canDragObject(TouchPoint touchPoint, Object obj);

		/** Applies the gesture's new state to the object. */
		boolean handleTransform(Object obj, PositionAndScale state, TouchPoint touchPoint);
	}

	/** The last touch: each finger's position and pressure, and whether a finger is down. */
	public static class TouchPoint {
		private final float[] xs = new float[MAX_POINTS];
		private final float[] ys = new float[MAX_POINTS];
		private final float[] pressures = new float[MAX_POINTS];
		private int count;
		private float x, y;
		private boolean down;

		public TouchPoint() {
		}

		void read(MotionEvent event, int action) {
			// A finger that lifts is left out, so the fingers that stay carry the gesture on.
			int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
			// ACTION_POINTER_UP always comes with at least two pointers, so one stays and count
			// never drops to 0.
			count = 0;
			for (int i = 0; i < event.getPointerCount() && count < MAX_POINTS; i++) {
				if (i != lifted) {
					xs[count] = event.getX(i);
					ys[count] = event.getY(i);
					pressures[count++] = event.getPressure(i);
				}
			}
			// x and y are the first remaining finger, which after a lift may be a different finger
			// than before.
			x = xs[0];
			y = ys[0];
			// The fingers' positions are still read on up or cancel, but down goes false.
			down = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		}

		float centreX() {
			// Only the first two fingers count, so a third finger never moves the centre.
			return count > 1 ? (xs[0] + xs[1]) / 2 : xs[0];
		}

		float centreY() {
			return count > 1 ? (ys[0] + ys[1]) / 2 : ys[0];
		}

		public void set(TouchPoint other) {
			// The whole arrays are copied, including stale entries past count.
			System.arraycopy(other.xs, 0, xs, 0, MAX_POINTS);
			System.arraycopy(other.ys, 0, ys, 0, MAX_POINTS);
			System.arraycopy(other.pressures, 0, pressures, 0, MAX_POINTS);
			count = other.count;
			x = other.x;
			y = other.y;
			down = other.down;
		}

		public boolean isDown() {
			return down;
		}

		public float[] getXs() {
			// This is the live array, overwritten on the next event. Read only the first
			// getPointCount entries and keep no reference.
			return xs;
		}

		public float[] getYs() {
			return ys;
		}

		public float[] getPressures() {
			return pressures;
		}

		public int getPointCount() {
			return count;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}
	}

	/**
	 * An object's position, scale and angle, and which of these a two-finger gesture changes: the
	 * even scale, the width and height scales apart, the angle.
	 */
	public static class PositionAndScale {
		private float x, y, scale, scaleX, scaleY, angle;
		private boolean updateScale, updateScaleXY, updateAngle;

		/**
		 * The flags decide which parts a two-finger gesture may change. The listener sets them
		 * when it fills startState.
		 */
		public void transform(float x, float y, boolean updateScale, float scale, boolean updateScaleXY,
				float scaleX, float scaleY, boolean updateAngle, float angle) {
			this.x = x;
			this.y = y;
			this.updateScale = updateScale;
			this.scale = scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public float getAngle() {
			return angle;
		}
	}
}
