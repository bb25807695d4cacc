/*
 * Draws a row or column of equal-sized color cells and lets a touch pick one, reporting each
 * change to an OnColorChangedListener. Cell size is the view's length divided by the color count,
 * recomputed when the size or the list changes, and drawing and hit-testing walk the cells with
 * that same size. The selected cell is drawn full thickness while the others are inset, and the
 * selection survives recreation through ColorPickerState.
 */
package com.dravera.bubble.collage.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dravera.bubble.collage.R;

/**
 * Displays all the colors defined for it, allowing the user to
 * easily pick one. To use this class, define all the colors you want to use and
 * customize your picker.
 * 
 */
public class LineColorPicker extends View {

	/**
	 * Must hold at least one color, since the constructor and setColors read colors[0].
	 */
	int[] colors;

	private Paint paint;
	private Rect bounds;
	private int viewWidth;
	private int viewHeight;
	private int cellSize;
	private boolean pressed;
	private OnColorChangedListener listener;

	/**
	 * False until setSelectedColor first accepts a color; while false no cell is drawn
	 * highlighted.
	 */
	boolean hasSelection;
	private int selectedColor;
	private int orientation;

	public LineColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout editor previews the full palette; at run time one placeholder color stands
		// until setColors or the colors attribute supplies the list.
		if (isInEditMode()) {
			colors = ColorPalette.colors;
		} else {
			colors = new int[1];
		}
		bounds = new Rect();
		hasSelection = false;
		selectedColor = colors[0];
		orientation = 0;
		pressed = false;
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.LineColorPicker, 0, 0);

		try {
			// The orientation is 0 for horizontal, anything else is vertical.
			orientation = a.getInteger(R.styleable.LineColorPicker_orientation, 0);

			if (!isInEditMode()) {
				int colorListResourceId = a.getResourceId(R.styleable.LineColorPicker_colors, -1);
				// Resource ids are positive, so the -1 default, meaning the attribute is absent,
				// keeps the current list.
				if (colorListResourceId > 0) {
					setColors(context.getResources().getIntArray(
							colorListResourceId));
				}
			}
			int presetSelectedIndex = a.getInteger(R.styleable.LineColorPicker_selectedColorIndex, -1);
			if (presetSelectedIndex != -1) {
				int[] currentColorsList = getColors();
				if (presetSelectedIndex < (currentColorsList != null ? currentColorsList.length
						: 0)) {
					setSelectedColorPosition(presetSelectedIndex);
				}
			}
		} finally {
			// The TypedArray must be released after reading; finally does it even when a lookup
			// throws.
			a.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (orientation == 0) {
			drawHorizontal(canvas);
		} else {
			drawVertical(canvas);
		}
	}

	private void drawVertical(Canvas canvas) {
		bounds.left = 0;
		bounds.top = 0;
		bounds.right = canvas.getWidth();
		bounds.bottom = 0;
		// Unselected cells are inset by 8% on each side: a 50px wide view gives round(4.0) = 4, so
		// they span 4 to 46 while the selected one spans 0 to 50.
		int highlightWidth = Math.round(canvas.getWidth() * 0.08f);

		for (int i = 0; i < colors.length; i++) {
			paint.setColor(colors[i]);
			bounds.top = bounds.bottom;
			bounds.bottom += cellSize;
			// Cells match by color value, so a color listed twice highlights both cells.
			if (hasSelection && colors[i] == selectedColor) {
				bounds.left = 0;
				bounds.right = canvas.getWidth();
			} else {
				bounds.left = highlightWidth;
				bounds.right = canvas.getWidth() - highlightWidth;
			}
			canvas.drawRect(bounds, paint);
		}
	}

	private void drawHorizontal(Canvas canvas) {
		bounds.left = 0;
		bounds.top = 0;
		bounds.right = 0;
		bounds.bottom = canvas.getHeight();
		int highlightHeight = Math.round(canvas.getHeight() * 0.08f);

		for (int i = 0; i < colors.length; i++) {
			paint.setColor(colors[i]);
			bounds.left = bounds.right;
			bounds.right += cellSize;
			if (hasSelection && colors[i] == selectedColor) {
				bounds.top = 0;
				bounds.bottom = canvas.getHeight();
			} else {
				bounds.top = highlightHeight;
				bounds.bottom = canvas.getHeight() - highlightHeight;
			}
			canvas.drawRect(bounds, paint);
		}
	}

	private void notifyColorChanged(int newColor) {
		if (listener != null) {
			listener.onColorChanged(newColor);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true for every action so the rest of the gesture keeps arriving. Move and up
		// both pick under the finger; performClick runs on up only if the press was not cancelled
		// or moved outside.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			break;
		case MotionEvent.ACTION_MOVE:
			setSelectedColor(colorAt(event.getX(), event.getY()));
			break;
		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			break;
		case MotionEvent.ACTION_UP:
			setSelectedColor(colorAt(event.getX(), event.getY()));
			if (pressed) {
				performClick();
			}
			break;
		case MotionEvent.ACTION_OUTSIDE:
			pressed = false;
		}
		return true;
	}

	/**
	 * Cell bounds are inclusive at both ends, so a border point goes to the earlier cell: with
	 * cellSize 100, x = 100 gives colors[0]. A point past the last cell, which rounding of
	 * cellSize can leave, returns selectedColor and keeps the selection.
	 */
	private int colorAt(float x, float y) {
		if (orientation == 0) {
			int left = 0;
			int right = 0;
			for (int i = 0; i < colors.length; i++) {
				left = right;
				right += cellSize;
				if (left <= x && right >= x) {
					return colors[i];
				}
			}
		} else {
			int top = 0;
			int bottom = 0;
			for (int i = 0; i < colors.length; i++) {
				top = bottom;
				bottom += cellSize;
				if (y >= top && y <= bottom) {
					return colors[i];
				}
			}
		}
		return selectedColor;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		ColorPickerState ss = new ColorPickerState(superState);
		ss.selectedColor = selectedColor;
		ss.hasSelection = hasSelection;
		return ss;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof ColorPickerState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		ColorPickerState ss = (ColorPickerState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		selectedColor = ss.selectedColor;
		hasSelection = ss.hasSelection;
	}

	static class ColorPickerState extends BaseSavedState {
		/** The selected color. */
		int selectedColor;
		/** True if one of the boxes is selected. */
		boolean hasSelection;

		ColorPickerState(Parcelable superState) {
			super(superState);
		}

		private ColorPickerState(Parcel in) {
			super(in);
			selectedColor = in.readInt();
			// Fields are read back in the order writeToParcel writes them, the flag as 1 or 0.
			hasSelection = in.readInt() == 1;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(selectedColor);
			out.writeInt(hasSelection ? 1 : 0);
		}

		public static final Parcelable.Creator<ColorPickerState> CREATOR = new Parcelable.Creator<ColorPickerState>() {
			@Override
			public ColorPickerState createFromParcel(Parcel in) {
				return new ColorPickerState(in);
			}

			@Override
			public ColorPickerState[] newArray(int size) {
				return new ColorPickerState[size];
			}
		};
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewWidth = w;
		viewHeight = h;
		updateCellSize();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * @return the currently selected color
	 */
	public int getColor() {
		return selectedColor;
	}

	/**
	 * Set the selected color.
	 * 
	 * @param color
	 */
	public void setSelectedColor(int color) {
		// Colors outside the current list are ignored, so only listed colors can become selected.
		if (!containsColor(colors, color)) {
			return;
		}
		// Redraw and listener fire only on the first selection or a real change, so move events
		// within one cell notify once.
		if (!hasSelection || selectedColor != color) {
			selectedColor = color;
			hasSelection = true;
			invalidate();
			notifyColorChanged(color);
		}
	}

	/**
	 * Set the selected item. Must be a position in the list of colors.
	 * 
	 * @param position
	 */
	public void setSelectedColorPosition(int position) {
		setSelectedColor(colors[position]);
	}

	/**
	 * @param colors
	 *            the colors to be displayed.
	 */
	public void setColors(int[] colors) {
		this.colors = colors;
		// The old selection is kept if the new list still has it; otherwise the first color is
		// taken without marking it selected or notifying.
		if (!containsColor(colors, selectedColor)) {
			selectedColor = colors[0];
		}
		updateCellSize();
		invalidate();
	}

	private int updateCellSize() {
		if (orientation == 0) {
			// For example 1000px over 12 colors is 83.33, rounded to 83, leaving 1000 - 12*83 =
			// 4px past the last cell. Before the first layout the size is 0, so cells are 0 wide.
			cellSize = Math.round(viewWidth / (colors.length * 1.0f));
		} else {
			cellSize = Math.round(viewHeight / (colors.length * 1.0f));
		}
		return cellSize;
	}

	/**
	 * @return the colors that will be displayed.
	 */
	public int[] getColors() {
		return this.colors;
	}

	private boolean containsColor(int[] colors, int color) {
		for (int i = 0; i < colors.length; i++) {
			if (colors[i] == color) {
				return true;
			}
		}
		return false;
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}
}
