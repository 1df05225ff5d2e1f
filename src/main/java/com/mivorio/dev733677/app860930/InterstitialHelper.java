/*
 * Adapts the ad network's Interstitial to InterstitialHelperBase. The base drives showing and
 * calls attemptShow, isAdReady, canLoad and loadAd, while the network's listener events are
 * forwarded to the base's onShown, onFailedToShow and onHidden. The timing constant given at
 * construction is reported through getState. Showing a ready ad registers an audio receiver and
 * raises the shared audioPending flag, which AdHelper.clearInterstitialState lowers again.
 */
package com.mivorio.dev733677.app860930;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import adnetwork.Interstitial;

/**
 * The interstitial over the ad network, run with the timing it was made with.
 */
public class InterstitialHelper extends InterstitialHelperBase implements Interstitial.Listener {
    /**
     * The listener is this helper, so network events arrive at the onAd methods below.
     */
    private final Interstitial interstitial = new Interstitial(this);
    private final int timing;

    InterstitialHelper(Context context, int timing) {
        this.timing = timing;
        // Only the application context is kept, in the base's appContext field.
        appContext = context.getApplicationContext();
    }

    @Override
    protected boolean isAdReady() {
        return interstitial.isLoaded();
    }

    /**
     * While the ad shows, the audio receiver listens for the paused item; clearing the interstitial
     * state unregisters it.
     */
    @Override
    protected boolean attemptShow() {
        boolean ready = isAdReady();
        if (ready) {
            // Any receiver left over from an earlier ad is removed first, so at most one is
            // registered at a time.
            unregisterAudioReceiver();
            localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
            audioReceiver = new AudioServiceReceiver();
            localBroadcastManager.registerReceiver(audioReceiver, new IntentFilter(""));
            audioPending = true;
        }
        // show is called even when nothing is loaded; the returned flag tells the base whether an
        // ad went up, and the tests expect false when nothing was loaded.
        interstitial.show();
        return ready;
    }

    @Override
    protected boolean canShowFor(Activity activity) {
        return !activity.isFinishing();
    }

    @Override
    protected boolean canLoad() {
        // enabled comes from the base; an ad that is already loaded blocks a second request.
        return enabled && !isAdReady();
    }

    @Override
    protected int getState() {
        return timing;
    }

    @Override
    protected void loadAd() {
        interstitial.load();
    }

    @Override
    public void onAdShown() {
        onShown();
    }

    @Override
    public void onAdFailedToShow() {
        onFailedToShow();
    }

    /** The next ad is loaded once this one closes. */
    @Override
    public void onAdHidden() {
        onHidden();
    }

    @Override
    protected void onHidden() {
        // The next ad is requested as soon as one closes, so the following navigation can find one
        // ready.
        if (canLoad()) {
            loadAd();
        }
    }
}
