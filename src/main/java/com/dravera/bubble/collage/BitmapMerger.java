package com.dravera.bubble.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class BitmapMerger {

    /**
     * Cuts photo to a shape: the photo is kept where the captured shape mask is opaque and left
     * transparent elsewhere, at the photo's size.
     */
    public static Bitmap merge(Bitmap photo, Bitmap shapeCapture) {
        // ARGB_8888 gives the result an alpha channel, which the cut-out needs for its transparent
        // parts.
        Bitmap result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The photo must be drawn first: DST_IN keeps what is already on the canvas and takes only
        // the mask's alpha.
        canvas.drawBitmap(photo, 0, 0, null);
        Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // The mask is stretched to the photo's full size, so a mask of any size covers the whole
        // photo.
        canvas.drawBitmap(shapeCapture, null, new Rect(0, 0, photo.getWidth(), photo.getHeight()), maskPaint);
        return result;
    }
}
