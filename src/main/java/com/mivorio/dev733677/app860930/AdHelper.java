/*
 * Holds the app's single interstitial in a static field that ActivityLauncher and the screens
 * share, creates it lazily in updateAds, and fills banner layouts. Screens call updateAds from
 * onResume, so the interstitial exists once any MivorioActivity has resumed.
 * clearInterstitialState undoes the audio bookkeeping that a shown ad sets up.
 */
package com.mivorio.dev733677.app860930;

import android.app.Activity;
import android.widget.LinearLayout;

import adnetwork.BannerView;

/**
 * Puts banners into the screens' ad layouts and keeps the app's one interstitial.
 */
public final class AdHelper {
    /**
     * Null until the first updateAds call; ActivityLauncher treats null as no ad.
     */
    static InterstitialHelperBase interstitial;

    private AdHelper() {
    }

    /**
     * Replaces whatever the layout holds with a banner, on screens that support ads.
     */
    public static void loadAd(Activity activity, LinearLayout layout, AdPosition.Slot slot) {
        // An activity that is not a MivorioActivity always gets a banner; a MivorioActivity gets
        // one only when isAdSupported answers true.
        if (layout == null || (activity instanceof MivorioActivity && !((MivorioActivity) activity).isAdSupported())) {
            return;
        }
        // Clearing first keeps at most one banner in the layout across repeated calls, which the
        // ads test checks.
        layout.removeAllViews();
        layout.addView(new BannerView(activity));
    }

    public static void loadDashboardAd(Activity activity, LinearLayout layout) {
        loadAd(activity, layout, AdPosition.Slot.CONTENT);
    }

    /**
     * Makes the interstitial on first use and has it load where it can.
     */
    public static void updateAds() {
        if (interstitial == null) {
            // Created with the application instance, so it outlives any one screen.
            interstitial = new InterstitialHelper(MivorioApplication.getInstance(), InterstitialTiming.AFTER_AD_OR_FAILURE);
        }
        // For InterstitialHelper canLoad is false while an ad is already loaded, so repeated
        // resumes do not request a second ad.
        if (interstitial.canLoad()) {
            interstitial.loadAd();
        }
    }

    /**
     * Ends the interstitial in progress: its audio receiver goes, and no audio is pending.
     */
    public static void clearInterstitialState() {
        InterstitialHelperBase.unregisterAudioReceiver();
        InterstitialHelperBase.audioPending = false;
    }
}
