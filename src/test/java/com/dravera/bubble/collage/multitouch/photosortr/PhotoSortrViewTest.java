/*
 * Robolectric tests that drive the collage canvas with synthetic finger events and check each
 * bubble's position, scale, angle, stacking order and deletion. Each test opens MasterActivity
 * with the "flag" extra set to 1 and finds the PhotoSortrView by id. Bubbles are added through
 * MasterActivity.addBubble and read back from the end of master.bubbles. touch builds one event
 * per call and moves a shared clock forward by 100 ms, so events arrive in order, and the
 * double-tap test relies on that spacing.
 */
package com.dravera.bubble.collage.multitouch.photosortr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dravera.bubble.collage.MasterActivity;
import com.dravera.bubble.collage.R;
import com.dravera.bubble.collage.multitouch.controller.BitmapBubble;
import com.dravera.bubble.collage.multitouch.controller.BubbleItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Arranging bubbles on the collage canvas by touch, as MasterActivity hands them over. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSortrViewTest {

    private MasterActivity master;
    private PhotoSortrView canvas;
    /**
     * Event time in ms for touch; it only grows. JUnit makes a new instance for each test, so it
     * starts at 0 every time.
     */
    private long time;

    @Before
    public void openCanvas() {
        // setup() runs the activity through create, start and resume, so its views are laid out
        // before any touch.
        master = Robolectric.buildActivity(MasterActivity.class, new Intent().putExtra("flag", 1)).setup().get();
        canvas = (PhotoSortrView) master.findViewById(R.id.photoSorter);
    }

    /**
     * Assumes addBubble appends, so the newest bubble is the last one in master.bubbles.
     */
    private BubbleItem add(int width, int height) {
        master.addBubble(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        return master.bubbles.get(master.bubbles.size() - 1);
    }

    /** Sends one event; xy holds x and y of each finger that is down. */
    private void touch(int action, float... xy) {
        // Pointers get ids 0..count-1 in argument order; an odd trailing value is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1f;
        }
        // Down time stays 0 while each event gets a later time, 100 ms after the one before.
        time += 100;
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Puts pointer index 1 into the action's index bits, so POINTER_DOWN or POINTER_UP names the
     * second finger; ACTION_POINTER_DOWN (5) becomes 0x105.
     */
    private static int secondFinger(int action) {
        return action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    @Test
    public void bubblesAreDraggedScaledAndRotatedByTouch() {
        // A new 100x60 bubble is centred at (160, 235).
        BubbleItem bubble = add(100, 60);
        assertEquals(160f, bubble.getX(), 0.01f);
        assertEquals(235f, bubble.getY(), 0.01f);

        // canDragObject says false, yet one finger drags the bubble by its travel.
        touch(MotionEvent.ACTION_DOWN, 170, 240);
        // Travel (40, 30) moves the centre from (160, 235) to (200, 265).
        touch(MotionEvent.ACTION_MOVE, 210, 270);
        assertEquals(200f, bubble.getX(), 0.01f);
        assertEquals(265f, bubble.getY(), 0.01f);

        touch(MotionEvent.ACTION_UP, 210, 270);

        // Two fingers 40 px apart across its centre turn to 80 px apart along it: twice the
        // size, a quarter turn.
        touch(MotionEvent.ACTION_DOWN, 180, 265);
        // Fingers at (180,265) and (220,265): 40 px apart, horizontal, midpoint (200,265) on the
        // bubble's centre.
        touch(secondFinger(MotionEvent.ACTION_POINTER_DOWN), 180, 265, 220, 265);
        // Now 80 px apart, vertical, same midpoint: scale 80/40 = 2, angle 0° to 90°, and the
        // centre stays put.
        touch(MotionEvent.ACTION_MOVE, 200, 225, 200, 305);
        assertEquals(2f, bubble.getScaleX(), 0.01f);
        assertEquals(2f, bubble.getScaleY(), 0.01f);
        assertEquals(90f, bubble.getAngle(), 0.01f);
        touch(secondFinger(MotionEvent.ACTION_POINTER_UP), 200, 225, 200, 305);
        touch(MotionEvent.ACTION_UP, 200, 225);

        // A touch on empty canvas moves nothing.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // (10,10) lies outside the bubble, which now covers about x 140..260 and y 165..365.
        touch(MotionEvent.ACTION_MOVE, 60, 60);
        touch(MotionEvent.ACTION_UP, 60, 60);
        assertEquals(200f, bubble.getX(), 0.01f);
        assertEquals(265f, bubble.getY(), 0.01f);

        // The D-pad centre places the bubbles again: a lone one goes back to the centre.
        master.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // The bubble is back at (160, 235), the spot where it first appeared.
        assertEquals(160f, bubble.getX(), 0.01f);
        assertEquals(235f, bubble.getY(), 0.01f);
    }

    @Test
    public void aTouchedBubbleIsRaisedAndDrawnOnTop() {
        BubbleItem first = add(100, 100);
        BubbleItem second = add(100, 100);
        first.load(master, 100, 100);
        second.load(master, 150, 150);
        // The later bubble ends the photos list, which makes it the top one.
        assertSame(second, canvas.photos.get(1));

        // Where both lie, the top one is picked; the lower one is raised when touched alone.
        touch(MotionEvent.ACTION_DOWN, 90, 90);
        touch(MotionEvent.ACTION_UP, 90, 90);
        // After the tap, first has moved to the end of canvas.photos and of master.bubbles alike.
        assertSame(first, canvas.photos.get(1));
        assertSame(first, master.bubbles.get(1));
    }

    @Test
    public void hitTestingFollowsTheBubbleAsDrawn() {
        // 200x20 bubble centred at (160, 235).
        BitmapBubble bubble = (BitmapBubble) add(200, 20);
        touch(MotionEvent.ACTION_DOWN, 150, 235);
        // Fingers 20 px apart, horizontal.
        touch(secondFinger(MotionEvent.ACTION_POINTER_DOWN), 150, 235, 170, 235);
        // Now 10 px apart, vertical, same midpoint: scale 0.5, a quarter turn.
        touch(MotionEvent.ACTION_MOVE, 160, 230, 160, 240);
        // UP with no POINTER_UP before it ends the whole gesture.
        touch(MotionEvent.ACTION_UP, 160, 230);
        // The pinch halved the distance and turned a quarter: centre (160, 235), now 10 wide
        // and 100 tall.
        assertEquals(90f, bubble.getAngle(), 0.01f);
        // Turned, the drawn 100x10 spans x 155..165 and y 185..285, so (160,280) lies inside.
        assertTrue(bubble.contains(160, 280));
        assertFalse(bubble.contains(190, 235));
        assertFalse(bubble.contains(160, 300));
    }

    @Test
    public void nothingJumpsWhenAFingerLandsOrLifts() {
        BubbleItem bubble = add(100, 100);
        touch(MotionEvent.ACTION_DOWN, 150, 230);
        // One finger moves (10, 10), taking the centre from (160, 235) to (170, 245).
        touch(MotionEvent.ACTION_MOVE, 160, 240);
        touch(secondFinger(MotionEvent.ACTION_POINTER_DOWN), 160, 240, 230, 300);
        // The second finger's landing and a move with unchanged points leave position, scale and
        // angle as they were.
        touch(MotionEvent.ACTION_MOVE, 160, 240, 230, 300);
        assertEquals(170f, bubble.getX(), 0.01f);
        assertEquals(245f, bubble.getY(), 0.01f);
        assertEquals(1f, bubble.getScaleX(), 0.01f);
        assertEquals(0f, bubble.getAngle(), 0.01f);

        // The first finger lifts: the second carries on from where it is.
        touch(secondFinger(MotionEvent.ACTION_POINTER_UP) & ~(1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                160, 240, 230, 300);
        // The remaining finger is now sent as pointer id 0. Its 10 px step right moves x from 170
        // to 180.
        touch(MotionEvent.ACTION_MOVE, 240, 300);
        assertEquals(180f, bubble.getX(), 0.01f);
        assertEquals(245f, bubble.getY(), 0.01f);
    }

    @Test
    public void theModeDecidesWhatTwoFingersDo() {
        BubbleItem bubble = add(100, 100);
        // One cycleMode call from the starting mode.
        canvas.cycleMode(); // width and height scale apart, no rotation
        touch(MotionEvent.ACTION_DOWN, 140, 215);
        // Finger spacing dx 40, dy 40.
        touch(secondFinger(MotionEvent.ACTION_POINTER_DOWN), 140, 215, 180, 255);
        // Spacing becomes dx 80, dy 20: x scale 80/40 = 2, y scale 20/40 = 0.5.
        touch(MotionEvent.ACTION_MOVE, 140, 215, 220, 235);
        assertEquals(2f, bubble.getScaleX(), 0.01f);
        assertEquals(0.5f, bubble.getScaleY(), 0.01f);
        assertEquals(0f, bubble.getAngle(), 0.01f);
    }

    @Test
    public void aDoubleTapAsksBeforeDeleting() {
        BubbleItem kept = add(100, 100);
        // (160, 235) is the bubble's centre.
        doubleTap(160, 235);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs work posted to the main looper so the dialog's click takes effect before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, master.bubbles.size());

        doubleTap(160, 235);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button removes the bubble from both master.bubbles and the canvas.
        assertFalse(master.bubbles.contains(kept));
        assertEquals(0, canvas.photos.size());
    }

    private void doubleTap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // A gap of 1000 ms on top of the 100 ms step keeps the next doubleTap from joining this
        // tap sequence.
        time += 1000;
    }
}
