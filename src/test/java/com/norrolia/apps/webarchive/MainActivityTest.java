/*
 * Robolectric tests that drive MainActivity through launcher and share intents and spinner
 * choices, then check what its WebView loads or posts, which outside intent it starts, how the
 * about dialog closes and when the progress bar shows. Each test builds a fully set-up activity,
 * changes the service through the spinner and reads the result back from Robolectric shadows.
 * Robolectric's default WebView shadow keeps the last loaded URL, and one test swaps in a shadow
 * that also records posted forms.
 */
package com.norrolia.apps.webarchive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Spinner;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String SHARED = "https://example.org/page?x=1";

    /** Robolectric's WebView leaves postUrl empty: this one records it. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Both stay null until the activity calls postUrl, so a failed assertion shows that no
         * post was made.
         */
        String postedUrl;
        byte[] postedBody;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedBody = postData;
        }
    }

    private static ActivityController<MainActivity> share() {
        return share(SHARED);
    }

    /**
     * setup() runs create, start and resume, so the first page load has already been requested
     * when get() returns; a null text gives a share intent with a null extra.
     */
    private static ActivityController<MainActivity> share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    private static String loaded(MainActivity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /**
     * Idling the main looper lets the spinner's selection listener run before the caller asserts;
     * without it, loaded() would still return the URL loaded by the previous service.
     */
    private static void choose(MainActivity activity, int position) {
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchLoadsStartPageThroughGoogleCache() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // With no shared text, the activity loads its own start page through the first service.
        assertEquals("http://webcache.googleusercontent.com/search?q=cache:stackoverflow.com", loaded(activity));
    }

    @Test
    public void sharedTextLoadsThroughFirstService() {
        MainActivity activity = share().get();
        assertEquals(SHARED, activity.currentUrl);
        assertEquals("http://webcache.googleusercontent.com/search?q=cache:example.org/page?x=1", loaded(activity));
        // A share without text starts with nothing to load.
        activity = share(null).get();
        assertNull(loaded(activity));
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void choosingServiceReloadsCurrentUrlThroughIt() {
        MainActivity activity = share().get();
        choose(activity, 1);
        assertEquals("http://web.archive.org/web/*/example.org/page?x=1", loaded(activity));
        choose(activity, 2);
        assertEquals("https://example.org.nyud.net:8080/page?x=1", loaded(activity));
        // Text with no host can't go through CoralCDN: the page stays.
        activity = share("Page: " + SHARED).get();
        String before = loaded(activity);
        choose(activity, 2);
        assertEquals(before, loaded(activity));
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    @Config(shadows = PostRecordingWebView.class)
    public void megalodonPostsEncodedUrl() {
        MainActivity activity = share().get();
        choose(activity, 3);
        // Shadow.extract returns the recording shadow because @Config installs it for this test
        // only.
        PostRecordingWebView shadow = Shadow.extract(webView(activity));
        assertEquals("http://megalodon.jp/pc/get_simple/decide", shadow.postedUrl);
        // The body is a form field whose value is the percent-encoded URL: ':' becomes %3A, '/'
        // %2F, '?' %3F and '=' %3D.
        assertArrayEquals("url=https%3A%2F%2Fexample.org%2Fpage%3Fx%3D1".getBytes(), shadow.postedBody);
    }

    @Test
    public void browserOpensWebViewsCurrentPageOutside() {
        MainActivity activity = share().get();
        String current = loaded(activity);
        choose(activity, 4);
        // Position 4 starts a view intent for the WebView's current service URL, not for the raw
        // shared text.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(current, started.getDataString());
    }

    @Test
    public void aboutDialogClosesOnlyByItsButton() {
        MainActivity activity = share().get();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.about), shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.me), shadowOf(dialog).getMessage());
        // Back must leave the dialog open; only the negative button closes it, and its dismissal
        // runs once the looper idles.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressBarShowsWhileLoadingAndHidesWhenLoadEndsOrActivityPauses() {
        ActivityController<MainActivity> controller = share();
        MainActivity activity = controller.get();
        WebViewClient client = shadowOf(webView(activity)).getWebViewClient();
        // Right after setup a load is in progress; each later step checks that finishing, an error
        // callback or pausing the activity hides the bar again, each after a fresh load.
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        client.onPageFinished(webView(activity), SHARED);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        choose(activity, 1);
        client.onReceivedError(webView(activity), -2, "failed", SHARED);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        choose(activity, 2);
        controller.pause();
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }
}
