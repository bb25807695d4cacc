/*
 * Feeds a Gallery one square thumbnail for each drawable id in an int array. The array is the
 * shape frames unless a caller or subclass passes another table. Positions index straight into
 * that array, and each item's id is its position.
 */
package com.dravera.bubble.collage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * A gallery of image thumbnails, one per drawable id: by default the shape frames.
 */
public class GalleryAdapter extends BaseAdapter {

    private final Context context;
    private final int[] imageIds;

    /**
     * With no table given, the shape gallery's ids are used.
     */
    public GalleryAdapter(Context context) {
        this(context, ImageIdTables.shapeIds);
    }

    public GalleryAdapter(Context context, int[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    @Override
    public Object getItem(int position) {
        return imageIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Sixty density-independent pixels turned into pixels, so at density 2 each side is 120
        // pixels.
        int size = (int) (60 * context.getResources().getDisplayMetrics().density);
        ImageView thumbnail = new ImageView(context);
        thumbnail.setLayoutParams(new Gallery.LayoutParams(size, size));
        thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A new ImageView is built on every call and shows the drawable at this position fitted
        // inside the square.
        thumbnail.setImageResource(imageIds[position]);
        return thumbnail;
    }
}
