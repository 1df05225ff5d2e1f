/*
 * Keeps a static reference to the running Application, set in onCreate, for code that has no
 * context of its own.
 */
package com.mivorio.dev733677.app860930;

import android.app.Application;

/**
 * The app's Application; getInstance gives the running one to code that has no context of its own.
 */
public class MivorioApplication extends Application {
    /**
     * Null until onCreate runs; AdHelper.updateAds, ActivityIntentHelper.isWallpaperDisabled and
     * PermissionHelper.isPermissionMissing read it and must not run earlier.
     */
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
