/*
 * Static tests and conversions for the URIs the web page screen handles: app links, bundled pages,
 * tel links and display text.
 */
package com.mivorio.dev733677.app860930;

import android.net.Uri;

/**
 * Classifies and formats the addresses the web page screen meets.
 */
public final class UriUtils {
    static final String ASSET_PREFIX = "file:///android_asset/";

    private UriUtils() {
    }

    /** Links in the app's own "mivorio" scheme. */
    public static boolean isAppLink(Uri uri) {
        return "mivorio".equals(uri.getScheme());
    }

    /** Only pages bundled in the app's assets stay in the WebView. */
    public static boolean shouldLoadInWebView(Uri uri) {
        // A plain prefix test on the full string, so the scheme must already be a lower-case file.
        return uri.toString().startsWith(ASSET_PREFIX);
    }

    /** tel:555-0100 and tel://555-0100 both give tel:555-0100. */
    public static Uri toDialUri(Uri uri) {
        String number = uri.getSchemeSpecificPart();
        if (number.startsWith("//")) {
            number = number.substring(2);
        }
        return Uri.parse("tel:" + number);
    }

    public static String toDisplayString(Uri uri) {
        // Undoes escapes for display, so %20 turns back into a space; the result is meant for
        // showing, not for loading.
        return Uri.decode(uri.toString());
    }

    /** Shows a bundled page by its path within the assets. */
    public static String formatForDisplay(String url) {
        return url.startsWith(ASSET_PREFIX) ? url.substring(ASSET_PREFIX.length()) : url;
    }
}
