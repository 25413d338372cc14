package com.norrolia.apps.webarchive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    private static String loaded(MainActivity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    @Test
    public void launchLoadsStartPageThroughGoogleCache() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("http://webcache.googleusercontent.com/search?q=cache:stackoverflow.com", loaded(activity));
    }
}
