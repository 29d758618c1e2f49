/*
 * Robolectric tests of the path from the launcher to the home screen, the catalogue grid and the
 * drawing screen. They cover the grid's 31 cells, the extra each position sends, the back button
 * and the delay scheduled after an interstitial fails to load.
 */
package com.almera.avengers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogueTest {

    private Content_main openCatalogue() {
        // setup() takes the activity through create, start and resume, and idling the main looper
        // then runs the work it posted there.
        Content_main activity = Robolectric.buildActivity(Content_main.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void launcherOpensHomeWhoseButtonOpensTheCatalogue() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.almera.avengers");
        // The manifest's launcher entry must resolve to the home screen.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        home.findViewById(R.id.startbutton).performClick();
        assertEquals(Content_main.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gridShowsEveryPictureWithThumbnailNameAndDescription() {
        Content_main activity = openCatalogue();
        GridView grid = activity.findViewById(R.id.simplegridview);
        assertEquals(31, grid.getAdapter().getCount());
        for (int i = 0; i < 31; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            ImageView icon = cell.findViewById(R.id.item_icon);
            // Checks that the thumbnail came from the same resource id as the matching entry in
            // Image_Arrays.icons.
            assertEquals(Image_Arrays.icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals("Picture " + (i + 1), ((TextView) cell.findViewById(R.id.item_title)).getText());
            assertTrue(((TextView) cell.findViewById(R.id.item_description)).getText().length() > 0);
        }
    }

    @Test
    public void positionOpensTheDrawingScreenOnTheNextSet() {
        Content_main activity = openCatalogue();
        GridView grid = activity.findViewById(R.id.simplegridview);
        for (int p = 0; p < 31; p++) {
            // The clicked view is null and the id equals the position. getNextStartedActivity pops
            // each started intent, so every round reads its own.
            grid.performItemClick(null, p, p);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Drawing_Activity.class.getName(), started.getComponent().getClassName());
            // Positions are zero-based and the names one-based, so position 0 sends
            // image_avenger1_icon.
            assertEquals("image_avenger" + (p + 1) + "_icon", started.getStringExtra("Image_Array"));
        }
    }

    @Test
    public void backButtonReturnsHome() {
        Content_main activity = openCatalogue();
        activity.findViewById(R.id.backbutton).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedInterstitialLoadSchedulesTheBackOff() {
        // Taken before the activity exists, so the delay is measured from its creation.
        long created = SystemClock.uptimeMillis();
        openCatalogue();
        // One minute of looper time lets the failed load report back, which leaves the retry as
        // the next scheduled task.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        long delay = ShadowLooper.shadowMainLooper().getNextScheduledTaskTime().toMillis() - created;
        // Converting to whole seconds drops any sub-second offset: 120000 to 120999 ms all read as
        // two minutes.
        assertEquals(TimeUnit.MINUTES.toSeconds(2), TimeUnit.MILLISECONDS.toSeconds(delay));
    }
}
