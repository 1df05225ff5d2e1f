/*
 * Two static transforms applied to URIs before they go to other apps: escaping characters a URI
 * may not hold, and normalizing the scheme.
 */
package com.mivorio.dev733677.app860930;

import android.net.Uri;

/**
 * Prepares URIs for the intents that hand them to other apps.
 */
public final class IntentUtils {
    /** Characters kept as they are: URI delimiters and existing escapes. */
    private static final String ALLOWED = ":/?#[]@$&+,;=%";

    private IntentUtils() {
    }

    /**
     * Escapes what may not stand in a URI (spaces, say), keeping delimiters and escapes. The int
     * is the caller's and is not read.
     */
    public static Uri encodeUri(Uri uri, int flags) {
        // The whole string is encoded, so a path "a b" becomes "a%20b" while ':', '/' and existing
        // '%' escapes stay; because '%' is kept, input that is already escaped is not escaped
        // twice.
        return Uri.parse(Uri.encode(uri.toString(), ALLOWED));
    }

    /** Lower-cases the scheme, as other apps match it. */
    public static Uri prepareExternalUri(Uri uri) {
        return uri.normalizeScheme();
    }
}
