/*
 * The common base that every screen extends: subclasses supply a title and a layout, and may
 * override the other hooks for theme, ads, interstitials, captions and home status. onCreate runs
 * its steps in a fixed order, and onResume refreshes the shared interstitial each time a screen
 * comes forward. Options items go to AppMenuHelper first.
 */
package com.mivorio.dev733677.app860930;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. Subclasses fill in the hooks below; onCreate applies the theme, the
 * layout and the title, and shows Up on every screen that is not home.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Decides whether an interstitial runs before navigation; the mode "none" never shows one.
     */
    public static class ActivityHelper {
        public boolean shouldShow(Activity activity, String mode) {
            // Any mode other than the string "none", null included, answers true; the activity is
            // not consulted.
            return !"none".equals(mode);
        }
    }

    protected abstract String getActivityTitle();

    protected abstract void setContentLayout();

    protected boolean isHomeActivity() {
        return false;
    }

    public String[] getActivityClassNames() {
        // Reads the same resource array that app links and the dashboard use, so its order is the
        // dashboard's order.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean shouldShowInterstitial() {
        // Off by default, so ActivityLauncher starts screens directly unless a subclass opts in.
        return false;
    }

    protected boolean isAdSupported() {
        return true;
    }

    protected boolean supportsCaptions() {
        return false;
    }

    protected int getThemeStyle() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    public void setupAds() {
        AdHelper.updateAds();
    }

    protected void setActivityTitle(int titleId) {
        setTitle(titleId);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The theme must be set before super.onCreate and before the layout is inflated, or the
        // views are built with the manifest's theme.
        setTheme(getThemeStyle());
        super.onCreate(bundle);
        // The layout is set before the title and action bar; subclasses that override onCreate
        // call super first, so their findViewById calls find it.
        setContentLayout();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        // The action bar is null under a theme without one; the home screen has no parent, so it
        // gets no Up arrow.
        if (actionBar != null && !isHomeActivity()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupAds();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Short-circuits: the platform handler only sees items that AppMenuHelper left unhandled.
        return AppMenuHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }
}
