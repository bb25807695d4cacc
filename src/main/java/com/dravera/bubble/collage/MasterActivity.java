/*
 * Hosts the collage canvas: a PhotoSortrView holding bubbles built from edited images, a
 * background frame picker and a save action. Adding an image opens a camera or gallery dialog.
 * Either result ends up in tempFile and is passed by path to ImageEditActivity, which calls back
 * through getInstance into createBubble and addBubble. saveCollage captures the canvas layout to
 * tempFile as JPEG, copies it to a numbered file, requests a media scan and opens ShareActivity.
 * tempFile is shared by imports and saves, so each use overwrites the last.
 */
package com.dravera.bubble.collage;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dravera.bubble.collage.multitouch.controller.BitmapBubble;
import com.dravera.bubble.collage.multitouch.controller.BubbleItem;
import com.dravera.bubble.collage.multitouch.photosortr.PhotoSortrView;
import com.dravera.bubble.collage.text.TextActivity;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MasterActivity extends Activity implements View.OnClickListener {

    /**
     * Assigned only in saveCollage, where it becomes the start of each saved file's name.
     */
    public static String fileNamePrefix;

    /**
     * Set in onCreate; ImageEditActivity reaches this activity through getInstance to add finished
     * images.
     */
    static MasterActivity instance;
    private int rectTop = 100;
    private RectF rect = new RectF();
    private Paint paint;
    private int flag;
    private StartAppAd startAppAd;

    /**
     * Each finished edit is appended here, and the whole list is handed to the sorter view on
     * every add.
     */
    public ArrayList<BubbleItem> bubbles = new ArrayList<BubbleItem>();

    private boolean isLoaded = false;
    private RelativeLayout canvasLayout;
    private PhotoSortrView photoSorterView;

    private Uri outputUri = null;

    private File tempFile;

    /**
     * Set true by the save button just before saveCollage and never reset, so saves from that
     * button go on to the share screen.
     */
    private boolean saveRequested = false;
    private Dialog pickerDialog;

    Gallery backgroundGallery;
    private Animation slideUpAnimation;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master);

        prepareTempFile();

        startAppAd = new StartAppAd(this);

        instance = this;
        canvasLayout = (RelativeLayout) this.findViewById(R.id.mlayout);

        backgroundGallery = (Gallery) findViewById(R.id.commonGallery);
        backgroundGallery.setVisibility(View.GONE);

        photoSorterView = (PhotoSortrView) findViewById(R.id.photoSorter);

        photoSorterView.setVisibility(View.VISIBLE);

        if (getIntent().getExtras().getInt("flag") != 0) {
            flag = getIntent().getExtras().getInt("flag");
        }

        findViewById(R.id.bgBtn).setOnClickListener(this);
        findViewById(R.id.addImgBtn).setOnClickListener(this);
        findViewById(R.id.textBtn).setOnClickListener(this);
        findViewById(R.id.saveBtn).setOnClickListener(this);
    }

    public static MasterActivity getInstance() {
        return instance;
    }

    /**
     * creates temporary files in external/internal public storage
     */
    private void prepareTempFile() {

        String text = Environment.getExternalStorageDirectory().toString();

        File imgDir = new File(text + "/" + getString(R.string.app_name) + "/temp");
        imgDir.mkdirs();

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempFile = new File(text + "/" + getString(R.string.app_name) + "/temp/", "img_temp.jpg");
        } else {
            tempFile = new File(getFilesDir(), "img_temp.jpg");
            FallbackUriHolder.uri = Uri.fromFile(tempFile);
        }

    }

    /**
     * saves the drawing cache to tempFile
     */
    protected void saveCollage() {
        fileNamePrefix = "img_bubble_";
        canvasLayout.setDrawingCacheEnabled(true);

        // create bitmap screen capture
        Bitmap loadedImage = canvasLayout.getDrawingCache(true);

        FileOutputStream out = null;
        boolean saved = false;
        try {
            out = new FileOutputStream(tempFile);
            // saved holds compress's result, so a bitmap that failed to encode is not copied
            // either.
            saved = loadedImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int count = prefs.getInt("count", 0);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("count", ++count);
        edit.apply();

        String text = Environment.getExternalStorageDirectory().toString();
        File dir = new File(text + "/" + getString(R.string.app_name) + "/DCIM");
        dir.mkdirs();

        File file = null;

        // With storage mounted the numbered file sits in the app's DCIM folder. Opening and
        // closing a stream creates it empty, or empties an existing one, before the copy.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            file = new File(text + "/" + getString(R.string.app_name) + "/DCIM/" + fileNamePrefix + count + ".jpg");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Without mounted storage, the copy goes to the numbered file in internal storage.
            file = new File(getFilesDir(), fileNamePrefix + count + ".jpg");
        }

        try {

            // The collage is written to tempFile first as JPEG and then copied to the numbered
            // file. Camera and gallery imports reuse tempFile, so its contents change between
            // uses. A failed write of tempFile is not copied.
            if (saved) copyFile(tempFile, file);
        } catch (IOException e) {
            saved = false;
            e.printStackTrace();
        }

        // The cache is turned off again, so the next save builds a fresh capture.
        canvasLayout.setDrawingCacheEnabled(false);
        if (!saved) {
            Toast.makeText(this, "Could not save your work !", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, "Saved to : " + getString(R.string.app_name), Toast.LENGTH_SHORT).show();

        try {
            // From KitKat on, only the new file is scanned, with a callback that does nothing.
            // Older versions broadcast a media-mounted intent for the whole storage root.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });

            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (saveRequested) {
            // ShareActivity receives the numbered file's absolute path under "mImageUri".
            Intent intent = new Intent(MasterActivity.this, ShareActivity.class);
            intent.putExtra("mImageUri", file.getAbsolutePath());
            startActivity(intent);
        } else {
            Toast.makeText(MasterActivity.this, "Please Save Your Work First !", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * copies sourceFile to destFile
     *
     * @param sourceFile
     * @param destFile
     * @throws IOException
     */
    public void copyFile(File sourceFile, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        in = new FileInputStream(sourceFile);
        try {
            out = new FileOutputStream(destFile);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // The loop stops on a read of 0 or -1. Both streams are closed even when it throws.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            if (out != null) out.close();
        }

    }

    /**
     * shows background picker for user
     */
    private void showBackgroundPicker() {

        ThumbnailAdapter mAdapter = new ThumbnailAdapter(this);
        backgroundGallery.setAdapter(mAdapter);

        backgroundGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                canvasLayout.setBackgroundResource(ImageIdTables.frameIds[index]);
            }

        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bgBtn:
                // The gallery is shown only if hidden; a back press hides it again.
                if (backgroundGallery.getVisibility() == View.GONE) {
                    slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
                    backgroundGallery.setVisibility(View.VISIBLE);
                }
                showBackgroundPicker();
                break;

            case R.id.addImgBtn:
                showImageSourceDialog();
                break;
            case R.id.textBtn:
                Intent f = new Intent(MasterActivity.this, TextActivity.class);
                startActivity(f);
                break;

            case R.id.saveBtn:
                saveRequested = true;
                saveCollage();

                StartAppAd.showAd(this);

                break;

            case R.id.cameraBtn:
                launchCamera();
                // The capture intent has already been started when the dialog is dismissed.
                pickerDialog.cancel();
                break;

            case R.id.galleryBtn:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 6 is the one onActivityResult treats as a gallery pick.
                startActivityForResult(intent, 6);
                pickerDialog.cancel();
                break;

            default:
                break;
        }

    }

    private void showImageSourceDialog() {
        pickerDialog = new Dialog(this, R.style.TemplateDialog);
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        pickerDialog.setContentView(R.layout.camera_gallery_dialog);

        pickerDialog.findViewById(R.id.cameraBtn).setOnClickListener(this);
        pickerDialog.findViewById(R.id.galleryBtn).setOnClickListener(this);

        pickerDialog.show();
    }

    private void launchCamera() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // With storage mounted the camera writes straight into tempFile; otherwise it uses the
            // internal file URI saved by prepareTempFile.
            outputUri = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                outputUri = Uri.fromFile(tempFile);
            } else {
                outputUri = FallbackUriHolder.uri;
            }
            i.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            i.putExtra("return-data", true);
            startActivityForResult(i, 7);

        } catch (ActivityNotFoundException e) {

        }
    }

    /**
     * Copies until read returns -1 and closes neither stream; callers close them.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        InputStream in = null;
        FileOutputStream out = null;

        // Any result other than RESULT_OK, such as a cancelled pick, is ignored and tempFile is
        // left as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 6 is the gallery pick. The chosen content is copied into tempFile so
                // ImageEditActivity can decode it as a plain file path. A failure closes the
                // streams and is shown.
                case 6:
                    try {
                        in = getContentResolver().openInputStream(data.getData());
                        out = new FileOutputStream(tempFile);
                        copyStream(in, out);
                        out.close();
                        in.close();

                        Intent i = new Intent(MasterActivity.this, ImageEditActivity.class);
                        i.putExtra("ImageUri", tempFile.getPath());

                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            if (in != null) in.close();
                            if (out != null) out.close();
                        } catch (IOException ignored) {
                        }
                        Toast.makeText(MasterActivity.this, "please select correct image!", Toast.LENGTH_SHORT).show();
                    }
                    break;

                // Request 7 is the camera. The picture was written to outputUri, which is
                // tempFile, so its path is passed on and the returned intent is not read.
                case 7:
                    Intent j = new Intent(MasterActivity.this, ImageEditActivity.class);
                    j.putExtra("ImageUri", tempFile.getPath());
                    startActivity(j);
                    break;
            }
        }
    }

    /**
     * Makes a blank bitmap of the same size and config and draws the input at the origin with a
     * dark grey paint carrying a blur mask filter of radius 50. Only the new bitmap is kept, so
     * the caller may recycle its own.
     */
    public void createBubble(Bitmap bitmap) {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(newBitmap);

        paint = new Paint();
        paint.setColor(0xFF333333);
        paint.setMaskFilter(new BlurMaskFilter(50, BlurMaskFilter.Blur.NORMAL));

        rect.top = rectTop;
        rect.bottom = rect.top + rectTop / 2;
        rect.left = 0;
        rect.right = (int) paint.measureText("hello");

        canvas.drawBitmap(bitmap, 0, 0, paint);

        addBubble(newBitmap);
    }

    /**
     * Wraps the bitmap in a BitmapBubble, hands the full list to the sorter view, and invalidates
     * it so the new bubble is drawn.
     */
    public void addBubble(Bitmap bitmap) {

        bubbles.add(new BitmapBubble(bitmap, getResources()));
        photoSorterView.setPhotos(this, bubbles);

        photoSorterView.invalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The D-pad centre key resets the sorter view and is consumed; every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            photoSorterView.reset();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    @Override
    public void onPause() {
        // The ad helper is paused before the superclass pause runs.
        startAppAd.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // A back press first closes the background gallery if it is open; only when it is hidden
        // does back leave the activity.
        if (backgroundGallery.getVisibility() == View.VISIBLE) {
            backgroundGallery.setVisibility(View.GONE);

        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
