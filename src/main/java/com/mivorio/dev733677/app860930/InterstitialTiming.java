/*
 * Int constants for the moment an interstitial's action runs. InterstitialHelper stores one and
 * reports it through getState, and AdsTest checks each one against when navigation runs.
 */
package com.mivorio.dev733677.app860930;

/**
 * When the action behind an interstitial runs: before the ad, right after the request, once the ad
 * is shown, or once it is shown or has failed to show.
 */
public final class InterstitialTiming {
    public static final int BEFORE_AD = 0;
    public static final int AFTER_REQUEST = 1;
    public static final int AFTER_AD = 2;
    public static final int AFTER_AD_OR_FAILURE = 3;

    private InterstitialTiming() {
    }
}
