/*
 * Robolectric tests for the activity that hosts a WebView on a bundled asset page, covering its
 * refresh and back handling, where each followed URL goes, geolocation prompts and downloads.
 * Links are fed straight to the WebViewClient the activity registered. A true answer means the
 * activity handled the URL itself, and false means the WebView loads it. JUnit builds a new
 * instance per test, so each test starts from a fresh activity, and the apps a link would open are
 * read from Robolectric's record of started intents.
 */
package com.mivorio.dev733677.app860930;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private static final String PAGE = "file:///android_asset/Custompage735547/index.html";

    /**
     * Initialized per test instance, so every test method gets its own activity, already through
     * create, start and resume.
     */
    private Custompage735547 page = Robolectric.setupActivity(Custompage735547.class);

    private boolean open(String url) {
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // Calls the client directly, as the WebView would for a followed link, without anything
        // being loaded.
        return client.shouldOverrideUrlLoading(page.webView, url);
    }

    private Intent started() {
        return shadowOf(page).getNextStartedActivity();
    }

    private static String toast() {
        // Idles the main looper first, so a toast queued by the last action has been shown before
        // its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void opensTheBundledPageReloadsAndWalksBackThroughItsHistory() throws Exception {
        assertEquals(PAGE, shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("Web Page", page.getTitle().toString());
        assertTrue(page.onOptionsItemSelected(new RoboMenuItem(R.id.refresh)));
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());
        // While a page loads, the refresh item shows its progress action view.
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        client.onPageStarted(page.webView, PAGE, null);
        assertTrue(page.refreshItem.isActionViewExpanded());
        client.onPageFinished(page.webView, PAGE);
        assertFalse(page.refreshItem.isActionViewExpanded());

        shadowOf(page.webView).setCanGoBack(true);
        // With history available, the back key is consumed by going back one page, and the
        // activity keeps running.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        assertFalse(page.isFinishing());

        Intent intent = new Intent().putExtra("com.mivorio.dev733677.app860930.NAVIGATION_PAGE", "/other.html");
        Custompage735547 linked = Robolectric.buildActivity(Custompage735547.class, intent).setup().get();
        assertEquals("file:///android_asset/Custompage735547/other.html", shadowOf(linked.webView).getLastLoadedUrl());
    }

    @Test
    public void recreationRestoresTheSavedStateInsteadOfLoading() {
        ActivityController<Custompage735547> controller = Robolectric.buildActivity(Custompage735547.class).setup();
        Custompage735547 recreated = controller.recreate().get();
        // A recreated activity restores its WebView from the saved state and does not call
        // loadUrl, so the new WebView reports no loaded URL.
        assertNull(shadowOf(recreated.webView).getLastLoadedUrl());
    }

    @Test
    public void specialSchemesGoToTheirApps() {
        // tel: opens the dialer with ACTION_DIAL, while mailto, geo, market and vnd.youtube open
        // with ACTION_VIEW on the unchanged URI.
        assertTrue(open("tel:555-0100"));
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:555-0100"), dial.getData());
        for (String url : new String[]{"mailto:a@example.com", "geo:0,0?q=park", "market://details?id=x", "vnd.youtube:abc"}) {
            assertTrue(open(url));
            Intent view = started();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(url), view.getData());
        }
    }

    @Test
    public void eachSchemeToastsWhenNoAppTakesIt() {
        // With activity checking on, starting an intent that no app resolves throws. The activity
        // then toasts a message chosen by scheme, and vnd.youtube and https share the generic one.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String[][] cases = {
                {"tel:555", "No dialer is available"},
                {"mailto:a@example.com", "No email clients are configured"},
                {"geo:0,0", "No app found to open the map location"},
                {"market://details?id=x", "No app found to open the market link"},
                {"vnd.youtube:abc", "No app found to open the link"},
                {"https://example.com/", "No app found to open the link"}};
        for (String[] c : cases) {
            assertTrue(open(c[0]));
            // The URL serves as the assertion message, naming the case that failed.
            assertEquals(c[0], c[1], toast());
        }
    }

    @Test
    public void appLinksOpenTheNamedScreenOrToast() {
        // For the app's own scheme, the host names the screen and the path is handed over as the
        // page extra. An unknown host starts nothing and toasts instead.
        assertTrue(open("mivorio://Custompage735547/other.html"));
        Intent intent = started();
        assertEquals(Custompage735547.class.getName(), intent.getComponent().getClassName());
        assertEquals("/other.html", intent.getStringExtra("com.mivorio.dev733677.app860930.NAVIGATION_PAGE"));

        assertTrue(open("mivorio://Nowhere/page.html"));
        assertNull(started());
        assertEquals("Failed to open mivorio://Nowhere/page.html", toast());
    }

    @Test
    public void bundledPagesStayAndOtherAddressesGoToAnotherApp() {
        assertFalse(open("file:///android_asset/Custompage735547/other.html"));
        assertNull(started());
        assertTrue(open("HTTPS://example.com/a"));
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/a"), view.getData());
        // An empty URL is consumed without starting anything, so the WebView does not load it
        // either.
        assertTrue(open(""));
        assertNull(started());
    }

    @Test
    public void withoutExternalHandlingSmsIsSentAndAboutBlankReplaysTheLastLink() {
        // externalHandling is switched off through reflection, and in that mode smsto: is sent
        // with ACTION_SENDTO.
        ReflectionHelpers.setField(page, "externalHandling", false);
        assertTrue(open("smsto:555"));
        Intent sms = started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:555"), sms.getData());
        // about:blank repeats the last URL seen. After smsto: it starts SENDTO again, and after an
        // https URL that the WebView kept, it reloads that URL in the WebView and starts nothing.
        assertTrue(open("about:blank"));
        assertEquals(Intent.ACTION_SENDTO, started().getAction());

        assertFalse(open("https://example.com/b"));
        assertTrue(open("about:blank"));
        assertEquals("https://example.com/b", shadowOf(page.webView).getLastLoadedUrl());
        assertNull(started());
    }

    @Test
    public void geolocationIsDeniedAtOnce() {
        // The one-element array lets the anonymous callback hand its arguments back out.
        final Object[] answer = new Object[1];
        shadowOf(page.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com",
                new GeolocationPermissions.Callback() {
                    @Override
                    public void invoke(String origin, boolean allow, boolean retain) {
                        answer[0] = origin + " " + allow + " " + retain;
                    }
                });
        // Denied without retaining, so the WebView keeps no decision and a later request from the
        // page prompts again.
        assertEquals("https://example.com false false", answer[0]);
    }

    @Test
    public void downloadsGoToAnAppForTheirTypeElseToTheBrowser() {
        String url = "https://example.com/file.pdf";
        // A download with a MIME type is opened with ACTION_VIEW carrying both the URL and the
        // type.
        shadowOf(page.webView).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
        Intent viewer = started();
        assertEquals("application/pdf", viewer.getType());
        assertEquals(Uri.parse(url), viewer.getData());

        ComponentName browser = new ComponentName("com.example.browser", "Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        // From here, only the registered browser resolves an https VIEW. No app takes the typed
        // intent for application/x-unknown, so the URL is opened without a type and the browser's
        // filter matches it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(page.webView).getDownloadListener().onDownloadStart(url, "agent", "", "application/x-unknown", 10);
        Intent opened = started();
        assertNull(opened.getType());
        assertEquals(Uri.parse(url), opened.getData());
    }
}
