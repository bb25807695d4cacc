package com.dravera.bubble.collage;

/**
 * Order matters here. A gallery position is the array index, and the shape tests take index 8 as a
 * circle, 9 as a diamond and 14 as the triangle.
 */
public class ImageIdTables {

    /**
     * Shape frames for the shape gallery. Frames 0 to 8 are circles, 9 to 13 diamonds and 14
     * a triangle, outlined where their masks style34, style35 and style36 are filled.
     */
    public static int[] shapeIds = new int[]{
            R.drawable.shape_1, R.drawable.shape_2, R.drawable.shape_3, R.drawable.shape_4,
            R.drawable.shape_5, R.drawable.shape_6, R.drawable.shape_7, R.drawable.shape_8,
            R.drawable.shape_9, R.drawable.shape_10, R.drawable.shape_11, R.drawable.shape_12,
            R.drawable.shape_13, R.drawable.shape_14, R.drawable.shape_15
    };

    /**
     * Canvas backgrounds for the background gallery.
     */
    public static int[] frameIds = new int[]{
            R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4, R.drawable.bg_5
    };
}
