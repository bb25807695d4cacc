/*
 * Follows the launcher's path. The package's launch intent resolves to StartActivity, and the next
 * intent it starts builds the MasterActivity. The test then checks the four toolbar labels and
 * draws the whole window into a bitmap.
 */
package com.dravera.bubble.collage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start as the launcher gives it. Also the README's start command: it saves what the
 * collage screen shows as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartActivityTest {

    @Test
    public void launcherOpensTheCollageScreenWithItsButtons() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dravera.bubble.collage");
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // StartActivity finishes in onCreate, so the intent it started is all that carries on.
        Intent next = shadowOf(start).getNextStartedActivity();
        // Building from that intent keeps the "flag" extra that MasterActivity reads.
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class, next).setup().get();

        assertEquals("Background", ((Button) master.findViewById(R.id.bgBtn)).getText().toString());
        assertEquals("Add image", ((Button) master.findViewById(R.id.addImgBtn)).getText().toString());
        assertEquals("Text", ((Button) master.findViewById(R.id.textBtn)).getText().toString());
        assertEquals("Save", ((Button) master.findViewById(R.id.saveBtn)).getText().toString());

        View screen = master.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which is the full window.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if the target folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
