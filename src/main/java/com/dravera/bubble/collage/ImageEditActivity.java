/*
 * Lets the user lay a shape over a picked photo, move, scale and rotate it, crop the photo to it,
 * and send the result back to the collage screen. onCreate decodes the path from the "ImageUri"
 * extra through loadBitmap, sizes the shape layout and main image view to the bitmap, and wires
 * the buttons and the shape gallery. Picking a gallery item sets shapeIndex and attaches a
 * MatrixTouchListener, whose gestures update the activity-wide currentMatrix on the shape view.
 * Crop merges originalBitmap with a drawing-cache capture of the shape layout; done captures the
 * main layout and passes it to MasterActivity.createBubble. The temp files made in onCreate are
 * deleted in onDestroy.
 */
package com.dravera.bubble.collage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageEditActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set in onCreate to the most recently created instance of this activity.
     */
    public static ImageEditActivity instance;
    RelativeLayout shapeLayout, mainLayout;
    /**
     * Gallery position of the last chosen shape; it starts at 0, so cropping before any pick uses
     * the first table entry.
     */
    int shapeIndex;
    private ImageView mainImageView, shapeView;

    // to switch between shape views
    private Gallery shapeGallery;

    private int screenWidth;
    private File tempImageFile, imageFile;
    /**
     * savedMatrix is the shape's transform at gesture start and currentMatrix the live one. Both
     * belong to the activity, not the listener, so a shape keeps its placement when onItemClick
     * attaches a new listener.
     */
    private Matrix savedMatrix = new Matrix();
    private Matrix currentMatrix = new Matrix();
    /**
     * originalBitmap is the scaled photo and is recycled on done; resultBitmap starts as a mutable
     * copy and is replaced by the merge or capture result.
     */
    private Bitmap originalBitmap = null;
    private Bitmap shapeBitmap = null;
    private Bitmap resultBitmap = null;

    private int screenHeight;
    private StartAppAd startAppAd;

    /**
     * The two button bars swap visibility: picking a shape shows cancelButtons, while crop and
     * cancel1 show cropButtons.
     */
    RelativeLayout cropButtons, cancelButtons;

    String imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_activity);

        instance = this;
        startAppAd = new StartAppAd(this);


        shapeLayout = (RelativeLayout) findViewById(R.id.shapelyt); // Layout for shape bitmap
        mainLayout = (RelativeLayout) findViewById(R.id.mlayout); // Layout for main image


        cancelButtons = (RelativeLayout) findViewById(R.id.topbutton1);
        cropButtons = (RelativeLayout) findViewById(R.id.topbutton);

        // Determine the width of screen
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);

        try {
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
        }

        // Must run before any capture, because both capture methods write to these files and
        // onDestroy calls exists() on them.
        createTempFiles();

        mainImageView = (ImageView) findViewById(R.id.mainImageView); // Image View corresponds to main image
        shapeView = (ImageView) findViewById(R.id.shapeView); // Image View corresponds to shape image
        shapeView.setOnTouchListener(new MatrixTouchListener());

        // Get back via Bundle the selected image
        Bundle b = getIntent().getExtras();
        // The path is a plain file path that BitmapFactory.decodeFile can read; MasterActivity
        // always passes its tempFile path here.
        imageUri = b.getString("ImageUri");

        if (imageUri != null) {
            originalBitmap = loadBitmap(imageUri);
            // copy with true yields a mutable bitmap of the same config, separate from the one
            // shown.
            resultBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);

            // The shape layout and the main image view get the bitmap's exact pixel size and are
            // centred, so the overlay lines up with the photo when either layout is captured.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(originalBitmap.getWidth(), originalBitmap.getHeight());
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            shapeLayout.setLayoutParams(params);
            mainImageView.setLayoutParams(params);
            mainImageView.setImageBitmap(originalBitmap);
        } else {
            // Nothing is decoded here, so originalBitmap stays null.
            Toast.makeText(ImageEditActivity.this, "please select correct image!", Toast.LENGTH_SHORT).show();
        }


        findViewById(R.id.btn_done).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_cancel1).setOnClickListener(this);
        findViewById(R.id.btn_crop).setOnClickListener(this);

        shapeGallery = (Gallery) findViewById(R.id.shapeGallery);
        shapeGallery.setAdapter(new GalleryAdapter(this));
        shapeGallery.setOnItemClickListener(this);
    }


    /**
     * Decodes in two passes: bounds only, then at a power-of-two sample size that brings both
     * sides to at most 1200 px. Example: 5000x3000 halves to 2500x1500, 1250x750, then 625x375, so
     * sampleSize is 8. The decoded bitmap is then scaled with screenWidth as both bounds in FIT
     * mode.
     */
    private Bitmap loadBitmap(String fileName) {
        final int targetSize = 1200;

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();


        bitmapOptions.inJustDecodeBounds = true;    // obtain the size of the image, without loading it in memory
        BitmapFactory.decodeFile(fileName, bitmapOptions);

        // find the best scaling factor for the desired dimensions
        int desiredWidth = bitmapOptions.outWidth;
        int desiredHeight = bitmapOptions.outHeight;

        // The loop only doubles, so the sample size is always a power of two, which is the step
        // the decoder honours.
        int sampleSize = 1;
        while (desiredWidth > targetSize || desiredHeight > targetSize) {
            desiredWidth /= 2;
            desiredHeight /= 2;
            sampleSize *= 2;
        }

        // decode the file at the given scale
        bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = sampleSize;
        Bitmap decodedBitmap = BitmapFactory.decodeFile(fileName, bitmapOptions);

        return BitmapScaler.scaleBitmap(decodedBitmap, screenWidth, screenWidth, BitmapScaler.ScaleMode.FIT);
    }

    /**
     * creates temporary files in external/internal public storage
     */
    private void createTempFiles() {
        String text = Environment.getExternalStorageDirectory().toString();

        File dir = new File(text + "/" + getString(R.string.app_name) + "/temp");
        dir.mkdirs();

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempImageFile = new File(text + "/" + getString(R.string.app_name) + "/temp/", "img_temp.jpg");
            imageFile = new File(text + "/" + getString(R.string.app_name) + "/temp/", "img.jpg");
        } else {
            tempImageFile = new File(getFilesDir(), "img_temp.jpg");
            imageFile = new File(getFilesDir(), "img.jpg");
        }
    }

    /**
     * The index argument is not read; the choice rests on the field shapeIndex. Indices below 9
     * use one overlay, 9 to 13 another, and 14 and up a third.
     */
    protected Bitmap captureShapeLayout(int index) {
        if (shapeIndex < 9) {
            shapeView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.style34));
        } else if (shapeIndex >= 9 && shapeIndex < 14) {
            shapeView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.style35));
        } else {
            shapeView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.style36));
        }

        // The layout is laid out at its measured size from the origin before the cache is read, so
        // the cache bitmap covers the whole layout. It is saved as PNG, which ignores the quality
        // value 90.
        shapeLayout.setDrawingCacheEnabled(true);
        int width = shapeLayout.getMeasuredWidth();
        int height = shapeLayout.getMeasuredHeight();
        shapeLayout.layout(0, 0, width, height);
        Bitmap loadedImage = shapeLayout.getDrawingCache(true);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tempImageFile);
            loadedImage.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The returned bitmap is the layout's drawing cache, not a separate copy.
        return loadedImage;

    }

    /**
     * Same capture as captureShapeLayout, applied to the main layout and written to imageFile.
     * Done hands this bitmap on as the finished image.
     */
    protected Bitmap captureMainLayout() {
        mainLayout.setDrawingCacheEnabled(true);
        int width = mainLayout.getMeasuredWidth();
        int height = mainLayout.getMeasuredHeight();

        mainLayout.layout(0, 0, width, height);
        Bitmap loadedImage = mainLayout.getDrawingCache(true);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(imageFile); // get an output stream
            loadedImage.compress(Bitmap.CompressFormat.PNG, 90, out); // compress png from bitmap
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return loadedImage;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                this.finish();
                break;
            case R.id.btn_done:
                // Turning both caches off first makes captureMainLayout build a fresh cache
                // instead of returning one from an earlier capture.
                mainLayout.setDrawingCacheEnabled(false);
                shapeLayout.setDrawingCacheEnabled(false);

                resultBitmap = captureMainLayout();

                // Relies on MasterActivity's static instance having been set. createBubble draws
                // this bitmap into a new one before returning.
                MasterActivity.getInstance().createBubble(resultBitmap);

                this.finish();

                StartAppAd.showAd(this);

                // Recycling is safe for the handed-off image because createBubble has already
                // copied its pixels into a new bitmap.
                if (originalBitmap != null) {
                    originalBitmap.recycle();
                }
                break;
            case R.id.btn_cancel1:
                cancelButtons.setVisibility(View.GONE);
                cropButtons.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_crop:
                // Disabling the cache forces captureShapeLayout to rebuild it with the overlay it
                // loads.
                shapeLayout.setDrawingCacheEnabled(false);
                // Detaching the listener freezes the shape's placement while the cropped result is
                // shown; onItemClick attaches a new one.
                shapeView.setOnTouchListener(null);
                resultBitmap = BitmapMerger.merge(originalBitmap, captureShapeLayout(shapeIndex));
                // shapeIds is indexed by the gallery position, so the table must have at
                // least as many entries as the gallery adapter.
                shapeBitmap = BitmapFactory.decodeResource(getResources(), ImageIdTables.shapeIds[shapeIndex]);
                // captureShapeLayout swapped a style overlay into shapeView, so the chosen shape
                // image is put back here.
                shapeView.setImageBitmap(shapeBitmap);
                mainImageView.setImageBitmap(resultBitmap);

                cropButtons.setVisibility(View.VISIBLE);
                cancelButtons.setVisibility(View.GONE);

                break;
            default:
                // do nothing
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {

        if (imageFile.exists()) {
            imageFile.delete();
        }

        if (tempImageFile.exists()) {
            tempImageFile.delete();
        }

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Shape selector. Select different shapes from this screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // shape image index to capture
        shapeIndex = position;

        // Decodes the shape at the tapped gallery position into the overlay view.
        shapeBitmap = BitmapFactory.decodeResource(getResources(), ImageIdTables.shapeIds[shapeIndex]);
        shapeView.setImageBitmap(shapeBitmap);
        // The main view goes back to the unmerged photo, so each new shape starts from the
        // original and not from a previous crop.
        mainImageView.setImageBitmap(originalBitmap);

        shapeView.setOnTouchListener(new MatrixTouchListener());

        cancelButtons.setVisibility(View.VISIBLE);
        cropButtons.setVisibility(View.GONE);
    }

    /**
     * Mode 0 is idle, 1 is a one-finger drag and 2 a two-finger scale and rotate. Each move
     * restarts from savedMatrix and applies the whole change since the gesture began, so errors do
     * not pile up across move events.
     */
    class MatrixTouchListener implements View.OnTouchListener {
        float downX;
        float downY;
        float moveX;
        float moveY;
        ImageView targetView;
        int mode = 0;
        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        float startDistance = 1f;
        private float startRotation;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            ImageView view = (ImageView) v;
            targetView = view;

            // Masking removes the pointer-index bits, so POINTER_DOWN and POINTER_UP match
            // whichever finger caused them.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // when one finger touches screen
                case MotionEvent.ACTION_DOWN:
                    savedMatrix.set(currentMatrix);
                    startPoint.set(event.getX(), event.getY());
                    downX = event.getX();
                    downY = event.getY();
                    mode = 1;
                    break;
                // when two fingers touch screen
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The angle, spacing and midpoint at the moment the second finger lands are
                    // the baselines for every later move.
                    startRotation = rotation(event);
                    startDistance = spacing(event);
                    savedMatrix.set(currentMatrix);
                    setMidPoint(midPoint, event);
                    mode = 2;
                    break;
                // when one or two fingers moves on screen
                case MotionEvent.ACTION_MOVE:
                    moveX = event.getX();
                    moveY = event.getY();
                    if ((Math.abs(Math.abs(downX) - Math.abs(moveX)) > 10)
                            || (Math.abs(Math.abs(downY) - Math.abs(moveY)) > 10)) {
                    }
                    // single finger scrolls
                    if (mode == 1) {
                        currentMatrix.set(savedMatrix);
                        // The offset is measured from the down point. Example: down at (100,100)
                        // and move to (130,90) gives postTranslate(30,-10) on the snapshot.
                        currentMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    }
                    // double finger scales and rotates
                    else if (mode == 2) {
                        float currentRotation;
                        float endDistance = spacing(event);
                        currentMatrix.set(savedMatrix);
                        // Scaling is skipped when the fingers are within 10 px, so a tiny spacing
                        // cannot shrink the shape to almost nothing. Example: start 200, now 300
                        // gives scale 1.5 about the midpoint.
                        if (endDistance > 10f) {
                            float scale = endDistance / startDistance;
                            currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                        currentRotation = rotation(event);
                        float dr = currentRotation - startRotation;
                        // Rotation turns about the view's centre, not the finger midpoint, by the
                        // change in the line's angle since the gesture began.
                        currentMatrix.postRotate(dr, targetView.getMeasuredWidth() / 2, targetView.getMeasuredHeight() / 2);
                    }
                    break;
                // when no finger touches screen
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting any finger ends the gesture, so a finger left on the screen does not
                    // drag until a new ACTION_DOWN.
                    mode = 0;
                    break;
            }
            view.setImageMatrix(currentMatrix);
            return true;
        }

        /**
         * Determine the space between the first two fingers
         */
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Calculate the mid point of the first two fingers
         */
        private void setMidPoint(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }

        /**
         * Returns the angle of the line from pointer 1 to pointer 0 in degrees, in the range -180
         * to 180.
         */
        private float rotation(MotionEvent event) {
            double deltaX = (event.getX(0) - event.getX(1));
            double deltaY = (event.getY(0) - event.getY(1));
            double radians = Math.atan2(deltaY, deltaX);
            return (float) Math.toDegrees(radians);
        }

    } // touch listener end

} // activity end
