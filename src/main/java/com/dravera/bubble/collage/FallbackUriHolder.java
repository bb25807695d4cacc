package com.dravera.bubble.collage;

import android.net.Uri;

/**
 * Where the camera writes when external storage is not mounted: MasterActivity's internal
 * tempFile.
 */
public class FallbackUriHolder {

    /**
     * This is static, so the process holds one value for all callers. It is null until something
     * assigns it.
     */
    public static Uri uri;
}
