/*
 * Shared control flow for interstitial ads. Subclasses load and show the ad and report a timing
 * state through getState, and this class decides when the caller's action runs relative to the ad.
 * showAd stores the action, then runs it before the attempt, after a failed attempt, or right
 * after the request, depending on that state; otherwise onShown or onFailedToShow runs it. Each of
 * these paths also calls AdHelper.clearInterstitialState. Static fields hold an audio receiver on
 * a LocalBroadcastManager, which unregisterAudioReceiver detaches.
 */
package com.mivorio.dev733677.app860930;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

/**
 * Base class with common functionality for interstitial ad helpers.
 */

public abstract class InterstitialHelperBase {
    private Runnable pendingAction;
    static LocalBroadcastManager localBroadcastManager;
    static AudioServiceReceiver audioReceiver;
    static AudioItem currentAudioItem;
    static boolean audioPending;
    static Context appContext;

    boolean enabled = true;


    protected abstract boolean isAdReady();

    public final boolean showAd(Runnable runnable) {
        pendingAction = runnable;

        // Under BEFORE_AD the action runs before any attempt; because runPendingAction clears it,
        // the check after attemptShow cannot run it a second time.
        if (getState() == InterstitialTiming.BEFORE_AD) {
            runPendingAction();
            AdHelper.clearInterstitialState();
        }

        boolean shown = attemptShow();
        // A failed attempt, or the AFTER_REQUEST timing, runs the action now instead of waiting
        // for the ad's callbacks.
        if (!shown || getState() == InterstitialTiming.AFTER_REQUEST) {
            runPendingAction();
            AdHelper.clearInterstitialState();
        }
        return shown;
    }


    protected abstract boolean attemptShow();

    protected abstract boolean canShowFor(Activity activity);

    protected abstract boolean canLoad();


    protected abstract int getState();


    protected abstract void loadAd();


    protected void onHidden() { }

    protected final void onShown() {
        // Under AFTER_AD or AFTER_AD_OR_FAILURE the stored action runs once the ad has been shown.
        if (getState() == InterstitialTiming.AFTER_AD || getState() == InterstitialTiming.AFTER_AD_OR_FAILURE) {
            runPendingAction();
        }
        AdHelper.clearInterstitialState();
    }


    protected final void onFailedToShow() {
        if (getState() == InterstitialTiming.AFTER_AD_OR_FAILURE) {
            runPendingAction();
        }
        AdHelper.clearInterstitialState();
    }


    static void unregisterAudioReceiver() {
        if (audioReceiver != null) {
            try {
                localBroadcastManager.unregisterReceiver(audioReceiver);
            } catch (IllegalArgumentException e) {
                Log.e("InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + e.getMessage());
                e.printStackTrace();
            }
            // Set to null so a second call does nothing; a receiver that is not registered makes
            // unregisterReceiver throw IllegalArgumentException, which is logged and ignored.
            audioReceiver = null;
        }
    }


    /**
     * Clears the action after running it, so one showAd call runs its action at most once.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }


    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String status = intent.getStringExtra("");
                switch (AudioPlayerService.State.valueOf(status)) {
                    case Preparing:
                        break;
                    case Paused:
                        // Remember the paused item if audio is pending
                        if (audioPending) {
                            currentAudioItem = (AudioItem)intent.getParcelableExtra("");
                            audioPending = false;
                        }
                    case Stopped:
                        break;
                    case Playing:
                        break;
                }
            }
        }
    }
}
