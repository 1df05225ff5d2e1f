/*
 * Builds the intents the app uses to leave a screen: a share chooser, app links in the app's own
 * scheme routed to screens listed in R.array.activity_000_classes, view intents for URLs, and SMS
 * intents chosen by scheme. Every method is static and keeps no state. The wallpaper check reads
 * the WallpaperManager of the running application, so MivorioApplication.onCreate must have run
 * first.
 */
package com.mivorio.dev733677.app860930;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;

/**
 * Builds and starts the intents that leave a screen: share, app links, other apps.
 */
public final class ActivityIntentHelper {
    /**
     * Key under which openAppLink hands the link's path to the screen it opens; the receiving
     * screen reads it back by the same name.
     */
    static final String EXTRA_NAVIGATION_PAGE = "com.mivorio.dev733677.app860930.NAVIGATION_PAGE";

    private ActivityIntentHelper() {
    }

    /**
     * A chooser that shares the app's name and its store address.
     */
    public static Intent createShareIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The text is the app name, a space and the store address built from the package name, so
        // it follows the installed package without a separate constant.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }

    /**
     * Whether this device keeps the app from setting a wallpaper.
     */
    public static boolean isWallpaperDisabled() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // Either refusal is enough: a device without wallpaper support and one where setting a
        // wallpaper is disallowed both answer true.
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }

    /**
     * Opens the screen a link such as mivorio://Custompage735547/page.html names, handing it the
     * rest of the link as its page. False when the link names no screen of the app.
     */
    public static boolean openAppLink(Context context, Uri uri) {
        String screen = uri.getHost();
        String[] classNames = context.getResources().getStringArray(R.array.activity_000_classes);
        if (screen == null || !Arrays.asList(classNames).contains(screen)) {
            return false;
        }
        // The class is the package name plus the listed simple name, so every listed screen must
        // sit directly in the app's package.
        Intent intent = new Intent().setClassName(context, context.getPackageName() + "." + screen);
        intent.putExtra(EXTRA_NAVIGATION_PAGE, uri.getPath());
        context.startActivity(intent);
        return true;
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an activity has no task to start into, so the intent asks for a
        // new task; from an activity it joins the current task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * smsto links go to ACTION_SENDTO, sms links to ACTION_VIEW.
     */
    public static Intent buildSmsIntent(Uri uri, String scheme) {
        return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }
}
