package com.mivorio.dev733677.app860930;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

/**
 * Shows one page in a WebView. onCreate configures the view, attaches ChromeClient for storage
 * quota and geolocation prompts and LinkWebViewClient for navigation, then loads an asset page
 * named by an intent extra, restores saved state, or loads the default URL resource, in that order
 * of preference. LinkWebViewClient sends special schemes to other apps through intents and records
 * lastUrl, which the about:blank case uses to replay the previous link. A geolocation prompt that
 * needs runtime permission is parked in geoCallback and geoOrigin until onRequestPermissionsResult
 * answers it under request code 1. The refresh item's action view is expanded while a page loads
 * and collapsed when it finishes.
 */
public class Custompage735547 extends MivorioActivity {
    /**
     * Static, so one helper is shared by every instance. It is only used to decide whether an
     * interstitial is shown.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();
    MenuItem refreshItem;
    WebView webView;
    /**
     * -1 means not yet resolved. onCreate fills it from AppMenuHelper once.
     */
    int navigationId = -1;
    private int savedIndex = -1;
    /**
     * When true, links that should not stay in the WebView are handed to other apps. When false,
     * sms and smsto links go through openExternalUri, and the remaining URLs load in the view.
     */
    private boolean externalHandling = true;
    private boolean pageLoading = false;
    /**
     * While false, geolocation is not enabled on the WebView and every prompt is denied at once.
     */
    private boolean locationEnabled = false;
    /**
     * Drives the built-in zoom, zoom support, overview mode and wide viewport settings together in
     * onCreate.
     */
    private boolean zoomEnabled = true;
    /**
     * Pending answer for a geolocation prompt while a rationale dialog or permission request is
     * open. onRequestPermissionsResult clears it after use.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    private final class ChromeClient extends WebChromeClient {
        @Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size, for example an estimate of 5 MB gives a quota of 10
            // MB.
            quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (Custompage735547.this.locationEnabled) {
                // Both location permissions must already be granted to answer right away. Passing
                // false for retain means the WebView asks again for this origin next time.
                if (ContextCompat.checkSelfPermission(Custompage735547.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Custompage735547.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                    return;
                }
                // Stored so the dialog listeners and onRequestPermissionsResult can answer the
                // same prompt later.
                Custompage735547.this.geoCallback = callback;
                Custompage735547.this.geoOrigin = origin;
                // A rationale dialog is shown if either permission needs one. Otherwise the system
                // request is made directly.
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(Custompage735547.this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(Custompage735547.this, Manifest.permission.ACCESS_COARSE_LOCATION);
                if (showRationale) {
                    String message = Custompage735547.this.getString(R.string.location_permission_request);
                    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int which) {
                            // Declining denies the origin at once.
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    Custompage735547.this.geoCallback.invoke(Custompage735547.this.geoOrigin, false, false);
                                    return;
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Request code 1 is the one onRequestPermissionsResult checks
                                    // before answering the stored callback.
                                    ActivityCompat.requestPermissions(Custompage735547.this, Custompage735547.PERMISSIONS, 1);
                                    return;
                                default:
                                    return;
                            }
                        }
                    };
                    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                        @Override
                        public final void onCancel(DialogInterface dialogInterface) {
                            Custompage735547.this.geoCallback.invoke(Custompage735547.this.geoOrigin, false, false);
                        }
                    };
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Custompage735547.this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener)
                            .setNegativeButton(android.R.string.cancel, clickListener);
                    // Cancelling with back or an outside touch also denies, so the page is not
                    // left waiting on an unanswered prompt.
                    builder.setOnCancelListener(cancelListener);
                    builder.create().show();
                } else {
                    ActivityCompat.requestPermissions(Custompage735547.this, PERMISSIONS, 1);
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }

        private ChromeClient() {
        }
    }

    private final class LinkWebViewClient extends WebViewClient {
        /**
         * Last URL handled or handed off, starting as an empty string. The about:blank case
         * reloads or re-dispatches it.
         */
        String lastUrl;

        private LinkWebViewClient() {
            this.lastUrl = "";
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            Custompage735547.this.pageLoading = false;
            if (Custompage735547.this.refreshItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(Custompage735547.this.refreshItem);
            }
            // Writes cookies gathered during the load to storage once the page is done.
            CookieSyncManager.getInstance().sync();
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            Custompage735547.this.pageLoading = true;
            // Marks the load as started so onCreateOptionsMenu can expand the refresh action view
            // if the menu is built mid-load.
            Custompage735547.this.hideRefreshItem();
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        @TargetApi(24)
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // On API 24 and later the request-based callback is used, and it takes the same route
            // as the string variant.
            return handleUri(view, request.getUrl());
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is consumed by returning true, so nothing loads. lastUrl takes
            // that value.
            if (url == null || url.equals("")) {
                this.lastUrl = url;
                return true;
            }
            return handleUri(view, Uri.parse(url));
        }

