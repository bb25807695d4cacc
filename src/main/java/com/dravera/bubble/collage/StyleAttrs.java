package com.dravera.bubble.collage;

public final class StyleAttrs {

    public static final class LineColorPickerStyle {

        /** The attributes of text.LineColorPicker: 0 colors, 1 orientation, 2 selectedColorIndex. */
        public static final int[] LineColorPicker = R.styleable.LineColorPicker;
    }
}
