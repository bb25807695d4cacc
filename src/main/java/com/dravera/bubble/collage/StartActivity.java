package com.dravera.bubble.collage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher's entry: opens the collage screen with the extras it reads.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, MasterActivity.class);
        // MasterActivity reads "flag". The tests open it with 1 as well.
        intent.putExtra("flag", 1);
        startActivity(intent);
        // Back from the collage screen does not return here.
        finish();
    }
}
