package com.dravera.bubble.collage.multitouch.photosortr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dravera.bubble.collage.multitouch.controller.BitmapBubble;
import com.dravera.bubble.collage.multitouch.controller.BubbleItem;
import com.dravera.bubble.collage.multitouch.controller.MultiTouchController;

import java.util.ArrayList;

/**
 * Handles multi-touch input and multiple draggable image objects.
 * Image objects, the canvas and the multi-touch handler are all separate
 * classes.
 */
public class PhotoSortrView extends View implements
		MultiTouchController.TouchListener {

	/**
	 * Draw order is list order, so the last photo is drawn on top. findPhotoAt scans from the end
	 * and selectPhoto moves the picked photo to the end, which keeps hit-testing in step with what
	 * is visible.
	 */
	public ArrayList<BubbleItem> photos = new ArrayList<BubbleItem>();

	private MultiTouchController<BubbleItem> touchController = new MultiTouchController<BubbleItem>(
			this);
	private MultiTouchController.TouchPoint touchState = new MultiTouchController.TouchPoint();

	// flags
	private boolean showTouchOverlay = false;

	// drawing tools
	private int screenWidth;
	private int screenHeight;
	private int mode = 1;
	private Paint paint = new Paint();

	// === EVENTS & CALLBACKS ===

	@Override
	public Object getObjectAt(MultiTouchController.TouchPoint touchPoint) {
		// These callbacks forward to typed helpers. Every object the controller passes back must
		// be a BubbleItem, or the casts throw.
		return findPhotoAt(touchPoint);
	}

	@Override
	public void selectObject(Object obj, MultiTouchController.TouchPoint touchPoint) {
		selectPhoto((BubbleItem) obj, touchPoint);
	}

	@Override
	public void transformObject(Object obj, MultiTouchController.PositionAndScale state) {
		transformPhoto((BubbleItem) obj, state);
	}

	@Override
	public boolean canDragObject(MultiTouchController.TouchPoint touchPoint, Object obj) {
		return canDrag(touchPoint, (BubbleItem) obj);
	}

	@Override
	public boolean handleTransform(Object selectedObject, MultiTouchController.PositionAndScale state, MultiTouchController.TouchPoint touchPoint) {
		return handleGesture((BubbleItem) selectedObject, state, touchPoint);
	}

	// === INITIALIZATION ===

	public PhotoSortrView(Context context) {
		this(context, null);
	}

	public PhotoSortrView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		// The one-argument constructor also reaches this line, so the gesture detector is created
		// after initDisplay has run.
		gestureDetector = new GestureDetector(context, new DoubleTapListener());
	}

	public PhotoSortrView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDisplay(context);
	}

	public void initDisplay(Context context) {
		Resources resources = context.getResources();
		paint.setColor(Color.YELLOW);
		paint.setStrokeWidth(5f);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		DisplayMetrics dm = resources.getDisplayMetrics();
		
		// Width is the longer side in landscape and the shorter side otherwise. For example, a
		// 1080x1920 display in portrait gives width 1080 and height 1920.
		screenWidth = (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? Math
				.max(dm.widthPixels, dm.heightPixels) : Math.min(dm.widthPixels, dm.heightPixels);
		screenHeight = (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? Math
				.min(dm.widthPixels, dm.heightPixels) : Math.max(dm.widthPixels, dm.heightPixels);
		
	}

	GestureDetector gestureDetector;
	
	/**
	 * Set the photos that will be managed by this canvas.
	 * 
	 * @param ctx
	 *            a context
	 * @param newPhotos
	 *            the photos.
	 */
	public void setPhotos(Context ctx, ArrayList<BubbleItem> newPhotos) {
		this.photos = newPhotos;
		Log.d("PhotoSortrView", "Width: " + getWidth());
		Log.d("PhotoSortrView", "Height: " + getHeight());
		
		int count = photos.size();
		// A single photo is centred. Several photos get random positions kept 100 px from each
		// edge, so with width 1080 each x lies in [100, 980).
		if(count == 1) {
			photos.get(0).load(ctx, screenWidth/2, screenHeight/2);
		} else {
			for (int i = 0; i < count; i++) {
				float startX = (float) (Math.random() * (screenWidth - 200.0f)) + 100.0f;
				float startY = (float) (Math.random() * (screenHeight - 200.0f)) + 100.0f;
				photos.get(i).load(ctx, startX, startY);
			}
		}
	}

	/**
	 * Places the photos again as setPhotos places them, and redraws.
	 */
	public void reset() {
		setPhotos(getContext(), photos);
		invalidate();
	}

	// === DRAWING ===

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// draw the photos
		int photoCount = photos.size();
		for (int i = 0; i < photoCount; i++) {
			photos.get(i).draw(canvas);
		}

		if (showTouchOverlay) {
			drawTouchPoints(canvas);
		}
	}

	/**
	 * Change to the next available transform mode.
	 */
	public void cycleMode() {
		// Mode cycles 1, 2, 0, 1. It never reaches 3, so bit 1 and bit 2 are never set together in
		// transformPhoto.
		mode = (mode + 1) % 3;
		invalidate();
	}

	/**
	 * Mark points where touch events are occurring.
	 * 
	 * @param canvas
	 *            the canvas to draw the points on
	 */
	private void drawTouchPoints(Canvas canvas) {
		if (touchState.isDown()) {
			float[] xs = touchState.getXs();
			float[] ys = touchState.getYs();
			float[] pressures = touchState.getPressures();
			// At most the first two touch points are drawn, however many are down.
			int count = Math.min(touchState.getPointCount(), 2);
			for (int i = 0; i < count; i++) {
				// The size of the circle indicates the pressure of the touch
				canvas.drawCircle(xs[i], ys[i], 50f + pressures[i] * 80f, paint);
			}

			// draw a line between the two points when there are two points
			if (count == 2) {
				canvas.drawLine(xs[0], ys[0], xs[1], ys[1], paint);
			}
		}
	}

	private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Returning true makes gestureDetector.onTouchEvent report true for a double tap,
			// which opens the delete dialog.
			return true;
		}

	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
		
		// The event still goes to the multi-touch controller afterwards. The dialog only appears
		// later, so this touch is processed normally.
		if ( gestureDetector.onTouchEvent(event) ) 
    	{
    		if(photos.size()>0)
    			confirmDelete();
    	}

		return touchController.onTouchEvent(event);
	}

	private void confirmDelete() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.getContext());

		alertDialogBuilder.setTitle("Delete");

		alertDialogBuilder
				.setMessage("Are you sure you want to delete")
				.setCancelable(true)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The photo is looked up again at the last recorded touch point
								// when Yes is pressed. If nothing is there, findPhotoAt returns
								// null and remove deletes nothing unless the list holds a null
								// entry.
								photos.remove(findPhotoAt(touchState));
								invalidate();
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}

	/**
	 * Find a photo at the given touch position
	 * @param touchPoint
	 * @return the photo or null if touch point is not in any photo
	 */
	public BubbleItem findPhotoAt(MultiTouchController.TouchPoint touchPoint) {
		float x = touchPoint.getX(), y = touchPoint.getY();

		for (int i = photos.size() - 1; i >= 0; i--) {
			// Every entry must be a BitmapBubble, or this cast throws.
			BitmapBubble photo = (BitmapBubble) photos.get(i);
			if (photo.contains(x, y)) {
				return photo;
			}
		}
		return null;
	}

	public void selectPhoto(BubbleItem photo, MultiTouchController.TouchPoint touchPoint) {
		touchState.set(touchPoint);

		// Move the selected photo to the top
		if (photo != null) {
			// Removing and re-adding moves the photo to the end of the list, which places it on
			// top.
			photos.remove(photo);
			photos.add(photo);
		}

		invalidate();
	}

	public void transformPhoto(BubbleItem selectedPhoto, MultiTouchController.PositionAndScale state) {
		// The even scale is the mean of the width and height scales. For example, 0.5 and 2.5
		// give 1.5.
		state.transform(selectedPhoto.getX(),
				selectedPhoto.getY(), (mode & 2) == 0, (selectedPhoto.getScaleX() + selectedPhoto.getScaleY()) / 2,
				(mode & 2) != 0,
				selectedPhoto.getScaleX(), selectedPhoto.getScaleY(),
				(mode & 1) != 0, selectedPhoto.getAngle());
	}

	public boolean handleGesture(BubbleItem selectedPhoto, MultiTouchController.PositionAndScale state, 
			MultiTouchController.TouchPoint touchPoint) {
		touchState.set(touchPoint);

		// The view is redrawn only when transform reports true.
		boolean transformed = ((BitmapBubble) selectedPhoto).transform(state);
		if (transformed) {
			invalidate();
		}

		return transformed;
	}

	public boolean canDrag(MultiTouchController.TouchPoint touchPoint, BubbleItem obj) {
		// This always returns false, whatever is touched.
		return false;
	}

}
