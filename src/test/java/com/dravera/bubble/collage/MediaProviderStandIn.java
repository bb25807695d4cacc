package com.dravera.bubble.collage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the device's media provider: it takes in the files scanned with
 * MediaStore.scanFile (as an intent that hands a file Uri to the camera does) and answers a query
 * for one's DATA column with its path. Set up with Robolectric.setupContentProvider.
 */
public class MediaProviderStandIn extends ContentProvider {

    /**
     * Each path's index in this list is its id in the returned Uri.
     */
    private final List<String> paths = new ArrayList<>();

    /**
     * The scanned file's path arrives as the second argument. The reply carries a content Uri for
     * it under EXTRA_STREAM.
     */
    @Override
    public Bundle call(String method, String path, Bundle extras) {
        paths.add(path);
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM,
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size() - 1));
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        // An id this provider never returned throws IndexOutOfBoundsException.
        cursor.addRow(new Object[]{paths.get((int) ContentUris.parseId(uri))});
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // The remaining operations do nothing. The tests only scan and query.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
