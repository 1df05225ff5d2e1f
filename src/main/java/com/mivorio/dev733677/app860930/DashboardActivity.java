/*
 * Abstract base for dashboard screens, where subclasses choose whether ads are shown and whether
 * the action bar title is hidden. With an action bar, onCreate finds this class's position in
 * getActivityClassNames by comparing its full name with the package name plus each entry. The
 * options menu adds an always-visible share item to the dashboard menu. Share starts a share
 * intent, and other items go to AppMenuHelper and then the superclass. onDestroy drops the
 * background image's drawables.
 */
package com.mivorio.dev733677.app860930;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    /**
     * -1 means unresolved or not found. It is only computed when the action bar title is shown.
     */
    int currentIndex = -1;
    private ImageView backgroundImage;

    protected abstract boolean showsAds();

    protected abstract boolean usesNoActionBar();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (usesNoActionBar()) {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayShowTitleEnabled(false);
            }
        } else if (this.currentIndex == -1) {
            // With package "com.x", entries ["A", "B"] and class com.x.B, the loop stops at 1.
            // With no match it sets -1.
            String[] classNames = getActivityClassNames();
            String name = getClass().getName();
            int i = 0;
            String prefix = getPackageName() + ".";
            int length = classNames.length;
            while (true) {
                if (i >= length) {
                    i = -1;
                    break;
                } else if (name.equals(prefix + classNames[i])) {
                    break;
                } else {
                    i++;
                }
            }
            this.currentIndex = i;
        }
        if (showsAds()) {
            AdHelper.loadDashboardAd(this, findViewById(R.id.contentAdLayout));
        }
        // Runs whether or not this screen loads a dashboard ad.
        AdHelper.updateAds();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // Share always appears in the action bar.
        MenuItem shareItem = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
        if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.share) {
            if (!AppMenuHelper.handleMenuItem(this, menuItem)) {
                return super.onOptionsItemSelected(menuItem);
            }
        } else {
            startActivity(ActivityIntentHelper.createShareIntent(this));
        }
        // Share and items that AppMenuHelper handles both count as consumed.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears both drawables and the reference so the destroyed screen no longer holds the
        // images.
        if (this.backgroundImage != null) {
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }
    }
}
