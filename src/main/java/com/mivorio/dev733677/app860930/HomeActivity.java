/*
 * Configures the dashboard as the home screen through the base hooks: ads on, the action bar kept,
 * the Up arrow hidden because isHomeActivity is true, and the app name as the title.
 */
package com.mivorio.dev733677.app860930;

/**
 * The launcher screen: the dashboard, with its action bar, share item and banner.
 */
public class HomeActivity extends DashboardActivity {
    @Override
    protected boolean showsAds() {
        return true;
    }

    @Override
    protected boolean usesNoActionBar() {
        return false;
    }

    @Override
    protected boolean isHomeActivity() {
        return true;
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }
}
