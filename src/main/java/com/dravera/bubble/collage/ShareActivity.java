/*
 * Hands a saved JPEG, named by its file path in the "mImageUri" extra, to a share chooser and then
 * closes at once.
 */
package com.dravera.bubble.collage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Offers the saved collage, whose path comes as "mImageUri", to other apps.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        // The extra must be set, since a null path makes new File throw.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(getIntent().getStringExtra("mImageUri"))));
        startActivity(Intent.createChooser(share, "Share via"));
        finish();
    }
}
