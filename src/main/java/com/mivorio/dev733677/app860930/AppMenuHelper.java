/*
 * Shared menu logic: finding a screen's place in the list of screen classes, and handling the Up
 * item by returning to the parent screen the manifest declares. MivorioActivity routes every
 * options item here first and falls back to the platform when this answers false.
 */
package com.mivorio.dev733677.app860930;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Menu handling shared by the screens.
 */
public final class AppMenuHelper {
    private AppMenuHelper() {
    }

    /**
     * The activity's index in R.array.activity_000_classes, or -1 when it is not listed.
     */
    public static int findActivityIndex(Activity activity) {
        String[] classNames = activity.getResources().getStringArray(R.array.activity_000_classes);
        // Matching is on the simple class name, so a listed name must equal getSimpleName exactly.
        return Arrays.asList(classNames).indexOf(activity.getClass().getSimpleName());
    }

    /**
     * Up returns to the parent screen the manifest names, closing this one. Answers whether the
     * item was handled.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        // Null when the manifest declares no parent; the item is then left unhandled.
        Intent upIntent = NavUtils.getParentActivityIntent(activity);
        if (upIntent == null) {
            return false;
        }
        // CLEAR_TOP reuses a parent already in the back stack instead of stacking a new copy above
        // this screen.
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(upIntent);
        activity.finish();
        return true;
    }
}
