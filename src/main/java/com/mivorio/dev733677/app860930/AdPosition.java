/*
 * Names the places a banner can take, passed to AdHelper.loadAd; CONTENT is the only value.
 */
package com.mivorio.dev733677.app860930;

/**
 * Where on a screen a banner goes.
 */
public final class AdPosition {
    public enum Slot {
        CONTENT
    }

    private AdPosition() {
    }
}
