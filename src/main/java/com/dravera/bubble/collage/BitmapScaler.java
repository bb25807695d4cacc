package com.dravera.bubble.collage;

import android.graphics.Bitmap;

public class BitmapScaler {

    public enum ScaleMode {
        /** The whole bitmap fits inside the box, its aspect ratio kept. */
        FIT
    }

    /**
     * Scales bitmap to fit inside w x h, keeping its aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h, ScaleMode mode) {
        // Both sides use the smaller ratio so that neither overflows. For example, 640 x 480 into
        // a 320-wide box gives 0.5, so the result is 320 x 240.
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