        // Sends special schemes to other apps; returns false when the WebView should load the URL itself.
        private boolean handleUri(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String url = uri.toString();
            // App links are checked before any scheme test. A failed open shows a toast, and the
            // link is still consumed.
            if (UriUtils.isAppLink(uri)) {
                if (!ActivityIntentHelper.openAppLink(Custompage735547.this, uri)) {
                    Toast.makeText(Custompage735547.this.getApplicationContext(), Custompage735547.this.getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                }
                this.lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                startIntentOrToast(Intent.ACTION_DIAL, IntentUtils.encodeUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (!Custompage735547.this.externalHandling && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                openExternalUri(IntentUtils.encodeUri(uri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                startIntentOrToast(Intent.ACTION_VIEW, IntentUtils.encodeUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                startIntentOrToast(Intent.ACTION_VIEW, IntentUtils.encodeUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                startIntentOrToast(Intent.ACTION_VIEW, IntentUtils.encodeUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                startIntentOrToast(Intent.ACTION_VIEW, IntentUtils.encodeUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            } else if (Custompage735547.this.externalHandling) {
                Uri externalUri = null;
                String externalUrl = null;
                try {
                    if (UriUtils.shouldLoadInWebView(uri)) {
                        this.lastUrl = url;
                        return false;
                    }
                    externalUri = IntentUtils.prepareExternalUri(uri);
                    externalUrl = externalUri.toString();
                    try {
                        ActivityIntentHelper.openUrl(view.getContext(), externalUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(Custompage735547.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    this.lastUrl = externalUrl;
                    return true;
                } catch (Exception e) {
                    if (UriUtils.shouldLoadInWebView(uri)) {
                        Toast.makeText(Custompage735547.this.getApplicationContext(), Custompage735547.this.getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
                        this.lastUrl = url;
                        return true;
                    } else if (externalUri != null) {
                        Toast.makeText(Custompage735547.this.getApplicationContext(), Custompage735547.this.getString(R.string.failed_to_open_url, UriUtils.toDisplayString(externalUri)), Toast.LENGTH_SHORT).show();
                        this.lastUrl = externalUrl;
                        return true;
                    } else {
                        Toast.makeText(Custompage735547.this.getApplicationContext(), Custompage735547.this.getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                        this.lastUrl = url;
                        return true;
                    }
                }
            } else if ("file:///android_asset/webkit/".equals(url)) {
                return false;
            } else {
                // Instead of showing about:blank, either re-dispatches the previous link, when it
                // used one of the listed special schemes, or reloads lastUrl in the view. Either
                // way it returns true.
                if ("about:blank".equalsIgnoreCase(url)) {
                    boolean isSpecialScheme = false;
                    Uri previousUri = Uri.parse(this.lastUrl);
                    if (previousUri != null) {
                        String previousScheme = previousUri.getScheme();
                        if ("mivorio".equals(previousScheme) || "tel".equals(previousScheme) || "mailto".equals(previousScheme) || "geo".equals(previousScheme) || "market".equals(previousScheme) || "vnd.youtube".equals(previousScheme) || "sms".equals(previousScheme) || "smsto".equals(previousScheme)) {
                            isSpecialScheme = true;
                        }
                    }
                    if (isSpecialScheme) {
                        handleUri(view, previousUri);
                    } else {
                        view.loadUrl(this.lastUrl);
                    }
                    return true;
                }
                // Ordinary URLs are recorded and left for the WebView to load.
                this.lastUrl = url;
                return false;
            }
        }

        /**
         * Records lastUrl before starting, so a following about:blank can replay the link. A
         * messageResId of 0 suppresses the toast, and callers ignore the return value.
         */
        private boolean startIntentOrToast(String action, Uri uri, int messageResId) {
            this.lastUrl = uri.toString();
            try {
                Custompage735547.this.startActivity(new Intent(action, uri));
                return true;
            } catch (Exception e) {
                if (messageResId != 0) {
                    Toast.makeText(Custompage735547.this.getApplicationContext(), messageResId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        /**
         * Builds the intent through ActivityIntentHelper.buildSmsIntent using the scheme. Any
         * failure shows the generic no-app toast.
         */
        private boolean openExternalUri(Uri uri, String scheme) {
            this.lastUrl = uri.toString();
            try {
                Custompage735547.this.startActivity(ActivityIntentHelper.buildSmsIntent(uri, scheme));
                return true;
            } catch (Exception e) {
                Toast.makeText(Custompage735547.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }

    /**
     * Invokes a public no-argument WebView method by name through reflection. A missing method or
     * an exception it throws is swallowed, and nothing happens while webView is null.
     */
    private void callWebViewMethod(String methodName) {
        if (this.webView != null) {
            try {
                WebView.class.getMethod(methodName).invoke(this.webView);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            }
        }
    }

    @Override
    protected final boolean isHomeActivity() {
        return false;
    }

    @Override
    public final String[] getActivityClassNames() {
        // Class names of the app's screens, used for menu navigation lookups.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Custompage735547_activity_title);
    }

    @Override
    protected final boolean shouldShowInterstitial() {
        // Asks the shared helper with the key "none".
        return activityHelper.shouldShow(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.webview_main);
    }

    @Override
    public final void setupAds() {
        super.setupAds();
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdPosition.Slot.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        this.refreshItem = menu.findItem(R.id.refresh);
        // onPageStarted may have run before this menu existed, so the loading state is applied
        // now.
        if (this.pageLoading) {
            hideRefreshItem();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back walks the WebView history first and leaves only when that history is empty.
        if (keyCode != KeyEvent.KEYCODE_BACK || !this.webView.canGoBack()) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        this.webView.goBack();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.refresh) {
            return super.onOptionsItemSelected(menuItem);
        }
        // Reloads only if the WebView exists, and the refresh item counts as handled either way.
        if (this.webView != null) {
            this.webView.reload();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The WebView is paused and cookie syncing stopped while the activity is in the
        // background, and onResume reverses both.
        callWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        callWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onStart() {
        super.onStart();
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
    }

    /**
     * Expands the refresh item's action view. onPageFinished collapses it again.
     */
    protected final void hideRefreshItem() {
        if (this.refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(this.refreshItem);
        }
    }

    /**
     * Both location permissions are requested together, and the grant check needs both.
     */
    private static String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    public void onCreate(Bundle bundle) {
        String page;
        super.onCreate(bundle);
        // Resolved only when still -1, so a value already set is kept.
        if (this.navigationId == -1) {
            this.navigationId = AppMenuHelper.findActivityIndex(this);
        }
        setActivityTitle(R.string.Custompage735547_activity_title);
        // createInstance must run before the CookieSyncManager.getInstance calls in
        // onPageFinished, onPause and onResume.
        CookieSyncManager.createInstance(this);
        this.webView = findViewById(R.id.webView1);
        this.webView.setWebChromeClient(new ChromeClient());
        // The WebView's geolocation setting follows locationEnabled, so with it false pages get no
        // location API support.
        if (this.locationEnabled) {
            this.webView.getSettings().setGeolocationEnabled(true);
        }
        this.webView.setWebViewClient(new LinkWebViewClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        // Database files go under the app's own data directory, named from the package.
        this.webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        this.webView.getSettings().setDomStorageEnabled(true);
        // From API 21, mixed HTTP and HTTPS content uses compatibility mode and third-party
        // cookies are accepted for this view.
        if (Build.VERSION.SDK_INT >= 21) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }
        if (Build.VERSION.SDK_INT > 7) {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
        // On-screen zoom buttons stay hidden. Pinch zoom still follows zoomEnabled.
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSupportZoom(this.zoomEnabled);
        this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
        this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);
        // Downloads are offered to an app that views the URL with its MIME type. If none exists,
        // the URL goes to ActivityIntentHelper.openUrl.
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimeType);
                try {
                    Custompage735547.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ActivityIntentHelper.openUrl(Custompage735547.this.webView.getContext(), url);
                }
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            page = intent.getStringExtra(ActivityIntentHelper.EXTRA_NAVIGATION_PAGE);
        } else {
            page = "";
        }
        if (page != null && !page.equals("")) {
            this.webView.loadUrl("file:///android_asset/Custompage735547" + page);
        } else if (bundle != null) {
            this.webView.restoreState(bundle);
        } else {
            this.webView.loadUrl(getString(R.string.Custompage735547_webview_content));
        }
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdPosition.Slot.CONTENT);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the WebView history into the bundle that onCreate passes to restoreState.
        this.webView.saveState(bundle);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 with a pending callback and origin is answered here. Anything else
        // goes to the superclass.
        if (requestCode == 1 && this.geoCallback != null && this.geoOrigin != null) {
            boolean granted = false;
            // Grants only when every result is PERMISSION_GRANTED. An empty array, as after an
            // interrupted request, counts as a denial.
            if (grantResults.length > 0) {
                // Stops at the first result that is not granted. For example [GRANTED, DENIED]
                // stops at index 1 and leaves granted false, while [GRANTED, GRANTED] runs off the
                // end and sets it true.
                int length = grantResults.length;
                int index = 0;
                while (true) {
                    if (index >= length) {
                        granted = true;
                        break;
                    } else if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        break;
                    } else {
                        index++;
                    }
                }
            }
            this.geoCallback.invoke(this.geoOrigin, granted, false);
            // Cleared so a later result cannot answer the same prompt twice.
            this.geoCallback = null;
            this.geoOrigin = null;
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
