/*
 * Drives the photo editor from start to finish under Robolectric with native graphics. A
 * MasterActivity opens the Add image dialog, a photo comes back from the gallery or the camera,
 * and the ImageEditActivity it starts is built from that very intent. The tests then pick shapes
 * in the editor's gallery, crop, and read the alpha of the cut bitmap to see where the mask kept
 * the photo. Helpers share no state, and each test opens its own activities.
 */
package com.dravera.bubble.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** A photo from the gallery or the camera, cut to a shape, becomes a bubble on the canvas. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditActivityTest {

    private MasterActivity openMaster() {
        // The "flag" extra of 1 matches what StartActivity sends.
        return Robolectric.buildActivity(MasterActivity.class, new Intent().putExtra("flag", 1)).setup().get();
    }

    /** Clicks Add image, then cameraBtn or galleryBtn in the dialog. */
    private Intent pickSource(MasterActivity master, int sourceButton) {
        master.findViewById(R.id.addImgBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(sourceButton).performClick();
        // This is the last intent the dialog started for a result, so the test can answer it with
        // receiveResult.
        return shadowOf(master).getNextStartedActivityForResult().intent;
    }

    private static Uri redPhoto(Activity activity, int width, int height) throws Exception {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // A solid red JPEG in the cache dir means any opaque pixel in a cut came from the photo,
        // so alpha alone shows where the mask kept it.
        File file = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    private ImageEditActivity editPickedPhoto(MasterActivity master) throws Exception {
        Intent pick = pickSource(master, R.id.galleryBtn);
        // A gallery pick answers with the photo's Uri as the result data. MasterActivity then
        // opens the editor, whose intent is the next one taken.
        shadowOf(master).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(redPhoto(master, 640, 480)));
        return Robolectric.buildActivity(ImageEditActivity.class, shadowOf(master).getNextStartedActivity()).setup().get();
    }

    /** Picks shape number index and crops; returns the cut photo. */
    private static Bitmap crop(ImageEditActivity editor, int index) {
        ((Gallery) editor.findViewById(R.id.shapeGallery)).performItemClick(null, index, index);
        editor.findViewById(R.id.btn_crop).performClick();
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.mainImageView)).getDrawable()).getBitmap();
    }

    @Test
    public void aPickedPhotoIsCutToAShapeAndLandsOnTheCanvas() throws Exception {
        MasterActivity master = openMaster();
        ImageEditActivity editor = editPickedPhoto(master);

        // Fitted to the screen width, ratio kept.
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.mainImageView)).getDrawable()).getBitmap();
        // A 640 x 480 photo scaled by 0.5 gives 320 x 240, keeping the 4:3 ratio.
        assertEquals(320, shown.getWidth());
        assertEquals(240, shown.getHeight());

        ((Gallery) editor.findViewById(R.id.shapeGallery)).performItemClick(null, 0, 0);
        // Picking a shape swaps in the crop bar, and cancel brings the first bar back.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.topbutton1).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.topbutton).getVisibility());
        editor.findViewById(R.id.btn_cancel1).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.topbutton).getVisibility());

        Bitmap cut = crop(editor, 0);
        // Point (120, 120) falls inside the shape and stays opaque red. The corner (5, 5) and
        // (300, 120), near the right edge of the 320-pixel-wide cut, are cleared by the DST_IN
        // mask.
        assertEquals(255, Color.alpha(cut.getPixel(120, 120)));
        assertEquals(0, Color.alpha(cut.getPixel(5, 5)));
        assertEquals(0, Color.alpha(cut.getPixel(300, 120)));

        editor.findViewById(R.id.btn_done).performClick();
        // Done adds the cut as the master's one bubble and closes the editor.
        assertEquals(1, master.bubbles.size());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void theShapeIndexChoosesTheMaskGroup() throws Exception {
        ImageEditActivity editor = editPickedPhoto(openMaster());
        // (186, 186) lies in the circle only; (120, 200) in the circle and the diamond, not
        // the triangle.
        Bitmap circle = crop(editor, 8);
        // In ImageIdTables, index 8 is the last circle and 9 the first diamond, so these crops sit
        // on the border between groups; 14 is the one triangle.
        assertEquals(255, Color.alpha(circle.getPixel(186, 186)));
        assertEquals(255, Color.alpha(circle.getPixel(120, 200)));
        Bitmap diamond = crop(editor, 9);
        assertEquals(0, Color.alpha(diamond.getPixel(186, 186)));
        assertEquals(255, Color.alpha(diamond.getPixel(120, 200)));
        Bitmap triangle = crop(editor, 14);
        assertEquals(0, Color.alpha(triangle.getPixel(120, 200)));
        assertEquals(255, Color.alpha(triangle.getPixel(120, 150)));
    }

    @Test
    public void theCameraWritesToTheTempFileMountedOrNot() {
        // Registers MediaProviderStandIn under the media authority, so the Uri in EXTRA_OUTPUT can
        // be queried back to a path.
        Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
        for (boolean mounted : new boolean[]{false, true}) {
            // The loop runs unmounted first, then mounted. Each pass opens a fresh MasterActivity,
            // so the temp path is chosen under that storage state.
            ShadowEnvironment.setExternalStorageState(mounted ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED);
            MasterActivity master = openMaster();
            File tempFile = mounted
                    ? new File(Environment.getExternalStorageDirectory(), "Bubble Collage/temp/img_temp.jpg")
                    : new File(master.getFilesDir(), "img_temp.jpg");

            Intent capture = pickSource(master, R.id.cameraBtn);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            // The intent hands the file to the media provider, which then leads to it.
            Cursor output = master.getContentResolver().query(
                    (Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null, null, null, null);
            output.moveToFirst();
            // Column 0 is the DATA path the provider stored when the file was scanned.
            assertEquals(tempFile.getAbsolutePath(), output.getString(0));

            // The camera answers with no data intent, so the editor must be told the temp file's
            // path through the "ImageUri" extra.
            shadowOf(master).receiveResult(capture, Activity.RESULT_OK, null);
            assertEquals(tempFile.getPath(), shadowOf(master).getNextStartedActivity().getStringExtra("ImageUri"));
        }
    }

    @Test
    public void startedWithoutAPhotoItAsksForOne() {
        // The intent carries no "ImageUri" extra and no data.
        Robolectric.buildActivity(ImageEditActivity.class, new Intent().putExtra("flag", 1)).setup();
        assertEquals("please select correct image!", ShadowToast.getTextOfLatestToast());
    }
}
