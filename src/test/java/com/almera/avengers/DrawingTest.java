/*
 * Robolectric tests of the drawing screen for one picture set. Each set opens on its first step
 * with an "index/last" label, and prev and next wrap around. Touches draw, erase and clear, the
 * colour and stroke dialogs change the brush, the fifth tool click asks for an interstitial, and
 * home leads back. Helpers open a set by its extra, feed touch strokes and render views to bitmaps
 * so pixels can be read.
 */
package com.almera.avengers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {

    /**
     * Sets are numbered from 1, and SaveShareTest also opens the screen through this helper.
     */
    static Drawing_Activity open(int set) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Drawing_Activity.class)
                .putExtra("Image_Array", "image_avenger" + set + "_icon");
        Drawing_Activity activity = Robolectric.buildActivity(Drawing_Activity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static int[] steps(int set) throws Exception {
        // Reads the public static int array of the same name from Image_Arrays; get(null) works
        // because the field is static.
        return (int[]) Image_Arrays.class.getField("image_avenger" + set + "_icon").get(null);
    }

    /** The step image on screen, once the pager's scroll has run its course and been drawn. */
    private static int shownImage(ViewPager pager) {
        // One second of looper time lets the pager's smooth scroll run out.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Drawing calls the pager's computeScroll, which moves its scroll onto the target page
        // before the pages are read.
        picture((View) pager.getParent());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page whose left edge equals the scroll offset is the one filling the viewport;
            // the pager keeps its other pages off screen.
            if (page.getLeft() == pager.getScrollX()) {
                return shadowOf(((ImageView) page).getDrawable()).getCreatedFromResId();
            }
        }
        throw new AssertionError("no page shown");
    }

    private static String label(Drawing_Activity activity) {
        return ((TextView) activity.findViewById(R.id.textView_stepsize)).getText().toString();
    }

    private static View drawingLayer(Drawing_Activity activity) {
        ViewGroup layer = activity.findViewById(R.id.rell);
        // The last child of rell, the one drawn on top, is taken as the drawing surface.
        return layer.getChildAt(layer.getChildCount() - 1);
    }

    /**
     * One gesture along a horizontal line at height y: a down at fromX, then a move every 10 px up
     * to and including toX, then an up. From 40 to 200 that is 17 moves, and all events share one
     * timestamp.
     */
    private static void stroke(View layer, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (float x = fromX; x <= toX; x += 10) {
            layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static Bitmap picture(View layer) {
        // The view must already be laid out, because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int icon(Drawing_Activity activity, int id) {
        // Returns the resource id the view's current drawable was created from, which tells active
        // and idle tool icons apart.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void click(Drawing_Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void everySetOpensOnItsFirstStepWithItsCount() throws Exception {
        for (int set = 1; set <= 31; set++) {
            Drawing_Activity activity = open(set);
            ViewPager pager = activity.findViewById(R.id.view_pagercake);
            // The label shows the current index over the last index. A set of N steps starts at
            // "0/" followed by N minus 1, and the pager holds N pages.
            assertEquals("0/" + (steps(set).length - 1), label(activity));
            assertEquals(steps(set).length, pager.getAdapter().getCount());
            assertEquals(steps(set)[0], shownImage(pager));
        }
    }

    @Test
    public void prevAndNextWrapAround() throws Exception {
        Drawing_Activity activity = open(5);
        ViewPager pager = activity.findViewById(R.id.view_pagercake);
        click(activity, R.id.button_prev);
        // Set 5 has nine steps, so prev from step 0 wraps to step 8 and next from 8 wraps back to
        // 0.
        assertEquals("8/8", label(activity));
        assertEquals(steps(5)[8], shownImage(pager));
        click(activity, R.id.button_next);
        assertEquals("0/8", label(activity));
        click(activity, R.id.button_next);
        assertEquals("1/8", label(activity));
        assertEquals(steps(5)[1], shownImage(pager));
    }

    @Test
    public void strokesDrawEraseAndClear() {
        Drawing_Activity activity = open(1);
        View layer = drawingLayer(activity);
        stroke(layer, 40, 200, 120);
        // The stroke runs along y = 120. Point (120, 120) lies on it and is black with the default
        // brush, while (120, 160), 40 px below, is still white background.
        assertEquals(Color.BLACK, picture(layer).getPixel(120, 120));
        assertEquals(Color.WHITE, picture(layer).getPixel(120, 160));

        // The eraser switches both tool icons and then paints white over the line.
        click(activity, R.id.imageView3_eraser);
        assertEquals(R.drawable.erase_active_btn, icon(activity, R.id.imageView3_eraser));
        assertEquals(R.drawable.brush_btn, icon(activity, R.id.imageView1_pencil));
        stroke(layer, 40, 200, 120);
        assertEquals(Color.WHITE, picture(layer).getPixel(120, 120));

        click(activity, R.id.imageView1_pencil);
        assertEquals(R.drawable.brush_active_btn, icon(activity, R.id.imageView1_pencil));
        assertEquals(R.drawable.erase_btn, icon(activity, R.id.imageView3_eraser));
        stroke(layer, 40, 200, 120);
        assertEquals(Color.BLACK, picture(layer).getPixel(120, 120));

        click(activity, R.id.imageView5_clear);
        assertEquals(Color.WHITE, picture(layer).getPixel(120, 120));
    }

    @Test
    public void colourDialogChoiceBecomesTheBrushColour() {
        Drawing_Activity activity = open(2);
        click(activity, R.id.imageView2_color);
        ShadowLooper.idleMainLooper();
        ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        // The dialog's content root holds the swatch grid as its only child, and the loop clicks
        // whichever swatch is red.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < swatches.getChildCount(); i++) {
            View swatch = swatches.getChildAt(i);
            if (((ColorDrawable) swatch.getBackground()).getColor() == Color.RED) {
                swatch.performClick();
            }
        }
        // A swatch click both dismisses the dialog and sets the brush, so the next stroke comes
        // out red.
        assertFalse(dialog.isShowing());
        View layer = drawingLayer(activity);
        stroke(layer, 40, 200, 120);
        assertEquals(Color.RED, picture(layer).getPixel(120, 120));
    }

    /**
     * Counts black pixels down one column; for a horizontal stroke that is its drawn width.
     */
    private static int thickness(Bitmap picture, int x) {
        int count = 0;
        for (int y = 0; y < picture.getHeight(); y++) {
            if (picture.getPixel(x, y) == Color.BLACK) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void strokeDialogSetsTheBrushWidth() {
        Drawing_Activity activity = open(3);
        click(activity, R.id.imageView4_stroke);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.dialog_seekbar)).setProgress(40);
        // The dialog shows 20 for progress 40, and the stroke is then expected to be about that
        // wide.
        assertEquals("20", ((TextView) dialog.findViewById(R.id.stroke_text)).getText().toString());
        dialog.findViewById(R.id.dialog_button).performClick();
        assertFalse(dialog.isShowing());

        View layer = drawingLayer(activity);
        stroke(layer, 40, 200, 120);
        int width = thickness(picture(layer), 120);
        // Allowing two pixels either way covers anti-aliased edge pixels that are not pure black.
        assertTrue("stroke " + width, width >= 18 && width <= 22);
    }

    @Test
    public void everyFifthToolClickAsksForAnInterstitial() {
        long created = SystemClock.uptimeMillis();
        Drawing_Activity activity = open(4);
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        // The load attempted at creation fails, and a retry is scheduled two minutes after
        // creation.
        long firstBackOff = ShadowLooper.shadowMainLooper().getNextScheduledTaskTime().toMillis() - created;
        assertEquals(2, TimeUnit.MILLISECONDS.toMinutes(firstBackOff));
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);

        for (int i = 0; i < 4; i++) {
            click(activity, R.id.imageView5_clear);
        }
        ShadowLooper.idleMainLooper();
        // A zero time means nothing is scheduled: four clicks on a tool do not ask for an ad.
        assertEquals(0, ShadowLooper.shadowMainLooper().getNextScheduledTaskTime().toMillis());

        long fifth = SystemClock.uptimeMillis();
        click(activity, R.id.imageView5_clear);
        ShadowLooper.idleMainLooper();
        long secondBackOff = ShadowLooper.shadowMainLooper().getNextScheduledTaskTime().toMillis() - fifth;
        // The fifth click asks again, and the failed load now backs off four minutes, twice the
        // first delay.
        assertEquals(4, TimeUnit.MILLISECONDS.toMinutes(secondBackOff));
    }

    @Test
    public void homeButtonReturnsToTheCatalogue() {
        Drawing_Activity activity = open(6);
        click(activity, R.id.homebutton);
        assertEquals(Content_main.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
