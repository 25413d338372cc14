/*
 * Hides the activity's progress bar once the web view finishes a page or reports a load error,
 * ending the indicator that loadThroughService turns on.
 */
package com.norrolia.apps.webarchive;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class LoadStatusClient extends WebViewClient {
    final MainActivity activity;

    LoadStatusClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.progressBar.setVisibility(View.GONE);
    }
}
