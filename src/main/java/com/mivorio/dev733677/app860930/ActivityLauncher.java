/*
 * Starts a screen either at once or as the deferred action of the shared interstitial in
 * AdHelper.interstitial. The ad path is taken only when the launching activity is a
 * MivorioActivity that asks for one, the interstitial exists, and it accepts this activity; in
 * every other case the intent starts directly.
 */
package com.mivorio.dev733677.app860930;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens, behind an interstitial where the launching screen asks for one.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void launch(final Activity activity, final Intent intent) {
        InterstitialHelperBase interstitial = AdHelper.interstitial;
        if (activity instanceof MivorioActivity && ((MivorioActivity) activity).shouldShowInterstitial()
                && interstitial != null && interstitial.canShowFor(activity)) {
            // The start is wrapped in a Runnable for showAd, so whether it runs before or after
            // the ad depends on the interstitial's timing.
            interstitial.showAd(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(intent);
                }
            });
        } else {
            activity.startActivity(intent);
        }
    }
}
