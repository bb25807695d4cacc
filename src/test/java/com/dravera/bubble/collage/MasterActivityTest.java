/*
 * Checks the collage screen's background picker, its Save button and the hand-off to sharing.
 * Saving is read back from disk: the JPEG's path comes from the intent that starts ShareActivity,
 * and its pixels are decoded and compared against loose bounds, because JPEG shifts colours
 * slightly. Robolectric's emulated external storage state decides between the storage folder and
 * the app's files dir.
 */
package com.dravera.bubble.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The collage gets a background, is saved as a numbered JPEG and shared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MasterActivityTest {

    private static MasterActivity openMaster() {
        return Robolectric.buildActivity(MasterActivity.class, new Intent().putExtra("flag", 1)).setup().get();
    }

    /** Clicks Save; returns the path ShareActivity is opened on. */
    private static String save(MasterActivity master) {
        master.findViewById(R.id.saveBtn).performClick();
        // Save must start ShareActivity at once, passing the file path as "mImageUri".
        Intent share = shadowOf(master).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        return share.getStringExtra("mImageUri");
    }

    @Test
    public void theCanvasIsSavedWithItsBubblesAndShared() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MasterActivity master = openMaster();
        Bitmap red = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        master.addBubble(red);

        String path = save(master);
        // This is the first save in a fresh test, so the number is 1.
        File expected = new File(Environment.getExternalStorageDirectory(), "Bubble Collage/DCIM/img_bubble_1.jpg");
        assertEquals(expected.getAbsolutePath(), path);
        assertEquals("Saved to : Bubble Collage", ShadowToast.getTextOfLatestToast());
        Bitmap saved = BitmapFactory.decodeFile(path);
        View canvas = master.findViewById(R.id.mlayout);
        // The saved image has the canvas view's width.
        assertEquals(canvas.getWidth(), saved.getWidth());
        int centre = saved.getPixel(160, 235);
        // Red above 200 and green below 60, rather than exact values, allow for JPEG loss on the
        // red bubble.
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 60);
        // OR with 0x0F0F0F sets each channel's low four bits, so any channel from 0xF0 up reads as
        // 0xFF. A corner pixel of 0xF4F7FA therefore passes as near white.
        assertEquals(Color.WHITE, saved.getPixel(5, 5) | 0x0F0F0F);

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(master, ShareActivity.class).putExtra("mImageUri", path)).setup().get();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream is the file Uri of the saved path.
        assertEquals(Uri.fromFile(expected), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void savesAreNumberedAcrossRestartsAndGoInsideWithoutStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The count carries on across new MasterActivity instances: 1, 2, then 3 even after
        // storage is removed.
        assertTrue(save(openMaster()).endsWith("/DCIM/img_bubble_1.jpg"));
        assertTrue(save(openMaster()).endsWith("/DCIM/img_bubble_2.jpg"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MasterActivity master = openMaster();
        String path = save(master);
        // Without mounted storage the file goes in the app's files dir, and a non-zero length
        // shows bytes were written.
        assertEquals(new File(master.getFilesDir(), "img_bubble_3.jpg").getAbsolutePath(), path);
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSoAndSharesNothing() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MasterActivity master = openMaster();
        // A directory at the path where the first file would go makes the JPEG write fail.
        new File(Environment.getExternalStorageDirectory(), "Bubble Collage/DCIM/img_bubble_1.jpg").mkdirs();
        master.findViewById(R.id.saveBtn).performClick();
        assertEquals("Could not save your work !", ShadowToast.getTextOfLatestToast());
        // A failed save starts no activity, so nothing is shared.
        assertNull(shadowOf(master).getNextStartedActivity());
    }

    @Test
    public void backgroundIsPickedFromTheGalleryAndBackHidesIt() {
        MasterActivity master = openMaster();
        Gallery backgrounds = (Gallery) master.findViewById(R.id.commonGallery);
        assertEquals(View.GONE, backgrounds.getVisibility());
        master.findViewById(R.id.bgBtn).performClick();
        assertEquals(View.VISIBLE, backgrounds.getVisibility());
        assertEquals(ImageIdTables.frameIds.length, backgrounds.getAdapter().getCount());

        // Position 2 is the third background, bg_3.
        backgrounds.performItemClick(null, 2, 2);
        assertEquals(R.drawable.bg_3, shadowOf(master.findViewById(R.id.mlayout).getBackground()).getCreatedFromResId());

        // The first Back only hides the open gallery, and the second finishes the activity.
        master.onBackPressed();
        assertEquals(View.GONE, backgrounds.getVisibility());
        assertFalse(master.isFinishing());
        master.onBackPressed();
        assertTrue(master.isFinishing());
    }
}
