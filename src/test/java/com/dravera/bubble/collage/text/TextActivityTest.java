/*
 * Robolectric tests, with native graphics, for the text screen opened from MasterActivity's text
 * button. Setup clicks that button and builds TextActivity from the intent the click started, so
 * the screen gets what MasterActivity sends. Words go through editfield and its done button into
 * the preview TextView. The tests then check the preview's typeface, spans, shadow, colours and
 * background, and the button drawables. They also cover the LineColorPicker's touch and attribute
 * handling and the bubble that Done hands back to master.bubbles.
 */
package com.dravera.bubble.collage.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravera.bubble.collage.MasterActivity;
import com.dravera.bubble.collage.MediaProviderStandIn;
import com.dravera.bubble.collage.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Styled text written on the text screen becomes a bubble on the canvas. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextActivityTest {

    private MasterActivity master;
    /**
     * The controller is kept so a test can recreate the screen.
     */
    private ActivityController<TextActivity> controller;
    private TextActivity text;
    private TextView preview;

    @Before
    public void openTextScreen() {
        master = Robolectric.buildActivity(MasterActivity.class, new Intent().putExtra("flag", 1)).setup().get();
        master.findViewById(R.id.textBtn).performClick();
        // getNextStartedActivity returns the intent fired by the text button's click.
        controller = Robolectric.buildActivity(TextActivity.class, shadowOf(master).getNextStartedActivity()).setup();
        text = controller.get();
        preview = (TextView) text.findViewById(R.id.signaturePreview);
    }

    private void type(String words) {
        ((EditText) text.findViewById(R.id.editfield)).setText(words);
        text.findViewById(R.id.btn_editText_done).performClick();
    }

    /**
     * A DOWN and then an UP at one point, 10 ms apart.
     */
    private static void tap(LineColorPicker picker, float x, float y) {
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void typedTextBecomesABubbleOnTheCanvas() {
        type("Hello");
        assertEquals("Hello", preview.getText().toString());
        // Empty input leaves the preview's text as it was.
        type("");
        assertEquals("Hello", preview.getText().toString());

        text.findViewById(R.id.btn_activity_done).performClick();
        // Done adds exactly one bubble to the master's list and closes the screen.
        assertEquals(1, master.bubbles.size());
        assertTrue(text.isFinishing());

        // Built with no intent; Cancel closes it and adds no bubble.
        TextActivity cancelled = Robolectric.buildActivity(TextActivity.class).setup().get();
        cancelled.findViewById(R.id.btn_activity_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(1, master.bubbles.size());
    }

    @Test
    public void styleButtonsChangeThePreview() {
        type("Hello");
        text.findViewById(R.id.boldBtn).performClick();
        assertTrue(preview.getTypeface().isBold());
        // getCreatedFromResId gives the resource a drawable was loaded from; bold shows the hover
        // look.
        assertEquals(R.drawable.btn_bold_hover, shadowOf(text.findViewById(R.id.boldBtn).getBackground()).getCreatedFromResId());

        text.findViewById(R.id.underLineBtn).performClick();
        text.findViewById(R.id.shadowBtn).performClick();
        // Span range 0..5 covers the five letters of "Hello".
        assertEquals(1, ((Spanned) preview.getText()).getSpans(0, 5, UnderlineSpan.class).length);
        assertEquals(5f, preview.getShadowRadius(), 0f);
        assertEquals(R.drawable.btn_shadow_hover, shadowOf(text.findViewById(R.id.shadowBtn).getBackground()).getCreatedFromResId());

        // Underline and shadow toggle off again.
        text.findViewById(R.id.underLineBtn).performClick();
        text.findViewById(R.id.shadowBtn).performClick();
        // A second underline click leaves plain text with no spans at all.
        assertFalse(preview.getText() instanceof Spanned);
        assertEquals(0f, preview.getShadowRadius(), 0f);
        assertEquals(R.drawable.btn_shadow, shadowOf(text.findViewById(R.id.shadowBtn).getBackground()).getCreatedFromResId());

        text.findViewById(R.id.normalBtn).performClick();
        // The typeface may be null here, so the check covers null before calling isBold.
        assertFalse(preview.getTypeface() != null && preview.getTypeface().isBold());
        assertEquals(R.drawable.btn_bold, shadowOf(text.findViewById(R.id.boldBtn).getBackground()).getCreatedFromResId());

        Typeface before = preview.getTypeface();
        ((Gallery) text.findViewById(R.id.fontGrid)).performItemClick(null, 1, 1);
        assertFalse(before == preview.getTypeface());
        ((SeekBar) text.findViewById(R.id.textSizeSeekbar)).setProgress(300);
        // The assertion sets the scale: progress 300 gives a text size of 30.
        assertEquals(30f, preview.getTextSize(), 0.01f);
    }

    @Test
    public void pickedColoursGoWhereTheRadioButtonsSay() {
        LineColorPicker picker = (LineColorPicker) text.findViewById(R.id.picker);
        assertEquals(Color.BLACK, preview.getCurrentTextColor());

        // Integer division: the width of one palette cell.
        int cell = picker.getWidth() / ColorPalette.colors.length;
        // 2.5 cells falls in the middle of the cell at index 2.
        tap(picker, cell * 2.5f, 5);
        assertEquals(ColorPalette.colors[2], preview.getCurrentTextColor());

        // With the background radio set, picks go to the preview background; 5.5 cells gives index
        // 5, and the text colour stays as it was.
        text.findViewById(R.id.bgColorRadio).performClick();
        tap(picker, cell * 5.5f, 5);
        assertEquals(ColorPalette.colors[5], ((ColorDrawable) preview.getBackground()).getColor());
        assertEquals(ColorPalette.colors[2], preview.getCurrentTextColor());

        // The picked colour outlives the screen being made anew.
        controller.recreate();
        // The colour is read from the new instance, since recreate replaces the activity.
        assertEquals(ColorPalette.colors[5], ((LineColorPicker) controller.get().findViewById(R.id.picker)).getColor());
    }

    @Test
    public void thePickerHonoursItsAttributes() {
        LineColorPicker picker = new LineColorPicker(text, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.orientation, "vertical")
                .addAttribute(R.attr.selectedColorIndex, "4")
                .build());
        // The preset index lies outside the one-colour start palette, so nothing is selected.
        assertFalse(picker.hasSelection);

        picker.setColors(ColorPalette.colors);
        // A 20x200 layout; when vertical, the y coordinate picks the cell.
        picker.layout(0, 0, 20, 200);
        // y 75 falls in the cell at index 3 of the full palette.
        tap(picker, 10, 75);
        assertEquals(ColorPalette.colors[3], picker.getColor());
    }

    @Test
    public void theGalleryPutsABackgroundOrAPickedPhotoBehindThePreview() throws Exception {
        Gallery backgrounds = (Gallery) text.findViewById(R.id.backgroundGallery);
        backgrounds.performItemClick(null, 2, 2);
        // Position 2 sets the bg_2 resource on mlayout.
        assertEquals(R.drawable.bg_2, shadowOf(text.findViewById(R.id.mlayout).getBackground()).getCreatedFromResId());

        // Position 0 starts an ACTION_PICK for a result instead of setting a background.
        backgrounds.performItemClick(null, 0, 0);
        Intent pick = shadowOf(text).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File photo = new File(text.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40x30 PNG written to the cache dir to serve as the picked photo.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers MediaProviderStandIn under MediaStore.AUTHORITY so the media queries reach it.
        Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
        Uri picked = MediaStore.scanFile(text.getContentResolver(), photo);
        // Delivers RESULT_OK with the photo's Uri to the pick request.
        shadowOf(text).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertNotNull(((BitmapDrawable) text.findViewById(R.id.mlayout).getBackground()).getBitmap());
        // The 40-pixel-wide photo comes back 320 wide, so the screen rescales what was picked.
        assertEquals(320, ((BitmapDrawable) text.findViewById(R.id.mlayout).getBackground()).getBitmap().getWidth());
    }
}
