/*
 * Two reads of the current configuration and display.
 */
package com.mivorio.dev733677.app860930;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen size queries.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static boolean isLargeScreen(Context context) {
        // The mask keeps only the size bits; large and xlarge both reach the threshold, so an
        // xlarge screen answers true.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getDisplayWidth(Context context) {
        // Pixels across the whole display, not across any one view.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
