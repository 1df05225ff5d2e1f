/*
 * Static checks and a request around the wallpaper permission and shared storage.
 * isPermissionMissing reads the permission through the running application.
 * requestMissingPermission asks with a fixed request code, and the answer arrives in the calling
 * activity's onRequestPermissionsResult.
 */
package com.mivorio.dev733677.app860930;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks the gallery screens make before they write a photo or set a wallpaper.
 */
public final class PermissionHelper {
    /** The request code both gallery screens answer in onRequestPermissionsResult. */
    private static final int REQUEST_CODE = 2;

    private PermissionHelper() {
    }

    /** Whether shared storage is mounted for writing. */
    public static boolean isStorageWritable() {
        // Only MEDIA_MOUNTED counts, so read-only and absent storage both answer false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Whether the app lacks the permission that setting a wallpaper directly needs. */
    public static boolean isPermissionMissing() {
        return ContextCompat.checkSelfPermission(MivorioApplication.getInstance(),
                Manifest.permission.SET_WALLPAPER) != PackageManager.PERMISSION_GRANTED;
    }

    public static void requestMissingPermission(Activity activity) {
        // The answer comes back later to the activity passed in, tagged with REQUEST_CODE.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.SET_WALLPAPER}, REQUEST_CODE);
    }
}
