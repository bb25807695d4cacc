package com.dravera.bubble.collage;

import android.content.Context;

/**
 * The background gallery: one thumbnail per canvas background.
 */
public class ThumbnailAdapter extends GalleryAdapter {

    public ThumbnailAdapter(Context context) {
        // These are the same thumbnails as the shape gallery, drawn from the background table.
        super(context, ImageIdTables.frameIds);
    }
}
