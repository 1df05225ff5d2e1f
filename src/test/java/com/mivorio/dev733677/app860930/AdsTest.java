/*
 * Robolectric tests of the ads: which screens put a banner into contentAdLayout, and when the
 * navigation Runnable given to InterstitialHelper.showAd runs for each InterstitialTiming. The
 * timing helper counts runs before and after draining the main looper, where the ad's events are
 * delivered, and checks that audioPending is cleared afterwards.
 */
package com.mivorio.dev733677.app860930;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static String adText(Class<? extends Activity> screen) {
        LinearLayout slot = Robolectric.setupActivity(screen).findViewById(R.id.contentAdLayout);
        // An empty slot gives null; more than one child would mean a second banner was added next
        // to the first.
        assertTrue(slot.getChildCount() <= 1);
        return slot.getChildCount() == 0 ? null : ((TextView) slot.getChildAt(0)).getText().toString();
    }

    @Test
    public void screensThatSupportAdsShowTheBannerAndTheGridShowsNone() {
        // The banner's text is "Ad" here, so the first three screens show one and the grid screen
        // shows none.
        assertEquals("Ad", adText(HomeActivity.class));
        assertEquals("Ad", adText(Custompage735547.class));
        assertEquals("Ad", adText(Gallery175365_Content.class));
        assertEquals(null, adText(Gallery175365.class));
    }

    /**
     * Counter bumped by navigation; runsBeforeTheAdReports resets it before each show.
     */
    private int runs;

    private final Runnable navigation = new Runnable() {
        @Override
        public void run() {
            runs++;
        }
    };

    /** Shows a loaded (or unloaded) interstitial; answers how often navigation ran before the ad reported. */
    private int runsBeforeTheAdReports(int timing, boolean loaded) {
        InterstitialHelper helper = new InterstitialHelper(RuntimeEnvironment.getApplication(), timing);
        if (loaded) {
            // Skipping the load stands for an ad that was never ready.
            helper.loadAd();
        }
        runs = 0;
        // showAd answers whether an ad went up, which here equals whether one was loaded.
        assertEquals(loaded, helper.showAd(navigation));
        int before = runs;
        // Draining the main looper delivers the queued ad events; after that, navigation must have
        // run exactly once whatever the timing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs);
        assertFalse(InterstitialHelperBase.audioPending);
        return before;
    }

    @Test
    public void navigationRunsOnceAtTheMomentItsTimingNames() {
        // BEFORE_AD and AFTER_REQUEST run the action inside showAd itself, while both AFTER_AD
        // timings wait for the ad to report.
        assertEquals(1, runsBeforeTheAdReports(InterstitialTiming.BEFORE_AD, true));
        assertEquals(1, runsBeforeTheAdReports(InterstitialTiming.AFTER_REQUEST, true));
        assertEquals(0, runsBeforeTheAdReports(InterstitialTiming.AFTER_AD, true));
        assertEquals(0, runsBeforeTheAdReports(InterstitialTiming.AFTER_AD_OR_FAILURE, true));
    }

    @Test
    public void anAdThatFailsToShowStillLetsNavigationRunOnce() {
        // With nothing loaded there is no shown event to wait for, and the action already runs
        // inside showAd.
        assertEquals(1, runsBeforeTheAdReports(InterstitialTiming.AFTER_AD, false));
        assertEquals(1, runsBeforeTheAdReports(InterstitialTiming.AFTER_AD_OR_FAILURE, false));
    }
}
