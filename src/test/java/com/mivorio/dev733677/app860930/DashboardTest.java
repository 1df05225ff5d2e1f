/*
 * Robolectric tests of the dashboard and of navigation. The grid lists screens in resource order
 * and opens one on tap, the share item builds a chooser around ACTION_SEND, and Up returns to the
 * manifest parent and finishes. ColumnGridLayoutManager changes its column count on large screens
 * only. Started intents are read with getNextStartedActivity instead of running the next activity.
 */
package com.mivorio.dev733677.app860930;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @Test
    public void dashboardListsScreensAndOpensOne() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        RecyclerView recycler = home.findViewById(R.id.recycler);
        // Measuring and laying out by hand makes the recycler create its first children.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        // Titles come from the <class>_activity_title strings, in the order of
        // R.array.activity_000_classes.
        assertEquals("Gallery", ((TextView) recycler.getChildAt(0)).getText().toString());
        assertEquals("Web Page", ((TextView) recycler.getChildAt(1)).getText().toString());

        // Position 1 is the Web Page cell, whose listed class is Custompage735547.
        recycler.getChildAt(1).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Custompage735547.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void shareOffersTheAppAndItsStoreAddress() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // Clicking the share item runs the home screen's menu handling, which is expected to start
        // the chooser from createShareIntent.
        shadowOf(home).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Expected: the app name, a space, and the store address with this package as its id.
        assertEquals("Photo Dashboard https://play.google.com/store/apps/details?id=com.mivorio.dev733677.app860930",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void upGoesToTheScreenAbove() {
        Gallery175365 gallery = Robolectric.setupActivity(Gallery175365.class);
        // AppMenuHelper handles Up, so true comes back and the parent named in the manifest is
        // started.
        assertTrue(gallery.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(HomeActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        // handleMenuItem finishes the screen it leaves.
        assertTrue(gallery.isFinishing());

        // The viewer's parent is the gallery, so Up goes back one level, not straight home.
        Gallery175365_Content viewer = Robolectric.setupActivity(Gallery175365_Content.class);
        assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(Gallery175365.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The worked example in ColumnGridLayoutManager: view 1600 px, display 1200 px, 3 asked, 4 given,
     * and still 4 after the view is detached and attached again.
     */
    @Test
    @Config(qualifiers = "w1200dp-h800dp-large-mdpi")
    public void largeScreenFitsColumnsToTheViewWidth() {
        RecyclerView recycler = gridAtWidth(1600);
        assertEquals(4, spanCount(recycler));
        ViewGroup parent = (ViewGroup) recycler.getParent();
        // Detaching and reattaching at the same size checks that the count survives the recycler
        // leaving the window and coming back.
        parent.removeView(recycler);
        parent.addView(recycler, new ViewGroup.LayoutParams(1600, 400));
        // Idling runs the posted layout passes, so the layout manager sees the new attachment.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, spanCount(recycler));
    }

    @Test
    @Config(qualifiers = "w1200dp-h800dp-normal-mdpi")
    public void otherScreensKeepTheAskedCount() {
        // A normal-size screen keeps the requested 3 columns even at the same 1600 px width.
        assertEquals(3, spanCount(gridAtWidth(1600)));
    }

    private static RecyclerView gridAtWidth(int width) {
        // A bare Activity hosts the recycler, so the test does not depend on any app layout.
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new ColumnGridLayoutManager(activity, 3));
        // Fixed layout params give the view an exact width, which is the width the column rule
        // reads.
        activity.setContentView(recycler, new ViewGroup.LayoutParams(width, 400));
        shadowOf(Looper.getMainLooper()).idle();
        return recycler;
    }

    private static int spanCount(RecyclerView recycler) {
        // The cast requires ColumnGridLayoutManager to be a GridLayoutManager.
        return ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount();
    }
}
